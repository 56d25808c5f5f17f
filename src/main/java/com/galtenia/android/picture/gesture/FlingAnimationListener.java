package com.galtenia.android.picture.gesture;

/**
 * A listener for the animation
 */
public interface FlingAnimationListener {
	/**
	 * dx and dy are this frame's displacement, not an absolute position.
	 */
	public void onMove(float dx, float dy);
	public void onComplete();
}
