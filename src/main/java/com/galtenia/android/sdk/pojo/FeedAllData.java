/*
 * Pairs a page of FeedDetail items and a has_more flag with one FeedAd, which is held apart from
 * the list and stays null unless set.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class FeedAllData {

	private ArrayList<FeedDetail> values;
	private boolean has_more;
	private FeedAd ad;

	public ArrayList<FeedDetail> getValues() {
		return values;
	}

	public void setValues(ArrayList<FeedDetail> values) {
		this.values = values;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public FeedAd getAd() {
		return ad;
	}

	public void setAd(FeedAd ad) {
		this.ad = ad;
	}
}
