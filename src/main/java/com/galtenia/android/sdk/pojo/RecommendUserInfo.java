/*
 * Holds a has_more flag and a list whose element type is RecommendUserInfoList. The list is null
 * until setValues runs.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class RecommendUserInfo {
	
	private boolean has_more;
	private ArrayList<RecommendUserInfoList> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<RecommendUserInfoList> getValues() {
		return values;
	}

	public void setValues(ArrayList<RecommendUserInfoList> values) {
		this.values = values;
	}
}
