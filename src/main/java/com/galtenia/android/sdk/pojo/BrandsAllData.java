package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With no arguments this annotation lists no names to ignore, so unknown JSON fields are not
 * skipped by it.
 */
@JsonIgnoreProperties
public class BrandsAllData {

	/**
	 * True when the server reports another page of brands.
	 */
	private boolean has_more;
	private ArrayList<Brand> values;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public ArrayList<Brand> getValues() {
		return values;
	}

	public void setValues(ArrayList<Brand> values) {
		this.values = values;
	}
}
