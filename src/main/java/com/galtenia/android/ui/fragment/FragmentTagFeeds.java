/*
 * Shows the feeds of one tag, in grid view by default, and fills a lazily built header with the
 * tag's brand, event and tag banner data. Callers set the tag id, type and info before loading.
 * Each page load in onLoadArrayFeedDetailFromCloud picks a cloud query from the tag type, sets
 * isHasMore and keeps the first banner values it receives. When the content is displayed,
 * onDisplayFeedsContentAction pushes those values into the header. Tab changes in the header are
 * passed back to onTabChangedAction.
 */
package com.galtenia.android.ui.fragment;

import android.view.View;

import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.FeedListDiscover;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.sdk.pojo.TagFeedListData;
import com.galtenia.android.ui.control.ControlTagFeedsHeader;

import java.util.ArrayList;

public class FragmentTagFeeds extends FragmentFeedsListAndGrid {
    
    public interface TagFeedLoadedListener{
    	void onTagFeedLoaded(String brandImageTitle);
    }
    
    private TagFeedInfo mTagFeedInfo;
    private TagFeedLoadedListener mTagFeedLoadedListener;
	private ControlTagFeedsHeader mControlTagFeedsHeader = null;
	//data------------------
	private String mTagId = "0";
	private String mTagType = null;
	private Brand mTagBrand = null;
	private TagEvent mTagEvent = null;
	private FeedTopicAdd mTagAdd = null;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		// Set after super so that the grid tab overrides whatever tab the base class chose.
		mCurrentTabIndex = _TAB_FEED_GRID;
	}
	@Override
	protected View getListViewHeader() {
		// The header is built only once and then reused. Its width is set before initControl runs.
		if (mControlTagFeedsHeader == null) {
			mControlTagFeedsHeader = new ControlTagFeedsHeader(getActivity());
			mControlTagFeedsHeader.setMetricsWidth(mScreenWidth);
			mControlTagFeedsHeader.initControl();
			mControlTagFeedsHeader.setTagFeedsTabChangedListener(new ControlTagFeedsHeader.TagFeedsTabChangedListener() {
				@Override
				public void onTagFeedsTabChanged(int index) {
					onTabChangedAction(index);
				}
			});
		}
		return mControlTagFeedsHeader;
	}
	//---------------------------------------------------------
	public void setTagFeedLoadedListener(TagFeedLoadedListener tagFeedLoadedListener){
		mTagFeedLoadedListener = tagFeedLoadedListener;
	}
	
	public void setTagType(String tagType){
	    mTagType = tagType;
	}
	public void setTagFeedId(String tagId){
		mTagId = tagId;
	}
    @Override
    public void onDisplayFeedsContentAction(
            ArrayList<FeedDetail> arrayCacheFeeds, int pageIndex) {
         super.onDisplayFeedsContentAction(arrayCacheFeeds, pageIndex);
         if (mControlTagFeedsHeader != null) {
         	// The banner values are those kept from the first pages that supplied them; they stay
         	// null until such a page has loaded.
         	mControlTagFeedsHeader.setTagFeedsBannerParams(mTagBrand, mTagEvent, mTagAdd);
         	if(mTagFeedLoadedListener != null){
         	}
         }
             
    }
    @Override
    public ArrayList<FeedDetail> onLoadArrayFeedDetailFromCloud(int offset,
    		int limit) {
    	ArrayList<FeedDetail> arrayCloudFeeds = null;
    	try {
			// An id of "-1" switches to the newest feeds across all tags, whatever the tag type.
			if(!"-1".equals(mTagId)){
			    //检查mTagFeedInfo里面的字段，分别查询相应的feeds
				TagFeedListData listData = null;
				// Types are compared as exact, case-sensitive strings; a null or unknown type
				// falls through to the generic tag query.
				if(mTagType!=null&&mTagType.equals("event")){
				    // parseInt fails on a non-numeric id such as "abc"; the outer catch logs it
				    // and the method returns null.
				    listData = BizFeed.getInstance().getTagEventFeeds(Integer.parseInt(mTagId), offset, limit);
				}else if(mTagType!=null&&mTagType.equals("brand")){
				    listData = BizFeed.getInstance().getBrandFeeds(Integer.parseInt(mTagId), offset, limit);
				}else if(mTagType!=null&&mTagType.equals("keyword")){
				    FeedListDiscover tmpListData = null;
				    if (mTagFeedInfo != null) {
					// The keyword search uses the tag info's name, not mTagId. Without tag info,
					// listData stays null and the method returns null.
					tmpListData = BizDiscovery.getInstance().getDiscoverSearch(mTagFeedInfo.name, "feed", "tag", offset, limit,"new");
					if(tmpListData!=null){
					    listData = new TagFeedListData();
					    // The discovery result is copied into a TagFeedListData so it can share
					    // the null check and banner handling below.
					    listData.setHas_more(tmpListData.getHas_more());
					    listData.setValues(tmpListData.getValues());
					}
				    }
				}else if(mTagType!=null&&mTagType.equals("sport_type")){
				    //根据sport_type查询feed
				    FeedAllData tmpListData = BizFeed.getInstance().getFeedByType(Integer.parseInt(mTagId), offset, limit);
				    // The sport_type branch returns here, so it never caches brand, event or tag
				    // banner data.
				    if(tmpListData==null||tmpListData.getValues()==null){
					return null;
				    }
				    isHasMore = tmpListData.isHas_more();
				    arrayCloudFeeds = tmpListData.getValues();
				    return arrayCloudFeeds;
				}else
					listData = BizManager.getInstance().getTagFeed(Integer.parseInt(mTagId), "", offset, limit);
				// On a null result the method returns before touching isHasMore, so the previous
				// value stays.
				if(listData==null||listData.getValues()==null){
				    return null;
				}
				isHasMore = listData.isHas_more();
			    // A value is taken only while the field is still null, so later pages never
			    // overwrite it. A first page with no brand can still be filled in by a later one.
			    if(mTagBrand == null){
			    	mTagBrand = listData.getBrand();
			    }
			    if(mTagEvent == null){
			    	mTagEvent = listData.getEvent();
			    }
			    if(mTagAdd == null){
			    	mTagAdd = listData.getTag();
			    }
			    arrayCloudFeeds = listData.getValues();		    
			}else{
			    FeedAllData tmpListData = BizFeed.getInstance().getFeedNewestData(offset, limit);
			    if(tmpListData==null||tmpListData.getValues()==null){
				return null;
			    }
			    isHasMore = tmpListData.isHas_more();
			    arrayCloudFeeds = tmpListData.getValues();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	// arrayCloudFeeds is assigned only after a successful call, so any exception leads to null
    	// here.
    	return arrayCloudFeeds;
    }
	
	public void setTagFeedInfo(TagFeedInfo tagFeedInfo){
	    mTagFeedInfo = tagFeedInfo;
	}
}
