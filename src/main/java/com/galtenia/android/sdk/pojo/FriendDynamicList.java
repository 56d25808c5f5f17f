/*
 * Holds a list of FriendDynamic values and a has_more flag. The list is null and the flag false
 * until their setters run.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class FriendDynamicList {

	private boolean has_more;
	private ArrayList<FriendDynamic> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<FriendDynamic> getValues() {
		return values;
	}

	public void setValues(ArrayList<FriendDynamic> values) {
		this.values = values;
	}
}
