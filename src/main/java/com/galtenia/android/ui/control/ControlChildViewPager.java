/*
 * Records where each touch goes down. On every later move, if the horizontal distance from that
 * point is larger than the vertical one, it asks the parent to stop intercepting. Every event is
 * still handed to ViewPager's own handling.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside a list row: once a drag turns out horizontal, the list no longer takes it.
 */
public class ControlChildViewPager extends ViewPager {

    private float mDownX, mDownY;

    public ControlChildViewPager(Context context) {
        super(context);
    }

    public ControlChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This down point is the origin for every move in the same gesture.
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
