/*
 * Shows a paged feed either as a one-column list or as a three-per-row grid, both inside the same
 * pull-to-refresh list view, chosen by the current tab index. Each page is fetched in
 * onExecuteLoadResultTask and handed through onPostExecuteLoadCompleted to
 * onDisplayFeedsContentAction. That method keeps mArrayCacheFeeds as the one source for both
 * adapters, replacing it on page 0 and appending later pages. Deletes arrive as a registered
 * broadcast or as an activity result, and are applied through a Handler that removes the feed and
 * refreshes the adapter of the current tab. In list mode, each scroll stop prepares at most one
 * video cell within a fixed window band.
 */
package com.galtenia.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.galtenia.android.AppConstants;
import com.galtenia.android.R;
import com.galtenia.android.model.CacheAdsFeedGrid;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.adapter.AdapterFeedGrid;
import com.galtenia.android.ui.adapter.AdapterFeedList;
import com.galtenia.android.ui.control.ControlGalteniaCell;
import com.galtenia.android.ui.control.ControlVideoView;

import java.util.ArrayList;

/**
 * @Description 展现Feeds数据列表或者网格的父类
 */
public class FragmentFeedsListAndGrid extends FragmentParentList<FeedDetail> {

    /**
     * Tab identifiers held in mCurrentTabIndex; onTabChangedAction stores any other value but then
     * shows nothing for it.
     */
    public static final int _TAB_FEED_LIST = 0x03E9;
    public static final int _TAB_FEED_GRID = 0x03EA;

    /**
     * Used until initRuntimeEnv replaces it with the display's pixel width; the grid adapter
     * receives it when first created.
     */
    protected int mScreenWidth = 720;

    protected int mCurrentTabIndex;
    /**
     * Feeds of every page loaded since the last page-0 load, shared by the list adapter directly
     * and by the grid adapter through convertArrayFeed2Grid.
     */
    protected ArrayList<FeedDetail> mArrayCacheFeeds = null;

    protected AdapterFeedGrid mAdapterFeedGrid;
    protected AdapterFeedList mAdapterFeedList;

    /**
     * Divider heights applied to the list view on every display, by mode; both stay 0 unless a
     * subclass sets them.
     */
    protected int mDividerListHeight = 0;
    protected int mDividerGridHeight = 0;

    /**
     * The receiver is created once and registered in onCreate; the handler is created lazily by
     * onDeleteByFeedId.
     */
    protected BroadcastReceiver mFeedDeleteReceiver;
    protected IntentFilter mIntentFilterReceiver;
    protected Runnable mRunnableFeedDelete;
    protected Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Screen width, the empty cache and the list tab are set before the parent's onCreate
        // runs.
        initRuntimeEnv();

        // The null check reuses one receiver and filter if onCreate runs again on the same
        // instance.
        if (mFeedDeleteReceiver == null) {
            mFeedDeleteReceiver = new FeedDeleteReceiver();
            mIntentFilterReceiver = new IntentFilter();
            mIntentFilterReceiver.addAction("com.galtenia.feed.delete");
        }
        // 注册广播接受者
        getActivity().registerReceiver(mFeedDeleteReceiver, mIntentFilterReceiver);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the activity stops holding this receiver.
        if (mFeedDeleteReceiver != null) getActivity().unregisterReceiver(mFeedDeleteReceiver);
    }

    @Override
    protected void initBodyControl(View v) {
        super.initBodyControl(v);

        // The video handling is attached only when the parent created the pull list view.
        if (mPullListView != null) {
            mPullListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only list mode plays video; the grid tab never reaches this branch.
                    if (mAdapterFeedList != null && mCurrentTabIndex == _TAB_FEED_LIST) {
                        // Only a stop in scrolling triggers the scan; any other state just blocks
                        // the cell timestamp.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // Set once a video is prepared in this pass, so every later video cell
                            // in child order is cleared; the topmost qualifying video wins.
                            boolean allowPlayVideo = false;
                            int count = view.getChildCount();
                            for (int i = 0; i < count; i++) {
                                // Rows whose root is not a FrameLayout cannot hold the video cell
                                // group and are passed over.
                                if (!(view.getChildAt(i) instanceof FrameLayout)) {
                                    continue;
                                }
                                FrameLayout frameLayout = (FrameLayout) view.getChildAt(i);
                                ControlVideoView video = (ControlVideoView) frameLayout.findViewById(R.id.id_video_item_feed_cell_group);
                                ImageView image = (ImageView) frameLayout.findViewById(R.id.id_image_item_feed_cell_group);
                                ImageView loading = (ImageView) frameLayout.findViewById(R.id.id_loading_item_feed_cell_group);

                                // 视频类型的Feed
                                if (video != null && video.getFeedDetail().getCat() == ControlGalteniaCell.CAT_VIDEO) {
                                    if (allowPlayVideo) {
                                        videoClear(video, image, loading);
                                        continue;
                                    }
                                    // Window coordinates: a cell whose top is at y=450 is
                                    // prepared, one at y=80 or y=1200 is cleared, since the bounds
                                    // 100 and 1000 are exclusive.
                                    int[] location = new int[2];
                                    video.getLocationInWindow(location);
                                    if (location[1] > 100 && location[1] < 1000) {
                                        video.setPath();
                                        video.prepare();
                                        allowPlayVideo = true;
                                    } else {
                                        videoClear(video, image, loading);
                                    }
                                }
                            }
                            // Stores the scroll-stop time in a static field that
                            // ControlGalteniaCell reads; while scrolling it holds Long.MAX_VALUE
                            // instead.
                            ControlGalteniaCell.sDrawImageTagCanvasTime = System.currentTimeMillis();
                        } else {
                            ControlGalteniaCell.sDrawImageTagCanvasTime = Long.MAX_VALUE;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

    }

    /**
     * video清空操作
     */
    public void videoClear(ControlVideoView video, ImageView image, ImageView loading) {
        // Shows the still image again, stops and hides the loading spinner and makes the video
        // transparent; playback is stopped only when running.
        image.setVisibility(View.VISIBLE);
        loading.clearAnimation();
        loading.setVisibility(View.GONE);
        video.setAlpha(0);
        if (video.isPlaying()) {
            video.stopPlayback();
        }
    }

    /**
     * 获取ListView的适配器
     */
    @Override
    protected ListAdapter getAdapterContent() {
        // Created lazily and kept in the field that onDisplayFeedsContentAction and the delete
        // runnable also use, so all of them work on one instance.
        if (mAdapterFeedList == null) mAdapterFeedList = new AdapterFeedList(getActivity());
        return mAdapterFeedList;
    }

    /**
     * Reads the real display width and resets the cache and the tab; it needs an attached
     * activity.
     */
    protected void initRuntimeEnv() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        mArrayCacheFeeds = new ArrayList<FeedDetail>();
        mCurrentTabIndex = _TAB_FEED_LIST;
    }

    /**
     * Tab发生变化时
     */
    public void onTabChangedAction(int tabIndex) {
        // Selecting the current tab again does nothing.
        if (mCurrentTabIndex != tabIndex) {
            mCurrentTabIndex = tabIndex;
            switch (mCurrentTabIndex) {
                case _TAB_FEED_LIST:
                    onTabSwitchGridListAction();
                    break;
                case _TAB_FEED_GRID:
                    onTabSwitchGridListAction();
                    break;
            }
        }
    }

    /**
     * Feed列表模式和网格模式切换处理
     */
    protected void onTabSwitchGridListAction() {
        // With a cache present, pageIndex -1 leaves the cache as is and only rebinds the adapter
        // of the new mode.
        if (mArrayCacheFeeds == null) {
            onCallLoadTaskAction();
        } else {
            onDisplayFeedsContentAction(null, -1);
        }
    }

    /**
     * A null array only redisplays the cache. Page 0 replaces the cache reference, and any other
     * index appends to it. The adapter is rebound only for pageIndex 0 or below; later pages just
     * update its data, so the scroll position stays.
     */
    public void onDisplayFeedsContentAction(ArrayList<FeedDetail> arrayCacheFeeds, int pageIndex) {
        if (arrayCacheFeeds != null) {
            if (pageIndex == 0) {
                mArrayCacheFeeds = arrayCacheFeeds;
            } else {
                mArrayCacheFeeds.addAll(arrayCacheFeeds);
            }
        }
        if (mCurrentTabIndex == _TAB_FEED_LIST) {
            if (mAdapterFeedList == null) {
                mAdapterFeedList = new AdapterFeedList(getActivity());
            }
            mPullListView.getRefreshableView().setDividerHeight(mDividerListHeight);
            if (pageIndex <= 0)
                mPullListView.getRefreshableView().setAdapter(mAdapterFeedList);
            mAdapterFeedList.setArrayList(mArrayCacheFeeds);
        }
        if (mCurrentTabIndex == _TAB_FEED_GRID) {
            if (mAdapterFeedGrid == null) {
                mAdapterFeedGrid = new AdapterFeedGrid(getActivity());
                mAdapterFeedGrid.setMetricsWidth(mScreenWidth);
            }

            mPullListView.getRefreshableView().setDividerHeight(mDividerGridHeight);
            if (pageIndex <= 0)
                mPullListView.getRefreshableView().setAdapter(mAdapterFeedGrid);

            // The grid gets a freshly built row list from the whole cache on each call.
            mAdapterFeedGrid.setArrayList(convertArrayFeed2Grid(mArrayCacheFeeds));
        }
    }

    public ArrayList<CacheAdsFeedGrid> convertArrayFeed2Grid(ArrayList<FeedDetail> arrayCacheFeeds) {
        ArrayList<CacheAdsFeedGrid> arrayFeedsGrid;

        int size = arrayCacheFeeds.size();
        // Rounds up: 7 feeds give 2 full rows plus a third holding only column 1; 0 feeds give an
        // empty list.
        int rows = (size % 3 == 0) ? size / 3 : (size / 3 + 1);
        arrayFeedsGrid = new ArrayList<CacheAdsFeedGrid>();
        for (int i = 0; i < rows; i++) {
            CacheAdsFeedGrid feedGrid = new CacheAdsFeedGrid();

            // Row i takes feeds 3i, 3i+1 and 3i+2; columns past the end are left unset.
            if (i * 3 + 0 < size) feedGrid.mCacheAdsGalteniaColumn1 = arrayCacheFeeds.get(i * 3 + 0);
            if (i * 3 + 1 < size) feedGrid.mCacheAdsGalteniaColumn2 = arrayCacheFeeds.get(i * 3 + 1);
            if (i * 3 + 2 < size) feedGrid.mCacheAdsGalteniaColumn3 = arrayCacheFeeds.get(i * 3 + 2);
            arrayFeedsGrid.add(feedGrid);
        }
        return arrayFeedsGrid;
    }

    /**
     * Returns null when the call throws or the response has no values; isHasMore changes only when
     * values are present.
     */
    public ArrayList<FeedDetail> onLoadArrayFeedDetailFromCloud(int offset, int limit) {
        ArrayList<FeedDetail> list = null;
        try {
            FeedAllData feedData = BizManager.getInstance().getFeedAllData(offset, limit);
            if (feedData != null && feedData.getValues() != null) {
                isHasMore = feedData.isHas_more();
                list = feedData.getValues();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected ResultAsyncTask<FeedDetail> onExecuteLoadResultTask(int offset, int limit) {
        ResultAsyncTask<FeedDetail> result = new ResultAsyncTask<FeedDetail>();
        try {
            // The page size field is sent as the limit here, not the limit parameter.
            ArrayList<FeedDetail> arrayFeedDetail = onLoadArrayFeedDetailFromCloud(offset, mPageSize);
            result.tObjectArray = arrayFeedDetail;
            // A failed load leaves the shown feeds and the page as they were.
            if (arrayFeedDetail == null) result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<FeedDetail> result) {
        // The parent decides success; on failure nothing is displayed or cached.
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        if (!isSuccess) return false;

        onDisplayFeedsContentAction(result.tObjectArray, result.pageIndex);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.RequestCodeConstants._CODE_FEED_COMMENT) {
            // Only a result from the feed comment screen with a feed id other than -1 removes a
            // feed.
            int feedId = data.getIntExtra("_feed_id", -1);
            if (feedId != -1) onDeleteByFeedId(feedId);
        }
    }

    protected void onDeleteByFeedId(final int feedId) {
        if (mArrayCacheFeeds != null) {
            // A Handler built without a looper binds to the thread of its first caller.
            if (mHandler == null) mHandler = new Handler();
            // Each call replaces the stored runnable. It removes only the first feed with a
            // matching id; an id that is missing still refreshes the current adapter.
            mRunnableFeedDelete = new Runnable() {
                @Override
                public void run() {
                    int deleteIndex = -1;
                    for (int i = 0; i < mArrayCacheFeeds.size(); i++) {
                        FeedDetail feedDetail = mArrayCacheFeeds.get(i);
                        if (feedDetail.getId() == feedId) {
                            deleteIndex = i;
                            break;
                        }
                    }
                    if (deleteIndex >= 0) mArrayCacheFeeds.remove(deleteIndex);
                    if (mCurrentTabIndex == _TAB_FEED_LIST) {
                        if (mAdapterFeedList == null)
                            mAdapterFeedList = new AdapterFeedList(getActivity());
                        mAdapterFeedList.setArrayList(mArrayCacheFeeds);
                    }
                    if (mCurrentTabIndex == _TAB_FEED_GRID) {
                        if (mAdapterFeedGrid == null) {
                            mAdapterFeedGrid = new AdapterFeedGrid(getActivity());
                            mAdapterFeedGrid.setMetricsWidth(mScreenWidth);
                        }
                        mAdapterFeedGrid.setArrayList(convertArrayFeed2Grid(mArrayCacheFeeds));
                    }
                }
            };
            // Runs the removal on the handler's thread in a later message, not during the caller.
            mHandler.post(mRunnableFeedDelete);
        }
    }

    /**
     * Inner so it can reach the cache and adapters; it handles only the feed delete action.
     */
    public class FeedDeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.galtenia.feed.delete")) {
                int feedId = intent.getIntExtra("_feed_id", -1);
                // Missing extras give -1, which is ignored.
                if (feedId != -1) onDeleteByFeedId(feedId);
            }
        }
    }

}
