/*
 * Holds a three-page ViewPager of friend-finding lists with a tab indicator on top. The pager
 * adapter builds the three child fragments once, in its constructor. It stores them in this
 * fragment's fields and pairs each with its tab title. A page-change listener reaches the
 * indicator only if setOnPageChangeListener is called before onCreateView runs initBodyControl.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.android.R;
import com.galtenia.android.graph.pageindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * @Description 查找关注好友
 */
public class FragmentFriendAdds extends FragmentParentAbstract {

    /**
     * 用于传递PagerIndicator移动过程中的事件
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;

    /**
     * Filled by AdapterPagerContent's constructor, so they are null until initBodyControl runs.
     */
    private FragmentUserRelation mFragmentFriendNew;
    private FragmentUserRelation mFragmentFriendHot;
    private FragmentUserSocial mFragmentFriendSocial;

    /**
     * 设置PageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not applied from a
        // container.
        View v = inflater.inflate(R.layout.fragment_friend_add, null);
        initBodyControl(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initBodyControl(View v) {
        // The child fragment manager nests the pages in this fragment's lifecycle.
        FragmentStatePagerAdapter adapter = new AdapterPagerContent(getChildFragmentManager());
        ViewPager pager = (ViewPager) v.findViewById(R.id.id_pager_fragment_friend_add);
        // ViewPager treats values below 1 as its default of one page on each side and logs a
        // warning.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) v.findViewById(R.id.id_tab_indicator_fragment_friend_add);
        // The indicator takes its tabs and titles from the pager's adapter.
        indicator.setViewPager(pager);

        // A listener set after this point is never passed to the indicator.
        if (mOnPageChangeListener != null)
            indicator.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Pairs a page fragment with the title shown on its tab.
     */
    private static class FragmentPagerContent {

        private Fragment mFragment;
        private String mPagerTitle;

        public FragmentPagerContent(Fragment fragment, String pagerTitle) {
            super();
            mFragment = fragment;
            mPagerTitle = pagerTitle;
        }

    }

    protected class AdapterPagerContent extends FragmentStatePagerAdapter {

        private ArrayList<FragmentPagerContent> mPagerArray;

        public AdapterPagerContent(FragmentManager fm) {
            super(fm);

            if (mPagerArray == null) mPagerArray = new ArrayList<FragmentPagerContent>();

            // The order of adding sets the page order: hot users, new users, then social friends.
            mFragmentFriendHot = new FragmentUserRelation();
            mFragmentFriendHot.setNavTitleFlag(FragmentUserRelation._NAV_FRIEND_ADD_HOT);
            // Each page is marked visible to the user at creation, before the pager shows it.
            mFragmentFriendHot.setUserVisibleHint(true);
            mPagerArray.add(new FragmentPagerContent(mFragmentFriendHot, "酷动达人"));

            mFragmentFriendNew = new FragmentUserRelation();
            mFragmentFriendNew.setNavTitleFlag(FragmentUserRelation._NAV_FRIEND_ADD_NEW);
            mFragmentFriendNew.setUserVisibleHint(true);
            mPagerArray.add(new FragmentPagerContent(mFragmentFriendNew, "最新加入"));

            mFragmentFriendSocial = new FragmentUserSocial();
            mFragmentFriendSocial.setUserVisibleHint(true);
            mPagerArray.add(new FragmentPagerContent(mFragmentFriendSocial, "微博好友"));


        }

        @Override
        public CharSequence getPageTitle(int position) {

            // A position outside the three pages throws from the list.
            return mPagerArray != null ? mPagerArray.get(position).mPagerTitle : null;
        }

        @Override
        public Fragment getItem(int position) {
            return mPagerArray != null ? mPagerArray.get(position).mFragment : null;
        }

        @Override
        public int getCount() {
            return mPagerArray != null ? mPagerArray.size() : 0;
        }

    }

}
