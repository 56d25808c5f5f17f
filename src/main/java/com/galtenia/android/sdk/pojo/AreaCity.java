package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * A province or county; a province holds its counties in cities.
 */
public class AreaCity {

	private String id;
	private String name;
	/**
	 * Filled for a province only; a county holds no list of its own.
	 */
	private ArrayList<AreaCity> cities;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<AreaCity> getCities() {
		return cities;
	}
}
