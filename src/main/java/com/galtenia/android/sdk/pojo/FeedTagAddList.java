/*
 * Wraps a list of FeedTopicAdd entries in one data field, null until set.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class FeedTagAddList {

	private ArrayList<FeedTopicAdd> data;

	public ArrayList<FeedTopicAdd> getData() {
		return data;
	}

	public void setData(ArrayList<FeedTopicAdd> data) {
		this.data = data;
	}
}
