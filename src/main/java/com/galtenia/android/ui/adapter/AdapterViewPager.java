/*
 * Shows a list of drawable resource ids as swipeable, full-stretch image pages. instantiateItem
 * builds an ImageView per page, adds it to the pager and returns it as the page key, so
 * isViewFromObject matches it by equality and destroyItem removes it as a View.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;

public class AdapterViewPager extends PagerAdapter {

	private ImageView mImageView;
	/**
	 * Drawable resource ids, one per page; null means no pages.
	 */
	private ArrayList<Integer> mArrayAdsItem;
	private Context mContext;
	
	public AdapterViewPager(Context context){
		
		mContext = context;
	}
	
	/**
	 * Notifies so the pager reads getCount again after the list is replaced.
	 */
	public void setArrayAdsItem(ArrayList<Integer> arrayAdsItem){
		
		mArrayAdsItem = arrayAdsItem;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return mArrayAdsItem == null ? 0 : mArrayAdsItem.size();
	}
	
	public Context getContext() {
		
		return mContext;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(View view, int position) {
		
		// Each call creates a fresh view; the field only keeps the latest one.
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ScaleType.FIT_XY);
		mImageView.setClickable(true);
		mImageView.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {

	            }
        });
		
		// Wraps the position into the list, so with 3 items position 4 shows item 1.
		int currOrder = position % mArrayAdsItem.size();
		Object item = mArrayAdsItem.get(currOrder);
		if(item == null){
			
			((ViewPager) view).addView(mImageView, 0);
		}else{
			
			mImageView.setTag(item);
			mImageView.setImageResource((Integer)item);
			((ViewPager) view).addView(mImageView, 0);
			item = mImageView;
		}
		
		return item;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		((ViewPager) container).removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view.equals(object);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		
		super.finishUpdate(container);
	}
}
