package com.galtenia.android.picture.gesture;

/**
 * A listener for the animation
 */
public interface ZoomAnimationListener {
	public void onZoom(float zoom, float x, float y);
	public void onComplete();
}
