/*
 * Wraps a list of TagBrand entries in one data field, null until set.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class TagBrandList {
	private ArrayList<TagBrand> data;

	public ArrayList<TagBrand> getData() {
		return data;
	}

	public void setData(ArrayList<TagBrand> data) {
		this.data = data;
	}

}
