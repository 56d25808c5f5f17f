/*
 * Lays a menu container under a content container that fills the view. The menu is revealed by
 * moving the content right by mOpenRatio times the menu width, and the menu itself can move along
 * by a scale. slide changes the ratio either at once or through a ValueAnimator. It fires onOpen
 * or onClose when mShowing flips, and mEndPending makes sure onOpened or onClosed fires once the
 * motion ends. Touch handling claims horizontal swipes that start in the left margin, or any touch
 * on the content while the menu is open, and turns finger movement into ratio changes. On release,
 * the menu slides to the side the finger moved toward.
 */
package com.galtenia.android.graph.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying left of the content: the content slides right to uncover it, by call or by a
 * horizontal swipe. Opening and closing report onOpen/onClose when they start and
 * onOpened/onClosed when the slide ends.
 */
public class SlidingMenu extends ViewGroup {

    /** The menu side. */
    public static final int LEFT = 0;
    /** The closed content can be swiped open from its left margin. */
    public static final int TOUCHMODE_MARGIN = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /**
     * The slide animation's length in milliseconds. It is the same whatever fraction of the slide
     * remains.
     */
    private static final int DURATION = 250;

    /**
     * Holds the menu view. It is added first, so it draws under the content.
     */
    private final FrameLayout mBehind;
    /**
     * Holds the content view. Only its translation changes; its layout always fills the whole
     * view.
     */
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    /**
     * Width of the 48 dp strip at the left edge where a drag can open the closed menu.
     */
    private final int mMarginWidth;
    private final Paint mFadePaint = new Paint();
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    /**
     * Pixels of content that stay in view when the menu is open; the menu width is the view width
     * minus this.
     */
    private int mBehindOffset;
    private float mBehindScrollScale;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /** 0 when the content covers the menu, 1 when the menu is fully open. */
    private float mOpenRatio;
    private boolean mShowing;
    /** Set while onOpened or onClosed is owed for the last change of mShowing. */
    private boolean mEndPending;
    /**
     * The running slide animation, or null. onAnimationEnd compares against it so that only the
     * latest animation finishes a slide.
     */
    private ValueAnimator mAnimator;
    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;
    private OnCloseListener mCloseListener;
    private OnClosedListener mClosedListener;
    /**
     * The down point anchors the slop and direction tests. mLastX is the previous event's x, so
     * each move adds only its own delta to the ratio.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * mCanDrag is decided at ACTION_DOWN; mDragging is set once the horizontal movement passes the
     * touch slop.
     */
    private boolean mCanDrag;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        mBehind = new FrameLayout(context);
        // The menu starts invisible and is shown only while the open ratio is above 0.
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        // The content hides the menu, so it needs the window's opaque background.
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        addView(mBehind);
        // Adding mAbove after mBehind puts the content on top in drawing order.
        addView(mAbove);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setMenu(View view, ViewGroup.LayoutParams params) {
        mBehind.removeAllViews();
        mBehind.addView(view, params);
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** The width of content that stays in sight when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        // Only layout is requested: onMeasure uses the new offset for the menu width, and onLayout
        // reapplies the ratio.
        requestLayout();
    }

    /** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    public void setMode(int mode) {
        // Only the LEFT menu exists.
    }

    /** TOUCHMODE_MARGIN lets the closed content be swiped open; any other value does not. */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** How dark the menu is drawn while closed, 0 to 1; it brightens as it opens. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void showMenu(boolean animate) {
        slide(true, animate);
    }

    public void showContent() {
        slide(false, true);
    }

    private void slide(boolean open, boolean animate) {
        // onOpen or onClose fires only when the target differs from mShowing, so a repeated
        // showMenu does not repeat it. mEndPending then records that the matching end callback is
        // owed.
        if (open != mShowing) {
            mShowing = open;
            mEndPending = true;
            if (open && mOpenListener != null) {
                mOpenListener.onOpen();
            } else if (!open && mCloseListener != null) {
                mCloseListener.onClose();
            }
        }
        // stopAnimation clears mAnimator before cancelling, so the cancelled animation's
        // onAnimationEnd does not match mAnimator and does not fire an end callback.
        stopAnimation();
        if (!animate) {
            // Without animation, the ratio jumps straight to its end value and any owed end
            // callback fires at once.
            setOpenRatio(open ? 1 : 0);
            onSlideEnd();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOpenRatio, open ? 1 : 0).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenRatio((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animation still stored in mAnimator completes the slide; end events
                // from cancelled or replaced animators are ignored.
                if (animation == mAnimator) {
                    mAnimator = null;
                    onSlideEnd();
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        ValueAnimator animator = mAnimator;
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    private void onSlideEnd() {
        // Keeps onOpened or onClosed from firing twice, or firing with no change of mShowing, for
        // example when showContent is called while already closed.
        if (!mEndPending) {
            return;
        }
        mEndPending = false;
        if (mShowing && mOpenedListener != null) {
            mOpenedListener.onOpened();
        } else if (!mShowing && mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }

    private int getMenuWidth() {
        // A view 720 px wide with a 120 px offset gives a 600 px menu. An offset wider than the
        // view gives 0.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void setOpenRatio(float ratio) {
        mOpenRatio = ratio;
        int width = getMenuWidth();
        // The content moves right by ratio times the menu width: at ratio 0.5 with a 600 px menu,
        // that is 300 px.
        mAbove.setTranslationX(ratio * width);
        // The menu starts shifted left by width times scale and reaches 0 when fully open. With
        // scale 0.25 and width 600, ratio 0 gives -150 and ratio 1 gives 0.
        mBehind.setTranslationX(-(1 - ratio) * width * mBehindScrollScale);
        // Hiding the menu at ratio 0 keeps it from drawing behind the closed content.
        mBehind.setVisibility(ratio > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 takes the parent's size for AT_MOST and EXACTLY
        // specs, and 0 for an unspecified spec.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        // The menu is measured to the view width minus the behind offset, never below 0.
        mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are laid out at the origin. All movement comes from translationX, so the
        // layout does not depend on the ratio.
        mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
        mAbove.layout(0, 0, r - l, b - t);
        // Reapplies the translations, because a new size can change the menu width that the ratio
        // is scaled by.
        setOpenRatio(mOpenRatio);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // left is the content's current left edge. The fade and the shadow cover the uncovered
        // menu area to its left.
        int left = (int) mAbove.getTranslationX();
        if (left <= 0) {
            return;
        }
        // Alpha falls linearly as the menu opens: a fade degree of 0.6 at ratio 0.5 gives 255 *
        // 0.6 * 0.5 = 76.5, truncated to 76.
        mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mOpenRatio)), 0, 0, 0));
        canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
        if (mShadowDrawable != null) {
            // The shadow sits just left of the content edge and is mShadowWidth pixels wide.
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = event.getX();
            mDownY = event.getY();
            mDragging = false;
            // While closed, a drag can start only inside the margin strip, and only when the touch
            // mode is TOUCHMODE_MARGIN. While open, any touch can drag.
            mCanDrag = mShowing || mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth;
            // While open, every touch on the content belongs to the menu: a tap closes it.
            return mShowing && mDownX >= mAbove.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(event.getX() - mDownX);
            // Intercepts once horizontal travel passes the slop and is larger than vertical
            // travel, which leaves vertical scrolling to the content.
            return mCanDrag && dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Keeps receiving the gesture after a down only when a drag is possible.
            return mCanDrag;
        case MotionEvent.ACTION_MOVE:
            // A down on the open content is intercepted before any movement, so this slop check is
            // what tells a tap apart from a drag.
            if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                mDragging = true;
                stopAnimation();
            }
            // The positive menu width check prevents a division by zero when the offset fills the
            // whole view.
            if (mDragging && getMenuWidth() > 0) {
                // Each move turns the finger's x delta into a ratio change: 60 px on a 600 px menu
                // adds 0.1. The result is clamped to 0 to 1.
                float ratio = mOpenRatio + (event.getX() - mLastX) / getMenuWidth();
                setOpenRatio(Math.max(0, Math.min(1, ratio)));
                mLastX = event.getX();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                // The menu ends up on the side the finger was moving to.
                slide(event.getX() > mDownX, true);
            } else if (mShowing) {
                // A tap without a drag on the open content closes the menu.
                showContent();
            }
            mDragging = false;
            return true;
        }
        // Any other action, such as an extra pointer, is consumed as well.
        return true;
    }
}
