/*
 * One search suggestion, whose source string tells which kind of item id refers to. Every field
 * except icon has a setter, so a suggestion can also be built or changed in code.
 */
package com.galtenia.android.sdk.pojo;

/**
 * A search suggestion; source is "brand", "event" or a keyword kind.
 */
public class BrandDiscoverSearch {

	private int id;
	private String name;
	private String icon;
	private int count;
	private String source;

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

	/**
	 * icon has no setter, so a suggestion built in code keeps icon null.
	 */
	public String getIcon() {
		return icon;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
