/*
 * Shows one feed at the top of a comment list, and lets the user page through its comments and
 * post new ones or replies. setCacheFeedDetail supplies the feed. When that feed lacks a user, it
 * is fetched again in the background and fed back through the same method. The header cell built
 * in getListViewHeader is filled from the feed whenever both exist. Comment pages load from the
 * bottom edge in pages of mPageSize; the first page replaces the adapter's contents and later
 * pages append. Tapping a comment makes its author the reply target, and SendCommentAsyncTask
 * posts the text to the feed or to that author.
 */
package com.galtenia.android.ui.fragment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.emojicon.EmojiconEditText;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.CommentList;
import com.galtenia.android.sdk.pojo.FeedComment;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterFeedComments;
import com.galtenia.android.ui.control.ControlGalteniaCell;
import com.galtenia.android.ui.control.ControlVideoView;
import com.galtenia.android.utils.IMEUtils;

/**
 * 
 * 动态评论功能
 * 
 */
public class FragmentFeedComments extends FragmentParentList<FeedComment> {

    private EmojiconEditText mEditTextComment;
    private ImageView mImageViewSwitch;
    /**
     * Tracks which icon the input switch shows; each tap flips it and swaps between the emotion
     * and keypad drawables.
     */
    private boolean isInputKeypad = true;
    private boolean isInputKeypadOpened = false;
    private AdapterFeedComments mAdapterFeedComments;
    private ControlGalteniaCell mControlFeedCell;
    private FeedDetail mCacheAdsFeedDetail;
    private FrameLayout mControlCellLayout;
    private ControlVideoView mControlVideoView;
    private ImageView mImagePlayButton;
    /**
     * The comment being replied to. Null means a comment on the feed itself, which is sent with a
     * target user id of 0.
     */
    private FeedComment mFeedComment = null;
    /**
     * One-shot request to scroll to the first comment after the next successful load; it is
     * cleared once used.
     */
    private boolean isAutoScroll;

    /**
     * Page size for comment loads; the offset of a page is mPageIndex times this value.
     */
    protected int mPageSize = 15;

    @Override
    public void onStart() {
        super.onStart();
        // When comments are already loaded on return to the screen, the pending scroll is dropped
        // so the list does not jump.
        if (isAutoScroll && mAdapterFeedComments != null && mAdapterFeedComments.getCount() > 0) {
            isAutoScroll = false;
        }
    }

    @Override
    protected void initBodyControl(View v) {
        super.initBodyControl(v);
        RelativeLayout layout = (RelativeLayout) v
                .findViewById(R.id.id_resize_layout_fragment_feed_comments);
        mEditTextComment = (EmojiconEditText) v.findViewById(R.id.id_edit_fragment_feed_comments);
        mEditTextComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Text is trimmed only for this emptiness check. Blank input is consumed by
                // returning true, and nothing is sent.
                String inputText = v.getText().toString().trim();
                if (StringUtil.isEmptyOrNull(inputText)) {
                    return true;
                }
                // The action cases only log. Every non-blank action, including any not listed,
                // falls through to the send below.
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                        LogUtil.d("cgm", "cgm null for default_content: " + inputText);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        LogUtil.d("cgm", "cgm action send for email_content: " + inputText);
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        LogUtil.d("cgm", "cgm done for number_content: " + inputText);
                        break;
                }
                onCallSendCommentTaskAction();
                LogUtil.d("cgm", "cgm send msg: " + inputText);
                return true;
            }
        });
        mImageViewSwitch = (ImageView) v.findViewById(R.id.id_icon_fragment_feed_comments);
        mImageViewSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInputKeypad) {
                    mImageViewSwitch.setImageResource(R.drawable.drawable_input_emotion);
                } else {
                    mImageViewSwitch.setImageResource(R.drawable.drawable_input_keypad);
                }
                isInputKeypad = !isInputKeypad;

            }
        });

        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions above zero are shifted down by 2 to skip the rows ahead of the
                // comments. For example, row 2 picks comment 0, while row 1 becomes -1 and is
                // skipped.
                if (position > 0) {
                    position = position - 2;
                }
                if (position >= 0) {
                    FeedComment feedComment = mAdapterFeedComments
                            .getItem(position);
                    if (feedComment != null) {
                        FragmentFeedComments.this.mFeedComment = feedComment;
                        // The hint shows the reply target's nickname, so the user sees who the
                        // next comment goes to.
                        mEditTextComment.setHint(getString(
                                R.string.str_comment_reply_hint, feedComment
                                        .getUser().getNickname()));
                    }
                }
            }
        });

        View vSend = v.findViewById(R.id.id_send_fragment_feed_comments);
        vSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallSendCommentTaskAction();
            }
        });

    }

    @Override
    protected int getViewContentLayout() {
        return R.layout.fragment_feed_comments;
    }

    @Override
    protected ListAdapter getAdapterContent() {
        if (mAdapterFeedComments == null) {
            mAdapterFeedComments = new AdapterFeedComments(getActivity());
        }
        return mAdapterFeedComments;
    }

    @Override
    protected View getListViewHeader() {
        // The header is built only once. Later calls return the same layout, and
        // setCacheFeedDetail updates it in place.
        if (mControlFeedCell == null) {
            mControlFeedCell = new ControlGalteniaCell(getActivity());
            mControlFeedCell.setOnClickListener(mControlFeedCell);
            mControlFeedCell.setBackgroundResource(R.color.color_white);
            mControlFeedCell.setPadding(0, 0, 0, 10);
            mControlFeedCell.setLikedStatusChangeListener(new ControlGalteniaCell.LikedStatusChangeListener() {

                @Override
                public void onLikedStatusChanged(int counterType, FeedDetail feedDetail) {
                    // A like change re-binds the cell with the updated feed so its counts redraw.
                    mControlFeedCell.setFeedDetail(feedDetail);
                }
            });
            mControlFeedCell.setOnCommentClickListener(new ControlGalteniaCell.OnCommentClickListener() {
                @Override
                public void onCommentClick() {
                    // Clearing the reply target turns the next comment back into a comment on the
                    // feed and restores the default hint.
                    FragmentFeedComments.this.mFeedComment = null;
                    mEditTextComment.setHint(R.string.str_comment_input_hint);
                    if (isInputKeypadOpened) {
                    }
                }
            });
            mControlCellLayout = (FrameLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_feed_cell_group, null);
            mControlVideoView = (ControlVideoView) mControlCellLayout
                    .findViewById(R.id.id_video_item_feed_cell_group);
            mImagePlayButton = (ImageView) mControlCellLayout
                    .findViewById(R.id.id_image_item_feed_cell_group);
            // Inserted at index 0 so the feed cell sits beneath the video view and play button
            // already in the inflated layout.
            mControlCellLayout.addView(mControlFeedCell, 0);
            // A feed without a user is still loading its detail. Binding then waits until
            // setCacheFeedDetail receives the full feed.
            if (mCacheAdsFeedDetail != null && mCacheAdsFeedDetail.getUser() != null) {
                mControlFeedCell.setFeedDetail(mCacheAdsFeedDetail);
                // Only video feeds keep the video view; other categories hide it along with the
                // play button.
                if (mCacheAdsFeedDetail.getCat() == ControlGalteniaCell.CAT_VIDEO) {
                    mControlVideoView.setFeedDetail(mCacheAdsFeedDetail);
                } else {
                    mControlVideoView.setVisibility(View.GONE);
                    mImagePlayButton.setVisibility(View.GONE);
                }
            }
        }
        return mControlCellLayout;
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    public void openRequestFocus() {
        // Null until initBodyControl has run, so calls made before the view exists are ignored.
        if (mEditTextComment != null) {
            mEditTextComment.requestFocus();
        }
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only a pull at the bottom edge of the list triggers a load.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    public void setCacheFeedDetail(FeedDetail feedDetail) {
        this.mCacheAdsFeedDetail = feedDetail;
        if (mCacheAdsFeedDetail != null) {
            // Embedded comments are dropped, because comments are shown only from the paged loads
            // below.
            mCacheAdsFeedDetail.setComments(null);
        }
        // A feed without a user is treated as incomplete. Its full detail is fetched and comes
        // back into this method through FeedDetailAsyncTask.
        if (mCacheAdsFeedDetail != null && mCacheAdsFeedDetail.getUser() == null) {
            onCallLoadFeedDetailTask();
        } else {
            // Before getListViewHeader has run, the header fields are null; the header then binds
            // the feed itself when it is built.
            if (mControlFeedCell != null && mCacheAdsFeedDetail != null) {
                mControlFeedCell.setFeedDetail(mCacheAdsFeedDetail);
                if (mControlVideoView != null
                        && mCacheAdsFeedDetail.getCat() == ControlGalteniaCell.CAT_VIDEO) {
                    mControlVideoView.setFeedDetail(mCacheAdsFeedDetail);
                } else if (mControlVideoView != null && mImagePlayButton != null) {
                    mControlVideoView.setVisibility(View.GONE);
                    mImagePlayButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public FeedDetail getCacheFeedDetail() {
        return mCacheAdsFeedDetail;
    }

    @Override
    protected ResultAsyncTask<FeedComment> onExecuteLoadResultTask(int pageIndex, int pageSize) {
        ResultAsyncTask<FeedComment> result = new ResultAsyncTask<FeedComment>();
        try {
            // Needs mCacheAdsFeedDetail to be set first. If it is null, the exception is caught
            // and the load fails with a null result.
            int feedId = mCacheAdsFeedDetail.getId();
            // Uses the mPageIndex field and mPageSize rather than the parameters. For example,
            // mPageIndex 2 with size 15 gives an offset of 30.
            int offsetCurrent = mPageIndex * mPageSize;
            CommentList comments = BizManager.getInstance()
                    .getCommentByTypeNId("feed", feedId, offsetCurrent,
                            mPageSize);
            // A null comment list, or an exception, makes the whole result null: a failure.
            if (comments == null) {
                result = null;
            } else {
                result.tObjectArray = comments.getValues();
                this.isHasMore = comments.isHas_more();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<FeedComment> result) {
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        if (isSuccess) {
            if (mAdapterFeedComments != null) {
                // Page 0 replaces the adapter's list, so a reload drops stale comments; later
                // pages append.
                if (result.pageIndex == 0) {
                    mAdapterFeedComments.setArrayList(result.tObjectArray);
                } else {
                    mAdapterFeedComments.addArrayList(result.tObjectArray);
                }
            }

            if (isAutoScroll && mPullListView != null) {
                isAutoScroll = false;
                // Selecting the position equal to the header count lands on the first comment row,
                // just past the feed header.
                mPullListView.getRefreshableView().setSelection(mPullListView.getRefreshableView().getHeaderViewsCount());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * 执行提交评论内容功能列表:<br/>
     * 
     * 
     */
    public void onCallSendCommentTaskAction() {
        String content = mEditTextComment.getEditableText().toString();
        // Only null or empty text is refused with a toast; otherwise a new task posts the content.
        if (StringUtil.isEmptyOrNull(content)) {
            String message = getString(R.string.str_comment_empty_toast);
            JumpRouterActionUtil.showToast(getActivity(), message);
        } else {
            new SendCommentAsyncTask().execute(2, content);
        }
    }

    /**
     * 
     * 提交评论任务 <br/>
     * 
     */
    public class SendCommentAsyncTask extends AsyncTask<String, Void, ResultAsyncTask<FeedComment>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isInputKeypad) {
            }

        }

        @Override
        protected ResultAsyncTask<FeedComment> doInBackground(String... params) {
            ResultAsyncTask<FeedComment> result = new ResultAsyncTask<FeedComment>();
            FeedComment feedComment;
            try {
                int feedId = mCacheAdsFeedDetail.getId();
                // 0 marks a comment on the feed itself; a reply target supplies its author's id
                // instead.
                int toUserId = 0;
                if (mFeedComment != null) {
                    toUserId = mFeedComment.getUser().getId();
                }
                feedComment = BizManager.getInstance()
                        .postCommentCreate("feed", feedId, params[0],
                                toUserId);
                result.tObject = feedComment;
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure the result is still returned, with tObject left null and the
                // exception message stored.
                result.errMessage = ex.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultAsyncTask<FeedComment> result) {
            super.onPostExecute(result);
            // Skips all UI work once the activity is gone or closing, since its views can no
            // longer be used.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (result != null && result.tObject != null) {
                FeedComment feedComment = result.tObject;
                if (mAdapterFeedComments != null) {
                    mAdapterFeedComments.addFeedComment(feedComment);
                    // The new comment is appended locally rather than reloaded, and the list
                    // scrolls to the last item to show it.
                    mPullListView.getRefreshableView().setSelection(
                            mAdapterFeedComments.getCount() - 1);
                    if (mEditTextComment != null) {
                        mEditTextComment.setText("");
                    }
                }
            }
            // The keyboard is hidden after both success and failure.
            IMEUtils.hideIME(getActivity());
        }
    }

    /**
     * 查询最新的数据任务 <br/>
     * 
     */
    public class FeedDetailAsyncTask extends AsyncTask<Integer, Void, ResultAsyncTask<FeedDetail>> {

        @Override
        protected ResultAsyncTask<FeedDetail> doInBackground(Integer... params) {
            ResultAsyncTask<FeedDetail> result = new ResultAsyncTask<FeedDetail>();
            try {
                int feedId = mCacheAdsFeedDetail.getId();
                FeedDetail feedDetail = BizManager.getInstance()
                        .getFeedById(feedId);
                // On failure tObject stays null, so onPostExecute leaves the cached feed
                // untouched.
                result.tObject = feedDetail;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultAsyncTask<FeedDetail> result) {
            super.onPostExecute(result);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (result != null && result.tObject != null) {
                // Passing the fresh detail back through setCacheFeedDetail binds it to the header
                // when the header exists.
                setCacheFeedDetail(result.tObject);
            }
        }
    }

    public void onCallLoadFeedDetailTask() {
        // Loads the full detail of the cached feed by its id in the background.
        new FeedDetailAsyncTask().execute(2, new Integer[0]);
    }
}
