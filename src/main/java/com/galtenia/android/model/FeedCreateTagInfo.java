package com.galtenia.android.model;

import java.io.Serializable;

/**
 * A tag placed on the picture of a new post, at view pixels x, y;
 * pos 1 puts the label right of the point, 2 left.
 */
public class FeedCreateTagInfo implements Serializable {

	private int id;
	private String name;
	private String model;
	/**
	 * Starts at 0, which is neither side.
	 */
	private int pos;
	private int x;
	private int y;
	private int tagIndex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setTagIndex(int tagIndex) {
		this.tagIndex = tagIndex;
	}
}
