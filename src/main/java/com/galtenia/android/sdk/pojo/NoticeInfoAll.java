/*
 * Holds a page of NoticeInfo values with a has_more flag. The list stays null and the flag false
 * until the setters run.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class NoticeInfoAll {

	private boolean has_more;
	private ArrayList<NoticeInfo> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<NoticeInfo> getValues() {
		return values;
	}

	public void setValues(ArrayList<NoticeInfo> values) {
		this.values = values;
	}

}
