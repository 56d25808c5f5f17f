/*
 * Keeps one scroll position in pixels, mCurrentItem times the item height plus mOffset, and all
 * movement goes through moveBy, which clamps it to the items and splits it again into an item and
 * an offset. A drag calls moveBy directly. Release, like an animated setCurrentItem, hands a
 * distance to animateBy, whose ValueAnimator feeds moveBy in steps until the wheel rests on an
 * item. startScrolling and the animation's end listener share mScrolling, so listeners hear one
 * start and one finish for each scroll that ends by animation.
 */
package com.galtenia.android.graph.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.galtenia.android.graph.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's item views with the current item in the middle between two
 * lines. A drag or fling scrolls it and it always comes to rest on an item; the scrolling
 * listeners hear when a scroll starts and when it has come to rest.
 */
public class WheelView extends View {

    /**
     * The measured height is five item heights, while onDraw draws up to three items on each side
     * of the current one (5 / 2 + 1 = 3), so rows partly shown at the edges still appear during an
     * offset.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DURATION = 300;
    /** Seconds of fling speed that turn into scroll distance. */
    private static final float FLING_TIME = 0.2f;

    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Holds item views by index, each made once through the adapter; setViewAdapter clears it.
     */
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    private final Paint mLinePaint = new Paint();
    private final int mTouchSlop;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /** Pixels the wheel has moved past the current item, towards the next one when positive. */
    private int mOffset;
    private int mItemHeight;
    /**
     * Set by startScrolling so listeners hear only one start per scroll; cleared when the final
     * animation ends.
     */
    private boolean mScrolling;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /** Sets the adapter and reads its items again, also when it is the adapter already set. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemViews.clear();
        mItemHeight = 0;
        // With no items the clamp gives 0: min(index, -1) is -1, then max(0, -1) is 0.
        mCurrentItem = clampIndex(mCurrentItem);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to the item; animated, it scrolls there and tells the scrolling listeners. */
    public void setCurrentItem(int index, boolean animated) {
        index = clampIndex(index);
        if (animated) {
            // Distance from where the wheel is to the target; at height 40, item 2 with offset 0
            // and target 5 gives 200 - 80 = 120.
            animateBy(index * getItemHeight() - getPosition());
        } else {
            stopAnimation();
            mCurrentItem = index;
            mOffset = 0;
            invalidate();
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, getItemsCount() - 1));
    }

    private int getPosition() {
        return mCurrentItem * getItemHeight() + mOffset;
    }

    private View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            // The view is built with no convertView and no parent; callers reach this only when
            // there are items, so mAdapter is set.
            view = mAdapter.getItem(index, null, null);
            mItemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        // Only item 0 is measured and its height is used for every item; it is measured again on
        // later calls while the cached value is still 0.
        if (mItemHeight == 0 && getItemsCount() > 0) {
            View item = getItemView(0);
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mItemHeight = item.getMeasuredHeight();
        }
        // Falls back to 40 dp, 80 px at density 2, when there are no items or item 0 measures 0
        // high.
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    /** Moves the wheel by pixels, keeping it within the first and last item. */
    private void moveBy(int pixels) {
        int itemHeight = getItemHeight();
        // The range is 0 to (count - 1) item heights; with no items the upper bound is negative
        // and the max pins the position to 0.
        int position = Math.max(0, Math.min(getPosition() + pixels, (getItemsCount() - 1) * itemHeight));
        // Rounds to the nearest item, so mOffset stays within half an item: at height 40, position
        // 100 gives item 3 and offset -20, position 99 gives item 2 and offset 19.
        mCurrentItem = (position + itemHeight / 2) / itemHeight;
        mOffset = position - mCurrentItem * itemHeight;
        invalidate();
    }

    private void animateBy(int distance) {
        stopAnimation();
        startScrolling();
        mAnimator = ValueAnimator.ofInt(0, distance).setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Total already applied, so each update moves only by the change since the last one
            // and the moves add up to the distance.
            private int mDone;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                moveBy(value - mDone);
                mDone = value;
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stopAnimation clears or replaces mAnimator before cancel, so a cancelled or
                // superseded animation fails this check and does not end the scroll.
                if (animation == mAnimator) {
                    mAnimator = null;
                    mScrolling = false;
                    // Iterates a copy so a listener may add or remove listeners while being
                    // called.
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        mAnimator.start();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void stopAnimation() {
        ValueAnimator animator = mAnimator;
        // Cleared before cancel so the end listener, which cancel triggers, sees a different
        // animator.
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        // Top of the middle slot; the two lines are drawn at it and one item height below.
        int top = (getHeight() - itemHeight) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        int last = Math.min(getItemsCount() - 1, mCurrentItem + half);
        for (int i = Math.max(0, mCurrentItem - half); i <= last; i++) {
            View item = getItemView(i);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // At height 40, view height 200 and offset 10, the item after the current one lands at
            // 80 + 40 - 10 = 110.
            canvas.translate(0, top + (i - mCurrentItem) * itemHeight - mOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to others when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            stopAnimation();
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (event.getY() - mLastY);
            // Until a scroll starts, a move must exceed the touch slop; the first applied move
            // then includes that slop.
            if (mScrolling || Math.abs(dy) > mTouchSlop) {
                startScrolling();
                // Finger moving down gives positive dy, which moves towards earlier items.
                moveBy(-dy);
                // Advances by the truncated dy, so the fraction dropped by the int cast is kept
                // for the next move.
                mLastY += dy;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Velocity in pixels per second; an upward fling at 1000 px/s gives 1000 * 0.2 = 200
            // px forward.
            mVelocityTracker.computeCurrentVelocity(1000);
            float fling = -mVelocityTracker.getYVelocity() * FLING_TIME;
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            if (mScrolling) {
                int itemHeight = getItemHeight();
                // Float division then rounding: position 100 plus fling 200 at height 40 is 7.5,
                // which rounds to item 8 before clamping.
                int target = clampIndex(Math.round((getPosition() + fling) / itemHeight));
                animateBy(target * itemHeight - getPosition());
            }
            break;
        }
        return true;
    }
}
