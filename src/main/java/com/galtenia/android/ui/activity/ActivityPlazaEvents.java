/*
 * Hosts FragmentPlazaEvents as the whole screen under the discover events title, with no right nav
 * icon; getFragmentContent creates the fragment on its first call and returns that same instance
 * on every later call.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.ui.fragment.FragmentPlazaEvents;

/**
 * The plaza's event list, opened from discover.
 */
public class ActivityPlazaEvents extends ActivityParentFragment {

    private FragmentPlazaEvents mFragmentPlazaEvents = null;

    @Override
    protected void initRuntimeEnv() {
        // The parent's setup runs first, and only then is the title set from the string resource.
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.discover_events));
    }

    @Override
    protected Fragment getFragmentContent() {
        if (mFragmentPlazaEvents == null) {
            mFragmentPlazaEvents = new FragmentPlazaEvents();
        }
        return mFragmentPlazaEvents;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }
}
