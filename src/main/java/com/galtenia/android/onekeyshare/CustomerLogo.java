/*
 * Plain holder pairing a logo bitmap with a label and a click listener.
 */
package com.galtenia.android.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener; //标签上的点击监听
}
