package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.fragment.FragmentFeedComments;

/**
 * A feed and its comments. A feed that holds only its id is fetched by the fragment. When the feed
 * is deleted here, the list that opened this screen (request 1999) gets RESULT_OK with
 * "_feed_id".
 */
public class ActivityFeedComments extends ActivityParentFragment {

    private FragmentFeedComments mFragmentFeedComments = null;
    private FeedDetail mFeedDetail = null;
    private boolean isAutoScroll = false;
    private boolean isForComment = false;

    /**
     * The delete action of the share sheet broadcasts the deleted feed's id.
     */
    private BroadcastReceiver mFeedDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is missing; only a broadcast for the feed shown here closes the
            // screen.
            int feedId = intent.getIntExtra("_feed_id", -1);
            if (mFeedDetail != null && feedId == mFeedDetail.getId()) {
                Intent data = new Intent();
                data.putExtra("_feed_id", feedId);
                // The id goes back to the opener with RESULT_OK before the screen closes.
                ActivityFeedComments.this.setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.str_title_feed_comments));
        if (getIntent() != null) {
            mFeedDetail = (FeedDetail) getIntent().getSerializableExtra("_feed_detail");
            isAutoScroll = getIntent().getBooleanExtra("_auto_scroll", false);
            isForComment = getIntent().getBooleanExtra("_for_comment", false);
        }
        if (isForComment) {
            // Opened to write a comment: the keyboard comes up with the focused input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Registered once per screen and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(mFeedDeleteReceiver, new IntentFilter("com.galtenia.feed.delete"));
    }

    @Override
    protected Fragment getFragmentContent() {
        if (mFragmentFeedComments == null) {
            mFragmentFeedComments = new FragmentFeedComments();
        }
        // Set on every call, so a reused fragment still gets this screen's feed and scroll flag.
        mFragmentFeedComments.setCacheFeedDetail(mFeedDetail);
        mFragmentFeedComments.setAutoScroll(isAutoScroll);
        return mFragmentFeedComments;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The input exists once the fragment's view is built, which has happened by now.
        if (isForComment) {
            // Cleared first so a later onStart, such as coming back from another screen, does not
            // focus the input again.
            isForComment = false;
            mFragmentFeedComments.openRequestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFeedDeleteReceiver);
        super.onDestroy();
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }
}
