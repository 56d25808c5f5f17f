/*
 * Draws a row of circles, one per page of the attached pager's adapter. The current page's circle
 * uses the fill paint and the others use the page paint, and each can also have an outline.
 * setViewPager registers the indicator as the pager's page-change listener and records the pager's
 * current item. From then on, onPageSelected moves the highlight, and every callback is forwarded
 * to the listener set on the indicator. onMeasure and onDraw both derive size and spacing from the
 * radius.
 */
package com.galtenia.android.graph.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the pager, with the current page's dot filled. It takes the
 * pager's page-change callbacks and passes each on to the listener set on it.
 */
public class ColorCirclePageIndicator extends View implements PageIndicator {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public ColorCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3 dp, scaled by the screen density.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x33000000);
        mFillPaint.setColor(0xFF3A8EE6);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(0x66000000);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // A new radius changes the measured size, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, which measures to just the stroke width plus
        // padding and draws no circles.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dots are one radius apart.
        int count = getCount();
        // Each circle is 2r wide with a gap of r between circles. With r = 6 px and 4 pages, that
        // is 48 + 18 = 66 px, plus the stroke width.
        float width = count * 2 * mRadius + Math.max(0, count - 1) * mRadius + mStrokePaint.getStrokeWidth();
        float height = 2 * mRadius + mStrokePaint.getStrokeWidth();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // The row, (3 * count - 1) * r wide, is centred in the full view width, and r is added to
        // reach the first circle's centre. With width 100, r 6 and 4 pages: (100 - 66) / 2 + 6 =
        // 23.
        float cx = (getWidth() - (3 * count - 1) * mRadius) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Successive centres are 3r apart: one diameter plus one radius of gap.
        for (int i = 0; i < count; i++, cx += 3 * mRadius) {
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
            // Paint treats a stroke width of 0 as a hairline, so this check is what turns outlines
            // off.
            if (mStrokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
            }
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Takes the pager's single listener slot. Callers who need the page callbacks register
        // through setOnPageChangeListener on the indicator instead.
        view.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires setViewPager to have been called first; mViewPager is dereferenced without a
        // check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This is the only callback that moves the highlight; scrolling and state changes are only
        // forwarded.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
