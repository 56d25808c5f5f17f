/*
 * Public-field holder for one banner: id, image path and size, title, content, suit and country.
 */
package com.galtenia.android.model;

public class CacheTagFeedsBanner {
	public String id;
	public String imagePath;
	public int imageWidth;
	public int imageHeight;
	public String title;
	public String content;
	public String suit;
	public String country;
}
