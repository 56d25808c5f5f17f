/*
 * Shows a caller-supplied list of FeedTagInfo entries in the inherited list view and passes each
 * tap to a registered OnHistoryTagClickListener. Nothing is loaded on its own:
 * onExecuteLoadResultTask returns null and pull-down refresh is off, so rows come only from
 * setListData or setListDataIfNull. Both of these do nothing until getAdapterContent has created
 * the adapter. A tapped position is shifted by one to allow for the header row before it is looked
 * up in the stored list.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galtenia.android.R;
import com.galtenia.android.listener.OnHistoryTagClickListener;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.ui.adapter.AdapterSelHistoryTag;

import java.util.ArrayList;

public class FragmentSelHistoryTag extends FragmentParentList<String> implements AdapterView.OnItemClickListener {

	private ArrayList<FeedTagInfo> mBrandsData;
	private AdapterSelHistoryTag mAdapterBrands;
	private OnHistoryTagClickListener mTagClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initRuntimeEnv is empty here, and it runs before super.onCreate so that any setup in an
		// override happens before the base onCreate.
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initBodyControl(View v) {
		super.initBodyControl(v);		
		mPullListView.getRefreshableView().setSelector(R.drawable.selector_item_sel_tagbrand_bg);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
	}

	protected void initRuntimeEnv() {
		
	}
	
	@Override
	protected boolean isNeedPullDownRefresh() {
		return false;
	}
	
	public void setOnHistoryTagClickListener(OnHistoryTagClickListener brandClickListener){
		this.mTagClickListener = brandClickListener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// skip the list header row
		int nPos = (position>0)?(position-1):position;		
		// mBrandsData must already be set, or get throws here. Position 0 (the header) and
		// position 1 both map to index 0; for example, position 3 maps to index 2.
		FeedTagInfo brand = mBrandsData.get(nPos);			
		if (mTagClickListener!=null){
			mTagClickListener.onItemClick(brand);
		}			
	}

	@Override
	protected ListAdapter getAdapterContent() {		
		if (mAdapterBrands == null) {
			mAdapterBrands = new AdapterSelHistoryTag(getActivity());			
		}
		return mAdapterBrands;
	}

	@Override
	protected ResultAsyncTask<String> onExecuteLoadResultTask(int nOffset,
			int nCount) {
		return null;
	}

	/**
	 * Calls made before the adapter exists are dropped, not queued. mPageSize takes the whole list
	 * size, and a null list throws at size().
	 */
	public void setListData(ArrayList<FeedTagInfo> brandsData){
		if (mAdapterBrands!=null){
			mBrandsData = brandsData;
			mPageSize = mBrandsData.size();
			mAdapterBrands.setArrayList(mBrandsData);
		}
	}
	
	public ArrayList<FeedTagInfo> getListData(){
		return mBrandsData;
	}
	
	/**
	 * Only the first list stored is kept, and later calls leave it in place. Like setListData, it
	 * does nothing before the adapter exists.
	 */
	public void setListDataIfNull(ArrayList<FeedTagInfo> brandsData){
		if (mBrandsData==null && mAdapterBrands!=null){
			mBrandsData = brandsData;
			mPageSize = mBrandsData.size();
			mAdapterBrands.setArrayList(mBrandsData);
		}
	}
}
