package com.galtenia.android.sdk.pojo;

/**
 * A liked sport as the profile update sends it.
 */
public class FavSportPost {

	/**
	 * Both fields stay 0 until their setters run.
	 */
	private int typeid;
	private int level;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
