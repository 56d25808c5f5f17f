/*
 * Loads the elite feed page by page for the list-and-grid parent and carries the feed
 * advertisement along with it. Each cloud load keeps the most recent non-null ad and updates
 * isHasMore. Before the parent displays a page, the ad is handed to the list adapter, but only
 * while the list tab is showing.
 */
package com.galtenia.android.ui.fragment;

import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedAd;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;

import java.util.ArrayList;

public class FragmentElite extends FragmentFeedsListAndGrid {

    protected FeedAd mFeedDetailAd = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ArrayList<FeedDetail> onLoadArrayFeedDetailFromCloud(int offset, int limit) {
        try {
            ArrayList<FeedDetail> arrayFeedDetail = new ArrayList<FeedDetail>();
            FeedAllData feedData = BizManager.getInstance()
                    .getFeedElite(offset, limit);
            // A response without an ad keeps the previous one, so the ad persists across later
            // pages.
            if (feedData.getAd() != null) {
                mFeedDetailAd = feedData.getAd();
            }
            isHasMore = feedData.isHas_more();
            if (feedData != null) {
                if (feedData.getValues() != null) {
                    arrayFeedDetail = feedData.getValues();
                }
            }
            // Returns an empty list when the response has no values, and null when the call
            // throws.
            return arrayFeedDetail;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDisplayFeedsContentAction(ArrayList<FeedDetail> arrayCacheFeeds, int pageIndex) {
        if (mAdapterFeedList != null && mCurrentTabIndex == _TAB_FEED_LIST) {
            mAdapterFeedList.setFeedAd(mFeedDetailAd);
        }
        super.onDisplayFeedsContentAction(arrayCacheFeeds, pageIndex);
    }
}
