/*
 * Reports a feed when its view is clicked: a background task sends a report for the feed id, and
 * the main thread then shows a toast saying whether it worked. The user sees a message for both
 * success and failure.
 */
package com.galtenia.android.ui.platform;

import android.content.Context;
import android.view.View;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;

public class PlatformFeedReportClickAction implements View.OnClickListener {
  
  private FeedDetail mFeedDetail = null;
  
  private Context mContext = null;
  
  public PlatformFeedReportClickAction(final Context context, final FeedDetail feedDetail) {
    mContext = context;
    mFeedDetail = feedDetail;
  }
  
  public Context getContext() {
    return mContext;
  }
  
  public void onClick(final View v) {
    if (mFeedDetail != null) {
      new ReportAsyncTask().execute(2, new Void[0]);
    }
  }
  
  public class ReportAsyncTask extends AsyncTask<Void, Void, Boolean> {
    
    protected Boolean doInBackground(final Void... params) {
      Boolean result = false;
      try {
        final int feedId = mFeedDetail.getId();
        // The feed id is passed twice, first as a number and again as a string, so 57 goes out as
        // 57 and "57", with "feed" between them.
        BizDefault.getInstance(getContext().getApplicationContext()).postReportUser(feedId, "feed", String.valueOf(feedId));
        result = true;
      } catch (Exception e) {
        result = false;
        e.printStackTrace();
      }
      return result;
    }
    
    protected void onPostExecute(final Boolean result) {
      super.onPostExecute(result);
      if (getContext() != null) {
        String message = getContext().getString(R.string.str_report_success);  
        // The success text is the default and is replaced only when the task returned false, which
        // includes every caught exception.
        if (result == false) {
          message = getContext().getString(R.string.str_report_failure);
        }
        JumpRouterActionUtil.showToast(getContext().getApplicationContext(), message);
      }
    }
  }
}
