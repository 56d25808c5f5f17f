/*
 * Holds three FeedDetail entries, one per column; each stays null until assigned.
 */
package com.galtenia.android.model;

import com.galtenia.android.sdk.pojo.FeedDetail;

public class CacheAdsFeedGrid {
	public FeedDetail mCacheAdsGalteniaColumn1;
	public FeedDetail mCacheAdsGalteniaColumn2;
	public FeedDetail mCacheAdsGalteniaColumn3;
}
