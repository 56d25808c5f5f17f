package com.galtenia.android.picture.gesture;

/**
 * A listener for GestureImageView callbacks
 */
public interface GestureImageViewListener {
	/**
	 * Called when the image has been touched
	 */
	public void onTouch(float x, float y);
	
	/**
	 * Called when the image has been scaled
	 */
	public void onScale(float scale);
	
	/**
	 * Called when the image has been moved
	 */
	public void onPosition(float x, float y);
}
