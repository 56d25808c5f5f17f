package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A tag drawn on the feed picture at x, y; pos 1 puts the label right of the dot, 2 left.
 */
public class PicTag implements Serializable {

	private int id;
	private String name;
	private String model;
	/**
	 * Only 1 and 2 are given a meaning.
	 */
	private int pos;
	/**
	 * x and y are Strings, so parse them as numbers before placing the tag.
	 */
	private String x;
	private String y;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public int getPos() {
		return pos;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
