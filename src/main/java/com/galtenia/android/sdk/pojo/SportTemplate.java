package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A picture watermark template: image URL and target size in pixels.
 */
public class SportTemplate implements Serializable {

	private int id;
	private String watermark;
	/**
	 * Width over height gives the ratio, so 300 by 150 is 2:1. Check that the height is not 0
	 * before dividing.
	 */
	private int watermark_width;
	private int watermark_height;

	public int getId() {
		return id;
	}

	public String getWatermark() {
		return watermark;
	}

	public int getWatermark_width() {
		return watermark_width;
	}

	public int getWatermark_height() {
		return watermark_height;
	}
}
