package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * A sport-type group of the post page.
 */
public class DefaultType {

	private String name;
	/**
	 * No setter; a DefaultType built in code keeps types null.
	 */
	private ArrayList<SportType> types;

	public String getName() {
		return name;
	}

	public ArrayList<SportType> getTypes() {
		return types;
	}
}
