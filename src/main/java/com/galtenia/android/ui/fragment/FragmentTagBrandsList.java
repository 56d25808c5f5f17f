/*
 * Lists caller-supplied TagBrand entries in the inherited list view and hands the tapped brand to
 * an OnBrandItemClickListener. The fragment never loads a page itself, because pull-down refresh
 * is off and onExecuteLoadResultTask returns null. Data arrives only through setListData or
 * setListDataIfNull, and only after getAdapterContent has built the adapter.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galtenia.android.R;
import com.galtenia.android.listener.OnBrandItemClickListener;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.pojo.TagBrand;
import com.galtenia.android.ui.adapter.AdapterSelTagBrand;

import java.util.ArrayList;

public class FragmentTagBrandsList extends FragmentParentList<String> implements AdapterView.OnItemClickListener {
	
	private ArrayList<TagBrand> mBrandsData;
	private AdapterSelTagBrand mAdapterBrands;
	private OnBrandItemClickListener mBrandClickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The empty initRuntimeEnv hook is called ahead of super.onCreate, so an override's setup
		// comes first.
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initBodyControl(View v) {
		super.initBodyControl(v);		
		mPullListView.getRefreshableView().setSelector(R.drawable.selector_item_sel_tagbrand_bg);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
	}

	public void setOnBrandItemClickListener(OnBrandItemClickListener brandClickListener){
		this.mBrandClickListener = brandClickListener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// skip the list header row
		int nPos = (position>0)?(position-1):position;		
		// Setting the data first is a precondition, since a null list throws here. Header position
		// 0 and position 1 both give index 0.
		TagBrand brand = mBrandsData.get(nPos);			
		if (mBrandClickListener!=null){
			mBrandClickListener.onItemClick(brand);
		}			
		
	}

	protected void initRuntimeEnv() {
		
	}
	
	@Override
	protected boolean isNeedPullDownRefresh() {
		return false;
	}
	
	@Override
	protected ListAdapter getAdapterContent() {		
		if (mAdapterBrands == null) {
			mAdapterBrands = new AdapterSelTagBrand(getActivity());			
		}
		return mAdapterBrands;
	}
	
	/**
	 * Lists passed before the adapter exists are discarded. mPageSize is set to the list size, and
	 * a null list throws.
	 */
	public void setListData(ArrayList<TagBrand> brandsData){
		if (mAdapterBrands!=null){
			mBrandsData = brandsData;
			mPageSize = mBrandsData.size();
			mAdapterBrands.setArrayList(mBrandsData);
		}
	}
	
	/**
	 * This keeps the first list stored and ignores later lists; it needs the adapter as well.
	 */
	public void setListDataIfNull(ArrayList<TagBrand> brandsData){
		if (mBrandsData==null && mAdapterBrands!=null){
			mBrandsData = brandsData;
			mPageSize = mBrandsData.size();
			mAdapterBrands.setArrayList(mBrandsData);
		}
	}

	@Override
	protected ResultAsyncTask<String> onExecuteLoadResultTask(int nOffset,
			int nCount) {
		return null;
	}

}
