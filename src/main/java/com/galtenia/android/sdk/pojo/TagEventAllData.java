/*
 * Holds a page of TagEvent values with a has_more flag. Both start empty, as null and false, until
 * the setters run.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TagEventAllData {

	private boolean has_more;
	private ArrayList<TagEvent> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<TagEvent> getValues() {
		return values;
	}

	public void setValues(ArrayList<TagEvent> values) {
		this.values = values;
	}
}
