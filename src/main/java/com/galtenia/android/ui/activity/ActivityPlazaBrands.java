/*
 * Hosts FragmentPlazaBrands as the whole screen under the discover brands title, with no right nav
 * icon; getFragmentContent creates the fragment on its first call and returns that same instance
 * on every later call.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.ui.fragment.FragmentPlazaBrands;

/**
 * The plaza's brand list, opened from discover.
 */
public class ActivityPlazaBrands extends ActivityParentFragment {

    private FragmentPlazaBrands mFragmentPlazaBrands = null;

    @Override
    protected void initRuntimeEnv() {
        // The parent's setup runs first, and only then is the title set from the string resource.
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.discover_brands));
    }

    @Override
    protected Fragment getFragmentContent() {
        if (mFragmentPlazaBrands == null) {
            mFragmentPlazaBrands = new FragmentPlazaBrands();
        }
        return mFragmentPlazaBrands;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }
}
