package com.galtenia.android.picture.gesture;

/**
 * Called once per frame with the elapsed milliseconds until update returns false.
 */
public interface Animation {

	/**
	 * Update the animation
	 * @param view
	 * @param deltaTime
	 * @return true when the animation is updated, false when it is finished
	 */
	public boolean update(GestureImageView view, long deltaTime);
}
