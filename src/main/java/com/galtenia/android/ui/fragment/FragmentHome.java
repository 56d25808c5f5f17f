/*
 * Home feed that also takes the ad from each feed response and gives it to the list adapter before
 * each display. A response with no values gives an empty page, while an exception gives null and
 * so a server error.
 */
package com.galtenia.android.ui.fragment;

import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedAd;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;

import java.util.ArrayList;

public class FragmentHome extends FragmentFeedsListAndGrid {
    /**
     * Keeps the last ad received; a response without one leaves the earlier ad in place.
     */
    protected FeedAd mFeedDetailAd = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ArrayList<FeedDetail> onLoadArrayFeedDetailFromCloud(int offset, int limit) {
        ArrayList<FeedDetail> list;
        FeedAllData feedData;
        try {
            // Starts empty, so a response without values counts as a loaded page with no feeds.
            list = new ArrayList<FeedDetail>();
            feedData = BizManager.getInstance().getFeedAllData(offset, limit);
            if (feedData.getAd() != null) {
                mFeedDetailAd = feedData.getAd();
            }
            // Updated for every response that does not throw.
            isHasMore = feedData.isHas_more();
            if (feedData != null && feedData.getValues() != null)
                list = feedData.getValues();
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 首页广告的显示
     */
    @Override
    public void onDisplayFeedsContentAction(ArrayList<FeedDetail> arrayCacheFeeds, int pageIndex) {
        // The ad reaches the adapter only in list mode with an adapter present, and before the
        // parent updates the rows.
        if (mAdapterFeedList != null && mCurrentTabIndex == _TAB_FEED_LIST) {
            mAdapterFeedList.setFeedAd(mFeedDetailAd);
        }
        super.onDisplayFeedsContentAction(arrayCacheFeeds, pageIndex);
    }
}
