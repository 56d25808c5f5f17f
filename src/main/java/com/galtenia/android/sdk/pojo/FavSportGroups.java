/*
 * A named list of FavSport entries; types stays null until it is set or parsed, so check it before
 * iterating.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * A named group of sport types.
 */
public class FavSportGroups {

	private String name;
	private ArrayList<FavSport> types;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<FavSport> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<FavSport> types) {
		this.types = types;
	}
}
