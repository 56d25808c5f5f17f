/*
 * Keeps swipe paging from fighting with image panning: the pager intercepts a gesture only when
 * the current page's image is found and is not zoomed.
 */
package com.galtenia.android.picture.gesture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GestureViewPager extends ViewPager {
	public GestureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Multi-finger moves stay with the image for pinching.
		if (((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 1)) || (event.getAction() != MotionEvent.ACTION_MOVE)) {
			// The lookup depends on each page's image view being tagged with its Integer position;
			// with no match, nothing is intercepted.
			GestureImageView view = (GestureImageView)findViewWithTag(Integer.valueOf(getCurrentItem()));
			if (view != null && !view.isZoomed())
				return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
