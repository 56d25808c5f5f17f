/*
 * Shows the progress row for one end of a pull-to-refresh view, with its height and text driven by
 * the wrapping view. pull sizes the row to the pull distance and picks the pull or release label
 * from the state. refreshing sets a fixed height and shows the spinner, and reset collapses the
 * row to zero. Each height change only stores the value and requests layout; onMeasure then forces
 * that height.
 */
package com.galtenia.android.graph.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading row shown while pulling and refreshing, built in code: an icon, a spinner while
 * refreshing, the state's label and the optional last-update line. Its height follows the pull.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mIcon;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel = "Loading...";
    private int mVisibleHeight;

    /**
     * start picks the refresh wording for the row at the start and the load-more wording for the
     * row at the end.
     */
    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        mPullLabel = start ? "Pull to refresh" : "Pull to load more";
        mReleaseLabel = start ? "Release to refresh" : "Release to load more";
        mIcon = new ImageView(context);
        // The icon stays hidden until setLoadingDrawable gives it a non-null drawable.
        mIcon.setVisibility(GONE);
        addView(mIcon);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        // 8 dp of horizontal padding separates the text block from the icon and spinner beside it.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, 0, pad, 0);
        mLabel = new TextView(context);
        mLabel.setText(mPullLabel);
        texts.addView(mLabel);
        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(12);
        mSubLabel.setVisibility(GONE);
        texts.addView(mSubLabel);
        addView(texts);
    }

    void pull(int height, PullToRefreshBase.State state) {
        setVisibleHeight(height);
        // Every state except RELEASE_TO_REFRESH shows the pull label, so the text flips when the
        // pull height reaches the refresh threshold and flips back if the finger retreats.
        mLabel.setText(state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel);
    }

    void refreshing(int height) {
        setVisibleHeight(height);
        // The spinner is shown beside the icon rather than in its place; reset hides it again.
        mLabel.setText(mRefreshingLabel);
        mProgress.setVisibility(VISIBLE);
    }

    void reset() {
        setVisibleHeight(0);
        mLabel.setText(mPullLabel);
        mProgress.setVisibility(GONE);
    }

    private void setVisibleHeight(int height) {
        mVisibleHeight = height;
        // The stored height only takes effect in onMeasure during the next layout pass.
        requestLayout();
    }

    /** As tall as the pull has made it, whatever height its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing an EXACTLY spec of 0 collapses the row completely while nothing is pulled.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mVisibleHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The label setters only store the text. The visible label changes at the next pull,
        // refreshing or reset call.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface typeface) {
        mLabel.setTypeface(typeface);
        mSubLabel.setTypeface(typeface);
    }

    @Override
    public void setLoadingDrawable(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // A null label hides the line; an empty one leaves it visible but blank.
        mSubLabel.setVisibility(label == null ? GONE : VISIBLE);
    }
}
