package com.galtenia.android.graph.slidingmenu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.android.graph.slidingmenu.SlidingMenu;

/**
 * A FragmentActivity whose content view is a SlidingMenu: setContentView fills the content and
 * setBehindContentView the menu, so views of both are found by id as soon as they are set.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

    /**
     * Null until onCreate runs, so setContentView and setBehindContentView only work after
     * super.onCreate of this class.
     */
    private SlidingMenu mSlidingMenu;
    private boolean mMenuAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is left alone here: subclasses still request window features afterwards.
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
        attachMenu();
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        mSlidingMenu.setMenu(v, params);
        attachMenu();
    }

    /**
     * The SlidingMenu becomes the window content only once, on whichever of setContentView or
     * setBehindContentView comes first; later calls just change its content or menu.
     */
    private void attachMenu() {
        if (!mMenuAttached) {
            mMenuAttached = true;
            super.setContentView(mSlidingMenu);
        }
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        // The state is read from the SlidingMenu itself, so a menu opened by a swipe still toggles
        // correctly.
        if (mSlidingMenu.isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu(true);
    }

    @Override
    public void showSecondaryMenu() {
        // Only the left menu exists, so there is no menu on the other side to show.
    }

    @Override
    public void setSlidingActionBarEnabled(boolean enabled) {
        // The menu slides the content below the window's title; there is no action bar to slide.
    }
}
