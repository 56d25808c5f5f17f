/*
 * Declares two methods, each receiving the View to use as an empty view.
 */
package com.galtenia.android.graph.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
