/*
 * Callback that receives the FeedTagInfo item that was clicked.
 */
package com.galtenia.android.listener;

import com.galtenia.android.model.FeedTagInfo;

public interface OnHistoryTagClickListener {

	public void onItemClick(FeedTagInfo item);
}
