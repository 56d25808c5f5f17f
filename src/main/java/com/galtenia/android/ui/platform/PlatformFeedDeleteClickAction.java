/*
 * Deletes a feed when its view is clicked: a background task asks the server to delete the feed by
 * id. On success, the main thread broadcasts an intent carrying the deleted id.
 */
package com.galtenia.android.ui.platform;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.FeedDetail;

public class PlatformFeedDeleteClickAction implements View.OnClickListener {
  
  private FeedDetail mFeedDetail = null;
  
  private Context mContext = null;
  
  public PlatformFeedDeleteClickAction(final Context context, final FeedDetail feedDetail) {
    mContext = context;
    mFeedDetail = feedDetail;
  }
  
  public Context getContext() {
    return mContext;
  }
  
  public void onClick(final View v) {
    // Without a feed there is nothing to delete, so the click does nothing.
    if (mFeedDetail != null) {
      new DeleteAsyncTask().execute(2, new Void[0]);
    }
  }
  
  public class DeleteAsyncTask extends AsyncTask<Void, Void, Boolean> {
    
    protected Boolean doInBackground(final Void... params) {
      Boolean result = false;
      try {
        BizFeed.getInstance().postDeleteFeed(mFeedDetail.getId());
        // Any exception from the request counts as failure, so result is true only when
        // postDeleteFeed returns normally.
        result = true;
      } catch (Exception e) {
        result = false;
        e.printStackTrace();
      }
      return result;
    }
    
    /**
     * The broadcast is sent only when the server deleted the feed, so a failed request leaves the
     * feed on screen.
     */
    protected void onPostExecute(final Boolean result) {
      super.onPostExecute(result);
      if (result && getContext() != null) {
        Intent intent = new Intent();
        // Receivers match on this action and read the id from the "_feed_id" extra.
        intent.setAction("com.galtenia.feed.delete");
        intent.putExtra("_feed_id", mFeedDetail.getId());
        getContext().sendBroadcast(intent);
      }
    }
  }
}
