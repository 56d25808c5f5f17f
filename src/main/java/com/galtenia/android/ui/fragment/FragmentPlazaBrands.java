/*
 * Fills the paged list with brand pages from BizDiscovery, using spaced rows and side padding on
 * the window background. On completion, page 0 replaces the adapter's contents and later pages are
 * appended. Tapping a row opens the tag feed for that brand.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galtenia.android.R;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.BrandsAllData;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterPlazaBrands;

public class FragmentPlazaBrands extends FragmentParentList<Brand> implements AdapterView.OnItemClickListener {

	private AdapterPlazaBrands mAdapterBrands;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hook runs before super.onCreate; it is empty here and can be overridden by
		// subclasses.
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}
	
	protected void initRuntimeEnv() {
		
	}
	
	@Override
	protected void initBodyControl(View v) {
		super.initBodyControl(v);
		mPullListView.getRefreshableView().setBackgroundResource(R.color.color_window_background);
		// Removing the divider drawable also zeroes the divider height, so the height is set again
		// to keep a 12 px gap with nothing drawn in it.
		mPullListView.getRefreshableView().setDivider(null);
		mPullListView.getRefreshableView().setDividerHeight(getDividerHeight());
		// Padding values are raw pixels, not density-scaled.
		mPullListView.getRefreshableView().setPadding(15, 0, 15, 0);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
	}
	
	@Override
	protected int getDividerHeight() {
		return 12;
	}
	
	@Override
	protected ListAdapter getAdapterContent() {
		// Created once and reused, so a recreated view gets the same adapter and data.
		if(mAdapterBrands == null) {
			mAdapterBrands = new AdapterPlazaBrands(getActivity());
		}
		return mAdapterBrands;
	}
	
	@Override
	protected ResultAsyncTask<Brand> onExecuteLoadResultTask(int start, int limit) {
		ResultAsyncTask<Brand> result = new ResultAsyncTask<Brand>();
		try {
			BrandsAllData brandsData = BizDiscovery.getInstance().getDiscoveryPlazaBrandsAll(start, limit);
			if(brandsData != null && brandsData.getValues() != null) {
				result.tObjectArray = brandsData.getValues();
				// A missing response or a missing list gives a null page with isHasMore false
				// instead of an error.
				isHasMore = brandsData.isHas_more();
			} else {
				result.tObjectArray = null;
				isHasMore = false;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			// A null return marks the load as failed in the base class.
			result = null;
		}
		
		return result;
	}
	
	@Override
	protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<Brand> result) {
		if(!super.onPostExecuteLoadCompleted(result)) {
			return false;
		}
		if(mAdapterBrands != null) {
			if(result.pageIndex == 0) {
				mAdapterBrands.setArrayList(result.tObjectArray);
			} else {
				mAdapterBrands.addArrayList(result.tObjectArray);
			}
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One header row is assumed ahead of the data: position 1 maps to brand 0, and position 0
		// is ignored.
		int ipos = position - 1;
		if(ipos >= 0) {
			Brand brand = mAdapterBrands.getItem(ipos);
			TagFeedInfo tagFeedInfo = new TagFeedInfo();
			tagFeedInfo.id = brand.getId();
			tagFeedInfo.name = brand.getName();
			tagFeedInfo.type = "brand";
			JumpRouterActionUtil.openActivityTagFeedsAction(getActivity(), tagFeedInfo);
		}
	}
	
}
