/*
 * Paged list of tag events loaded from BizDiscovery. At creation it reads the screen width in
 * pixels and passes it to the adapter. Page 0 replaces the adapter's contents and later pages are
 * appended.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.sdk.pojo.TagEventAllData;
import com.galtenia.android.ui.adapter.AdapterPlazaEvents;

public class FragmentPlazaEvents extends FragmentParentList<TagEvent> {

	protected AdapterPlazaEvents mAdapterTagEvent;
	
	/**
	 * A default of 720 px stays in use until initRuntimeEnv reads the real width.
	 */
	protected int mScreenWidth = 720;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate; getActivity is already set at this point, because onCreate
		// follows attachment.
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads the screen width used by the adapter.
	 * **/
	protected void initRuntimeEnv() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
	}
	
	@Override
	protected ListAdapter getAdapterContent() {
		if(mAdapterTagEvent == null) {
			mAdapterTagEvent = new AdapterPlazaEvents(getActivity());
		}
		// The width is pushed on every call, not only when the adapter is first created.
		mAdapterTagEvent.setMatrixWidth(mScreenWidth);
		return mAdapterTagEvent;
	}
	
	@Override
	protected ResultAsyncTask<TagEvent> onExecuteLoadResultTask(int start,
			int limit) {
		ResultAsyncTask<TagEvent> result = new ResultAsyncTask<TagEvent>();
		try {
			TagEventAllData eventData = BizDiscovery.getInstance().getDiscoveryPlazaTagEventAll(start, limit);
			if(eventData != null && eventData.getValues() != null) {
				result.tObjectArray = eventData.getValues();
				isHasMore = eventData.isHas_more();
			} else {
				result.tObjectArray = null;
				isHasMore = false;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			// A null return marks the load as failed in the base class, leaving the adapter
			// unchanged.
			result = null;
		}
		
		return result;
	}
	
	@Override
	protected boolean onPostExecuteLoadCompleted(
			ResultAsyncTask<TagEvent> result) {
		
		if(!super.onPostExecuteLoadCompleted(result)) {
			return false;
		}
		if(mAdapterTagEvent != null) {
			// A result stamped with page 0 comes from a pull down and replaces the list; any other
			// page is appended.
			if(result.pageIndex == 0) {
				mAdapterTagEvent.setArrayList(result.tObjectArray);
			} else {
				mAdapterTagEvent.addArrayList(result.tObjectArray);
			}
		}
		return true;
	}
	
}
