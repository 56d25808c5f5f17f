package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * One page of comments plus a flag telling whether more pages exist.
 */
public class CommentList {
	private boolean has_more;
	private ArrayList<FeedComment> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<FeedComment> getValues() {
		return values;
	}

	public void setValues(ArrayList<FeedComment> values) {
		this.values = values;
	}

}
