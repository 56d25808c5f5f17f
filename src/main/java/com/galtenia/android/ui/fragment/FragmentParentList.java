/*
 * Base for paged pull-to-refresh lists. onCreateView builds the list and, when
 * isNeedPullDownRefresh is true, starts a first load. A pull down resets mPageIndex to 0 and a
 * pull up keeps it; the isUpPulling and isDownPulling flags let only one load run at a time.
 * LoadContentAsyncTask calls the subclass's onExecuteLoadResultTask off the main thread with start
 * = mPageIndex * mPageSize, then stamps the result with isHasMore and the page index.
 * onPostExecuteLoadCompleted clears the flags, advances the page on success and narrows the pull
 * mode when nothing is left.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.ResultAsyncTask;

public abstract class FragmentParentList<T> extends FragmentParentAbstract implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected PullToRefreshListView mPullListView;
	
	/**
	 * Index of the next page to request; 0 after a pull down, and it grows by one on each
	 * successful load.
	 */
	protected int mPageIndex = 0;
	/**
	 * Page size, which is also the limit passed to the loader; page n starts at n * 30.
	 */
	protected int mPageSize = 30;
	/**
	 * Set by the subclass's loader on the background thread and copied into result.hasMore right
	 * after on that same thread.
	 */
	protected boolean isHasMore = false;
	protected boolean isUpPulling;
	protected boolean isDownPulling;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(getViewContentLayout(), null);
		initBodyControl(v);
		if(isNeedPullDownRefresh()) {
			if(mPullListView != null && mPullListView.isPullToRefreshEnabled()) {
				
				// Turns on the refreshing state 300 ms later on this thread's looper, using
				// whatever mPullListView holds at that moment.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPullListView.setRefreshing(true);
					}
				}, 300);
				
			} else {
				// With no list or with pull-to-refresh disabled, the first load is started
				// directly instead.
				onPullDownToRefreshAction();
			}
		}
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	protected boolean isNeedPullDownRefresh() {
		return true;
	}
	
	@Override
	protected void initBodyControl(View v) {
		mPullListView = (PullToRefreshListView) v.findViewById(R.id.id_list_fragment_parent_list);
		mPullListView.setMode(getPullMode());
		mPullListView.setOnRefreshListener(this);
		
		mPullListView.getRefreshableView().setDividerHeight(getDividerHeight());
		
		if(getListViewHeader() != null) {
			// Header and footer are added before setAdapter, because older ListView versions
			// reject addHeaderView once an adapter is set.
			mPullListView.getRefreshableView().addHeaderView(getListViewHeader());
		}
		if(getListViewFooter() != null) {
			mPullListView.getRefreshableView().addFooterView(getListViewFooter()); 
		}
		
		if(getAdapterContent() != null) {
			mPullListView.getRefreshableView().setAdapter(getAdapterContent());
		}
	}
	
	@Override
	protected int getViewContentLayout() {
		return R.layout.fragment_listview;
	}
	
	protected abstract ListAdapter getAdapterContent();
	
	protected View getListViewHeader() {
		return null;
	}

	protected View getListViewFooter() {
		return null;
	}
	
	protected int getDividerHeight() {
		return 1;
	}
	
	/**
	 * 重载下拉刷新模式
	 * **/
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}
	
	/***
	 * 下拉刷新动作事件
	 ***/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onPullDownToRefreshAction();
	}
	
	public void onPullDownToRefreshAction() {
		if(!isUpPulling && !isDownPulling) {
			isDownPulling = true;
			// Starting again from page 0 makes the task request start 0 and stamp pageIndex 0, so
			// subclasses replace their list instead of appending.
			mPageIndex = 0;
			onCallLoadTaskAction();
		}
	}
	
	/***
	 * 上拉加载刷新动作事件
	 ***/
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isUpPulling && !isDownPulling) {
			// mPageIndex is kept, so after two successful loads it is 2 and the request is start
			// 60, limit 30.
			isUpPulling = true;
			onCallLoadTaskAction();
		}
	}
	
	/***
	 * 开始触发异步下载任务
	 ***/
	protected void onCallLoadTaskAction() {
		new LoadContentAsyncTask().execute(2);
	}
	
	protected void onPreExecuteLoadTask() {
	
	}
	
	/**
	 * Resets the pull state and, on success, advances the page and updates the pull mode.
	 * **/
	protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<T> result) {
		// The flags are cleared before any check, so even a failed or null result lets the next
		// pull start a load.
		isUpPulling = false;
		isDownPulling = false;
		if(mPullListView != null) {
			mPullListView.onRefreshComplete();
		}
		if(result == null) {
			return false;
		}
		if(result.resultCode == ResultAsyncTask.CODE_SUCCESS) {
			// The page advances only on success, so the next pull up retries a page that failed.
			mPageIndex++;
			
			// With no more data, BOTH drops to pull down only and PULL_UP_TO_REFRESH is disabled;
			// other modes stay as they are. When more data exists, getPullMode is restored, which
			// turns pull up back on after a refresh.
			if(result.hasMore == false) {
				if(getPullMode() == PullToRefreshBase.Mode.BOTH) {
					mPullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else if(getPullMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
					mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				mPullListView.setMode(getPullMode());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 获取列表的Empty View实现
	 * **/
	public View getListEmptyView() {
		return null;
	}
	
	/**
	 * 是否需要empty view
	 * **/
	public boolean isNeedEmptyView() {
		return false;
	}
	
	/**
	 * 获取异步分页数据结果
	 * **/
	protected abstract ResultAsyncTask<T> onExecuteLoadResultTask(int start, int limit);
	
	/**********************异步下载器*********************************/
	
	public class LoadContentAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<T>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteLoadTask();
		}

		@Override
		protected ResultAsyncTask<T> doInBackground(Void... params) {
			ResultAsyncTask<T> result = null;
			try {
				// For example, mPageIndex 1 with page size 30 gives start 30.
				int start = mPageIndex * mPageSize;
				result = onExecuteLoadResultTask(start, mPageSize);
				if(result != null) {
					result.hasMore = isHasMore;
					result.pageIndex = mPageIndex;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(ResultAsyncTask<T> result) {
			super.onPostExecute(result);
			// When detached or finishing, the completion step is skipped entirely, so the pull
			// flags keep their values.
			if(getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			onPostExecuteLoadCompleted(result);
		}
	}
}
