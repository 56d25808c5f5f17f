/*
 * Hosts a three-page swipeable pager with a circle indicator bound to it. onCreateView inflates a
 * fixed layout and calls initBodyControl, which builds an AdapterPagerContent over the child
 * fragment manager, attaches it to the ViewPager and links the indicator to that pager. The
 * adapter's constructor creates the three child fragments in a fixed order and keeps each with its
 * localized title in a list; getItem, getPageTitle and getCount all read that list. A page-change
 * listener reaches the indicator only if setOnPageChangeListener is called before the view is
 * created.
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
import com.galtenia.android.graph.pageindicator.ColorCirclePageIndicator;

import java.util.ArrayList;

public class FragmentPagerHome extends FragmentParentAbstract {

	/**
	 * Read only inside initBodyControl, so assigning it after the view exists does not reach the
	 * indicator.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
	
	/**
	 * These three fields are reassigned every time an adapter is constructed, so they point at the
	 * fragments of the latest view.
	 */
	private FragmentElite mFragmentElite;
	/** 关注 fragment **/
	private FragmentHome mFragmentHome;
	/** 发现 fragment **/
	private FragmentDiscover mFragmentDiscover;
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_home, null);
		initBodyControl(v);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initBodyControl(View v) {
		// The child fragment manager nests the page fragments under this fragment instead of the
		// activity.
		FragmentStatePagerAdapter adapter = new AdapterPagerContent(getChildFragmentManager());
		ViewPager pager = (ViewPager) v.findViewById(R.id.id_pager_fragment_pager_home);
		// The support ViewPager raises any limit below 1 to its default of 1, so neighbouring
		// pages are still kept alive.
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		
		ColorCirclePageIndicator indicator = (ColorCirclePageIndicator) v.findViewById(R.id.id_pager_indicator_activity_main);
		indicator.setViewPager(pager);
		if(mOnPageChangeListener != null) {
			indicator.setOnPageChangeListener(mOnPageChangeListener);
		}
	}

	/**
	 * Pairs one page's fragment with the title shown for it.
	 */
	private static class FragmentPagerContent {
		private Fragment mFragment;
		private String mPagerTitle;
		
		public FragmentPagerContent(Fragment fragment, String title) {
			mFragment = fragment;
			mPagerTitle = title;
		}
	}
	
	protected class AdapterPagerContent extends FragmentStatePagerAdapter {
		
		private ArrayList<FragmentPagerContent> mPagerArray;
		
		public AdapterPagerContent(FragmentManager fm) {
			super(fm);
			if(mPagerArray == null) {
				mPagerArray = new ArrayList<FragmentPagerContent>();
			}
			
			// The order of the adds fixes page positions: 0 elite, 1 follow, 2 find. getResources
			// needs this fragment to be attached when the adapter is built.
			mFragmentElite = new FragmentElite();
			mFragmentElite.setUserVisibleHint(true);
			mPagerArray.add(new FragmentPagerContent(mFragmentElite, 
					getResources().getString(R.string.str_menu_elite)));
			
			mFragmentHome = new FragmentHome();
			mFragmentHome.setUserVisibleHint(true);
			mPagerArray.add(new FragmentPagerContent(mFragmentHome, 
					getResources().getString(R.string.str_menu_follow)));
			
			mFragmentDiscover = new FragmentDiscover();
			mFragmentDiscover.setUserVisibleHint(true);
			mPagerArray.add(new FragmentPagerContent(mFragmentDiscover, 
					getResources().getString(R.string.str_menu_find)));
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Position must lie in 0..2; any other value makes the list lookup throw.
			return (mPagerArray != null) ? mPagerArray.get(position).mPagerTitle : null;
		}
		
		@Override
		public Fragment getItem(int position) {
			return (mPagerArray != null) ? mPagerArray.get(position).mFragment : null;
		}

		@Override
		public int getCount() {
			return (mPagerArray != null) ? mPagerArray.size() : 0;
		}
	}
	
}
