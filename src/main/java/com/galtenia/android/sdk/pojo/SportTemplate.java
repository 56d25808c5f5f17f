package com.galtenia.android.sdk.pojo;

/**
 * A picture watermark template: image URL and target size in pixels.
 */
public class SportTemplate {

	private String watermark;
	private int watermark_width;
	private int watermark_height;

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
