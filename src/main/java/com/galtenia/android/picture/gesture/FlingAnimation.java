package com.galtenia.android.picture.gesture;

/**
 * An animation to make a fling motion
 */
public class FlingAnimation implements Animation {

	private float velocityX, velocityY;
	private float factor = 0.85f;
	private float threshold = 10;
	
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		// Velocity is per second and deltaTime is in milliseconds, so 1000 px/s over 16 ms moves
		// 16 px.
		float dx = velocityX * (deltaTime / 1000f);
		float dy = velocityY * (deltaTime / 1000f);
		// Decay is per frame, not per second. With 0.85, ten frames leave about 20% of the speed.
		velocityX = velocityX * factor;
		velocityY = velocityY * factor;
		// The fling continues only while both axes exceed the threshold.
		boolean moreupdate = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
		
		if (listener != null) {
			listener.onMove(dx, dy);
			
			if (!moreupdate) {
				listener.onComplete();
			}
		}
		
		return moreupdate;
	}

	/**
	 * @param velocityX the velocityX to set
	 */
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	/**
	 * @param velocityY the velocityY to set
	 */
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	/**
	 * @param factor the factor to set
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
