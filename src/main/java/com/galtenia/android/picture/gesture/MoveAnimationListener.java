package com.galtenia.android.picture.gesture;

/**
 * A listener for the animation
 */
public interface MoveAnimationListener {
	public void onMove(float x, float y);
}
