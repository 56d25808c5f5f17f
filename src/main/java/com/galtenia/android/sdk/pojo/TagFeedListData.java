/*
 * Holds a page of FeedDetail values with a has_more flag plus three header objects: a FeedTopicAdd
 * tag, a Brand and a TagEvent. The class does not enforce which of the three is present, and any
 * may be null, so readers must check each.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class TagFeedListData {

	private boolean has_more;
	private FeedTopicAdd tag;
	private Brand brand;
	private TagEvent event;
	private ArrayList<FeedDetail> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public FeedTopicAdd getTag() {
		return tag;
	}

	public void setTag(FeedTopicAdd tag) {
		this.tag = tag;
	}

	public ArrayList<FeedDetail> getValues() {
		return values;
	}

	public void setValues(ArrayList<FeedDetail> values) {
		this.values = values;
	}

	public TagEvent getEvent() {
		return event;
	}

	public void setEvent(TagEvent event) {
		this.event = event;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

}
