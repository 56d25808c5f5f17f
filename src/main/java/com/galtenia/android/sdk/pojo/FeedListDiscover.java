/*
 * Serializable page of FeedDetail items with a has_more flag. Its getter is getHas_more, where the
 * sibling page classes use isHas_more.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedListDiscover implements Serializable {
	private boolean has_more;
	private ArrayList<FeedDetail> values;

	public boolean getHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<FeedDetail> getValues() {
		return values;
	}

	public void setValues(ArrayList<FeedDetail> values) {
		this.values = values;
	}
}
