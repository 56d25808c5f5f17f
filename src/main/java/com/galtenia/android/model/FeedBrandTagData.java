/*
 * Serializable wrapper around one list of FeedCreateTagInfo brand tags, read and replaced through
 * a plain getter and setter.
 */
package com.galtenia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBrandTagData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// 品牌标签列表信息
	private ArrayList<FeedCreateTagInfo> brandTagList;

	/**
	 * @return the brandTagList
	 */
	public ArrayList<FeedCreateTagInfo> getBrandTagList() {
		// Returns the stored list itself, so caller edits change this object; null until set.
		return brandTagList;
	}

	/**
	 * @param brandTagList the brandTagList to set
	 */
	public void setBrandTagList(ArrayList<FeedCreateTagInfo> brandTagList) {
		this.brandTagList = brandTagList;
	}
	
	
}
