package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * Brands suggested for a sport type.
 */
public class TypeTagList {

	private ArrayList<TagBrand> recommend_brands;
	/**
	 * There are two brand lists: recommend_brands at the top level, and the type's own brands
	 * under type.
	 */
	private Type type;

	public ArrayList<TagBrand> getRecommend_brands() {
		return recommend_brands;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The default brands of the sport type.
	 */
	public static class Type {

		private ArrayList<TagBrand> brands;

		public ArrayList<TagBrand> getBrands() {
			return brands;
		}
	}
}
