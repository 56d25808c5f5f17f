package com.galtenia.android.graph.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows you to interact with Loading Layouts.
 */
public interface ILoadingLayout {

	/**
	 * Sets the Text to show in state
	 * {@link PullToRefreshBase.State#PULL_TO_REFRESH}.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Sets the Text to show in state
	 * {@link PullToRefreshBase.State#REFRESHING}.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the Text to show in state
	 * {@link PullToRefreshBase.State#RELEASE_TO_REFRESH}.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Sets the typeface to show in all states.
	 */
	public void setTextTypeface(Typeface typeface);

	/**
	 * Set the Drawable to display on the ImageView, depending on what state we
	 * are currently in.
	 */
	public void setLoadingDrawable(Drawable icon);

	/**
	 * Sets the text shown for the time of the last update, in all states.
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
