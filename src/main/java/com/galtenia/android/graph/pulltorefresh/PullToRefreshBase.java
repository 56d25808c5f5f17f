package com.galtenia.android.graph.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view and lets the user pull it past its start or its end. A pull that is
 * long enough when the finger lifts shows the loading row and calls the OnRefreshListener2;
 * onRefreshComplete hides the row again. The start row is placed by the subclass inside the
 * wrapped view, the end row sits below it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Older names: the same objects as PULL_FROM_START and PULL_FROM_END, so == holds. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public static enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The loading row grows by half of the finger's travel. */
    private static final float FRICTION = 2.0f;

    protected final LoadingLayout mHeaderLayout;
    protected final LoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    /**
     * Starts as BOTH, so both rows respond until setMode narrows this.
     */
    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    /** The row being pulled or refreshing, null while none is. */
    private LoadingLayout mPulledLayout;
    private OnRefreshListener2<T> mOnRefreshListener;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is the pull needed to trigger a refresh, 60dp, and also the row's height while
        // refreshing.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Called inside this constructor, before the subclass's own fields are set, and after
        // mHeaderLayout exists, because the subclass places it.
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets the wrapped view fill whatever the footer leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // The footer is a sibling below the wrapped view, while the header lives inside it.
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates the wrapped view and puts mHeaderLayout at its start.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public boolean isPullToRefreshEnabled() {
        return mMode != Mode.DISABLED;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Shows the start row refreshing (the end row in PULL_FROM_END mode) and calls the listener,
     * as a pull would. Does nothing while disabled or already refreshing.
     */
    public void setRefreshing(boolean doScroll) {
        if (mState != State.REFRESHING && isPullToRefreshEnabled()) {
            startRefreshing(mMode.permitsPullFromStart() ? mHeaderLayout : mFooterLayout);
        }
    }

    /** Hides the loading row; safe to call when nothing is refreshing. */
    public void onRefreshComplete() {
        mState = State.RESET;
        if (mPulledLayout != null) {
            mPulledLayout.reset();
            mPulledLayout = null;
        }
    }

    private void startRefreshing(LoadingLayout layout) {
        mState = State.REFRESHING;
        mPulledLayout = layout;
        layout.refreshing(mRefreshHeight);
        if (mOnRefreshListener != null) {
            if (layout == mHeaderLayout) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch passes through to the wrapped view.
        if (!isPullToRefreshEnabled() || mState == State.REFRESHING) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The pull is measured from this down position, and onTouchEvent uses it too.
            mInitialY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPulledLayout == null) {
            float dy = event.getY() - mInitialY;
            // Only a move past the touch slop picks a row, and only on a side the mode allows and
            // the content is ready at.
            if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mPulledLayout = mHeaderLayout;
            } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mPulledLayout = mFooterLayout;
            }
        }
        // Once a row is picked, the rest of the gesture is intercepted and goes to onTouchEvent.
        return mPulledLayout != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPulledLayout == null || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mInitialY;
            // Moving back past the start clamps to 0 rather than pulling the other row. At density
            // 2 the 120px threshold needs 240px of finger travel.
            int height = (int) (Math.max(0, mPulledLayout == mHeaderLayout ? dy : -dy) / FRICTION);
            mState = height >= mRefreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mPulledLayout.pull(height, mState);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mState == State.RELEASE_TO_REFRESH) {
                // A release past the threshold keeps the row at refresh height and calls the
                // listener; a shorter pull collapses it.
                startRefreshing(mPulledLayout);
            } else {
                // This also clears mPulledLayout, so the next gesture can pick a row afresh.
                onRefreshComplete();
            }
            break;
        }
        return true;
    }
}
