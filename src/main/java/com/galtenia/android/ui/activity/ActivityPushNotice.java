/*
 * Hosts FragmentPushNotice as the whole screen under the push notice title, with no right nav
 * icon; getFragmentContent creates the fragment on its first call and returns that same instance
 * on every later call.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.ui.fragment.FragmentPushNotice;

/**
 * The login user's notices, opened from the title bar of the own space.
 */
public class ActivityPushNotice extends ActivityParentFragment {

    private FragmentPushNotice mFragmentPushNotice = null;

    @Override
    protected void initRuntimeEnv() {
        // The parent's setup runs first, and only then is the title set from the string resource.
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.str_title_push_notice));
    }

    @Override
    protected Fragment getFragmentContent() {
        if (mFragmentPushNotice == null) {
            mFragmentPushNotice = new FragmentPushNotice();
        }
        return mFragmentPushNotice;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }
}
