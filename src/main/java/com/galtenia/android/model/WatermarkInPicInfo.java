package com.galtenia.android.model;

import android.graphics.Bitmap;

/**
 * Where a watermark goes on the picture of a new post, in view pixels.
 */
public class WatermarkInPicInfo {

	private int posX;
	private int posY;
	/**
	 * Holds the bitmap itself; unlike the tag classes this is not Serializable.
	 */
	private Bitmap imageBM;

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public Bitmap getImageBM() {
		return imageBM;
	}

	public void setImageBM(Bitmap imageBM) {
		this.imageBM = imageBM;
	}
}
