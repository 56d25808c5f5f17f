/*
 * Lists favourite-sport groups for selection, with pull-to-refresh turned off and no row dividers.
 * The ids of already-chosen sports are set through setArrayFavSportChecked, passed to the adapter
 * when it is fetched, and read back later from the adapter. The load task requests the "profile"
 * groups. If it gets none, it builds placeholder groups instead. On a successful load the groups
 * are handed to the adapter.
 */
package com.galtenia.android.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListAdapter;

import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.FavSportGroups;
import com.galtenia.android.ui.adapter.AdapterUserFavSportSel;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class FragmentUserFavSportSel extends FragmentParentList<FavSportGroups>{

	
	private AdapterUserFavSportSel mAdapterUserFavSportSel;
	private HashMap<Integer, FavSport> mHashmapChecked = null;
	
	@Override
	protected void initBodyControl(View viewBody) {
		super.initBodyControl(viewBody);
		if (mPullListView != null) {
			mPullListView.getRefreshableView().setDividerHeight(0);
		}
	}
	
	/**
	 * Builds a map keyed by sport id, so a duplicate id keeps the last entry and a null list gives
	 * an empty map. The adapter only receives the new map on its next getAdapterContent call.
	 */
	public void setArrayFavSportChecked(ArrayList<FavSport> arrayChecked){
		mHashmapChecked = new HashMap<Integer, FavSport>();
		if (arrayChecked != null) {
			for (int i = 0 ; i < arrayChecked.size(); i++) {
				FavSport favSport = arrayChecked.get(i);
				mHashmapChecked.put(favSport.getId(), favSport);
			}
		}
	}
	
	public HashMap<Integer, FavSport> getHashmapFavSportChecked(){
		// Before the adapter exists this returns null, not the map passed to the setter. After
		// that it returns the adapter's own map, which reflects the user's current choices.
		if (mAdapterUserFavSportSel == null) {
			return null;
		}
		return mAdapterUserFavSportSel.getHashmapChecked();		
	}
	//=====================================================
	@Override
	protected ListAdapter getAdapterContent() {
		if (mAdapterUserFavSportSel == null) {
			mAdapterUserFavSportSel = new AdapterUserFavSportSel(getActivity());
		}
		// Applied on every call, so the adapter always has the map most recently set.
		mAdapterUserFavSportSel.setHashmapChecked(mHashmapChecked);
		return mAdapterUserFavSportSel;
	}
	
	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.DISABLED;
	}
	//=====================================================
	@Override
	protected boolean onPostExecuteLoadCompleted(
			ResultAsyncTask<FavSportGroups> result) {
		//父类数据
		boolean isSuccess = super.onPostExecuteLoadCompleted(result);
		//本页面数据处理---
		if (isSuccess) {
			//1. 适配器更新数据
			if (mAdapterUserFavSportSel != null) {
				// Reached only when the parent class reports success, so failed loads leave the
				// adapter's list as it was.
				mAdapterUserFavSportSel.setArrayList(result.tObjectArray);
			}
		}
		return isSuccess;
	}
	@Override
	protected ResultAsyncTask<FavSportGroups> onExecuteLoadResultTask(
			int pageIndex, int pageSize) {
		ResultAsyncTask<FavSportGroups> result = new ResultAsyncTask<FavSportGroups>();
		try {
			//1. 获取参数
			ArrayList<FavSportGroups> arrayTypes = BizDefault.getInstance(getActivity().getApplicationContext()).getFavSportGroups("profile");
			// 无数据时填充示例分组
			if(arrayTypes==null){
				arrayTypes = new ArrayList<FavSportGroups>();
				// Builds seven placeholder groups of seven sports each. Ids are i*10+j, so for
				// example group 2, item 3 gets id 23. Since j stays below 10, no two ids collide.
				for(int i =0;i<7;i++){
					FavSportGroups favSportGroups= new FavSportGroups();
					favSportGroups.setName("Name"+i);
					ArrayList<FavSport> arrayFavSport = new ArrayList<FavSport>();
					for(int j = 0 ; j < 7 ; j ++){
						FavSport favSport = new FavSport();
						favSport.setId(i*10+j);
						// Odd j and even j get different placeholder names.
						favSport.setName(j%2==1? "自行车"+j : "跑步"+j);
						favSport.setIcon("http://images.example/icon/1");
						favSport.setIcon_grey("http://images.example/icon_grey/0");
						arrayFavSport.add(favSport);
					}
					favSportGroups.setTypes(arrayFavSport);
					arrayTypes.add(favSportGroups);
				}
			}
			result.tObjectArray = arrayTypes;
		} catch (Exception e) {
			// On an exception tObjectArray stays unset, but the result is still returned.
			e.printStackTrace();
		}
		
		return result;
	}
	
}
