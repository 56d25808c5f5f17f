/*
 * Lets the user edit a space-separated list of "#topic" entries and hands the parsed topics back
 * to the caller as an activity result. initRuntimeEnv reads the incoming topics from the intent,
 * and initBodyControl writes them into the input, wires the listeners and builds the history rows
 * from a SharedPreferences-backed list. It also starts GetTopicAsyncTask, which appends rows of
 * hot topics when it returns. Tapping any history or hot chip appends that topic to the input, and
 * the remove icon on a history chip deletes it from the stored history and redraws the history
 * section. Finishing through the IME done key or the nav action parses the input, moves those
 * topics to the front of the stored history and sets RESULT_OK.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.DensityUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.ui.ScreenSizeInfo;
import com.galtenia.android.utils.IMEUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySelTopic extends ActivityParentFragment implements View.OnClickListener {

    /**
     * The input text has the form "#a #b #": each topic carries the prefix, and topics are
     * separated by single spaces.
     */
    public static final String _TOPIC_SEPARATOR = " ";
    public static final String _TOPIC_PREFIX = "#";
    private EditText mEtTopicInput;
    private ImageView mIvClearInput;
    private LinearLayout mLlAllTopicContainer;
    private LinearLayout mLlHistoryTopic;

    /**
     * Holds the topics passed in through the intent, which initBodyControl uses to prefill the
     * input. setResultAndFinish replaces it with the parsed result.
     */
    private ArrayList<String> mArrTopic;
    /**
     * Spacing in pixels, from 10 sp, used for the chip margins, the row margins and the hot chip
     * padding.
     */
    private int mCommonMargin;

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public void onNavIconRightClickAction() {
        // Shares the same parse-save-return path as the IME done key.
        setResultAndFinish();
    }

    /**
     * Parses the input into topics, saves them to history and returns them under the same extra
     * key that initRuntimeEnv reads.
     */
    private void setResultAndFinish() {
        // Every '#' is removed, including any inside a topic, and runs of spaces yield empty
        // pieces that the loop drops. For example, "#a  #b #" becomes "a  b ", which splits to
        // ["a", "", "b"] and keeps [a, b].
        String strTopics = mEtTopicInput.getText().toString().trim().replace(_TOPIC_PREFIX, "");
        String[] arrStrTopics = strTopics.split(_TOPIC_SEPARATOR);
        mArrTopic = new ArrayList<String>();
        for (String strTopic : arrStrTopics) {
            if (!StringUtil.isEmptyOrNull(strTopic)) {
                mArrTopic.add(strTopic);
            }
        }
        Intent data = new Intent();
        if (null != mArrTopic) {
            // History is written before finish so the next opening of this screen shows these
            // topics first.
            saveHistory(mArrTopic);
            data.putStringArrayListExtra("_feed_post_topic_add", mArrTopic);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public String getActivityNavTextRight() {
        return getApplicationContext().getResources().getString(R.string.str_complete_right);
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_sel_topic);
        mEtTopicInput = (EditText) findViewById(R.id.id_et_topic_input_activity_sel_topic);
        mIvClearInput = (ImageView) findViewById(R.id.id_iv_clear_input_activity_sel_topic);

        mLlAllTopicContainer = (LinearLayout) findViewById(R.id.id_ll_topic_container_activity_sel_topic);
        mLlHistoryTopic = (LinearLayout) findViewById(R.id.id_ll_hisotory_topic_activity_sel_topic);

        mEtTopicInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME done key commits the topics the same way as the nav action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setResultAndFinish();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        mEtTopicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入框有内容时显示清除按钮，否则隐藏
                String keyword = s.toString().trim();
                // The clear icon shows only while the trimmed text is non-empty. The initial lone
                // "#" counts as content, so the icon starts out visible.
                if (StringUtil.isEmptyOrNull(keyword)) {
                    mIvClearInput.setVisibility(View.GONE);
                } else {
                    if (mIvClearInput.getVisibility() == View.GONE) {
                        mIvClearInput.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Rebuilds the editable form from the incoming topics. For example, [a, b] gives "#a #b "
        // and then "#a #b" after the trim.
        if (null != mArrTopic && mArrTopic.size() > 0) {
            StringBuilder sbTopic = new StringBuilder();
            for (String topic : mArrTopic) {
                sbTopic.append(_TOPIC_PREFIX + topic + _TOPIC_SEPARATOR);
            }
            String strTopics = sbTopic.toString().trim();
            mEtTopicInput.setText(strTopics);
        } else {
            // An empty start still gets a prefix, so the first typed word is already a topic.
            mEtTopicInput.setText(_TOPIC_PREFIX);
        }
        // Puts the cursor at the end so typing continues after the last topic.
        mEtTopicInput.setSelection(mEtTopicInput.getText().toString().length());
        mEtTopicInput.setOnClickListener(this);
        // 自动弹出键盘
        Timer timer = new Timer();
        // Shows the keyboard after 500 ms, from a Timer thread rather than from this call.
        timer.schedule(new TimerTask() {
            public void run() {
                IMEUtils.showIME(ActivitySelTopic.this, mEtTopicInput);
            }

        }, 500);

        mIvClearInput.setOnClickListener(this);
        // Shared by history chips and hot chips, and reads the topic from the clicked view's tag.
        // A dangling trailing '#' is dropped before the new topic is appended with a fresh
        // trailing '#'.
        mTopicClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String topic = (String) v.getTag();
                if (!StringUtil.isEmptyOrNull(topic)) {
                    String etText = mEtTopicInput.getText().toString().trim();
                    // For example, "#a #" loses its last '#' to give "#a ". Adding " #b #" yields
                    // "#a  #b #", and the double space is later discarded by the split. Empty
                    // input gives "#b #" after the trim.
                    if (etText.length() > 0 && etText.lastIndexOf(_TOPIC_PREFIX) == (etText.length() - 1)) {
                        etText = etText.substring(0, etText.length() - 1);
                    }
                    String inputText = etText + _TOPIC_SEPARATOR + _TOPIC_PREFIX + topic + _TOPIC_SEPARATOR + _TOPIC_PREFIX;
                    inputText = inputText.trim();
                    mEtTopicInput.setText(inputText);
                    mEtTopicInput.setSelection(inputText.length());
                }
            }
        };

        // Deletes the tagged topic from stored history and then redraws the whole history section
        // from the reloaded list.
        mTopicClearListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String topic = (String) v.getTag();
                if (!StringUtil.isEmptyOrNull(topic)) {
                    removeHistory(topic);
                    ArrayList<String> topicHistory = loadHistory();
                    addTopicToUI(topicHistory);
                }
            }
        };
        // Has to be set before the first addTopicToUI call, because the row and title margins read
        // it.
        mCommonMargin = DensityUtil.sp2px(getApplicationContext(), 10);
        ArrayList<String> topicHistory = loadHistory();
        addTopicToUI(topicHistory);
        // Hot topics load in the background and are appended below once they arrive.
        new GetTopicAsyncTask().execute(2);
    }

    /**
     * 显示历史话题
     *
     * @param arrTopics
     */
    private void addTopicToUI(ArrayList<String> arrTopics) {
        // Lays out the history chips greedily into rows. It estimates each chip's width from the
        // measured text plus dp margins and padding, and it starts a new row once the running
        // total passes the screen width.
        if (null != arrTopics && arrTopics.size() > 0) {
            mLlHistoryTopic.setVisibility(View.VISIBLE);
            // The section is cleared first because this method also runs again after a history
            // delete.
            mLlHistoryTopic.removeAllViews();
            // 设计模块名称Container容器
            {
                TextView tvHistoryTitle = new TextView(this);
                // layout params
                LinearLayout.LayoutParams lpHistoryTitle = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                lpHistoryTitle.setMargins(0, 0, 0, mCommonMargin);
                tvHistoryTitle.setLayoutParams(lpHistoryTitle);
                // settle text size
                tvHistoryTitle.setTextSize(15);
                // settle text color
                tvHistoryTitle.setTextColor(getResources().getColor(R.color.color_edittext_hint_font));
                // add text
                tvHistoryTitle.setText(getResources().getString(R.string.str_history_topic));
                mLlHistoryTopic.addView(tvHistoryTitle);
            }
            // 每一行话题
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_select_topic_item));
            int screenWidthPx = ScreenSizeInfo.getInstance().getWidthPixels();
            // Worked example at 3 px per dp on a 1080 px screen with texts of 300 px each. The
            // first chip costs dip2px(60)+300=480 and the second costs dip2px(50)+300=450, for
            // 930. The third reaches 1380, so [t1, t2] is emitted and t3 starts a new row at 450.
            float usedWidth = 0;
            int itemNumPerRow = 0;
            ArrayList<String> showTopicInRow = new ArrayList<String>();
            for (String strTopic : arrTopics) {
                itemNumPerRow++;
                float textWidthPx = textPaint.measureText(strTopic);
                LogUtil.d("sel_topic", "textWidthPx:" + textWidthPx);
                float itemWidth = 0;
                if (itemNumPerRow == 1) {
                    // 添加{左右margin总共20 + 左右padding总共40}
                    usedWidth += DensityUtil.dip2px(getApplicationContext(), this.usedItemMarginLeftDip * 2 + this.usedItemPaddingDip * 2) + textWidthPx;
                } else {
                    // 添加左margin + 左右padding
                    itemWidth = DensityUtil.dip2px(getApplicationContext(), this.usedItemMarginLeftDip + this.usedItemPaddingDip * 2) + textWidthPx;
                    usedWidth += itemWidth;
                }

                // The non-empty check means a single chip wider than the screen still gets placed,
                // alone in its row. The next chip then triggers the flush.
                if ((int) usedWidth > screenWidthPx && !showTopicInRow.isEmpty()) {
                    LogUtil.d("sel_topic", "usedWidth:" + usedWidth);
                    addHistoryRow(showTopicInRow);
                    // The overflowing chip carries its width into the new row. Resetting the count
                    // to 0 makes the following chip use the first-in-row formula.
                    usedWidth = itemWidth;
                    itemNumPerRow = 0;
                    showTopicInRow = new ArrayList<String>();
                }
                showTopicInRow.add(strTopic);
            }
            // Emits the leftover row, which always holds at least the last topic.
            addHistoryRow(showTopicInRow);
        } else {
            // With no history the section is hidden and emptied, including after the last entry is
            // deleted.
            mLlHistoryTopic.setVisibility(View.GONE);
            mLlHistoryTopic.removeAllViews();
        }
    }

    /**
     * Builds one horizontal row of inflated history chips, each 40 dp tall, with a bottom margin
     * below the row.
     */
    private void addHistoryRow(ArrayList<String> showTopicInRow) {
        LinearLayout llContainer = new LinearLayout(this);
        LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpContainer.setMargins(0, 0, 0, mCommonMargin);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.setLayoutParams(lpContainer);
        int topicIndexInRow = 0;
        for (String strTopicInRow : showTopicInRow) {
            // view
            LinearLayout llHistoryItem = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.item_topic_history, null);

            // layout params
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getApplicationContext(), 40));
            // Only chips after the first get a left gap, so each row starts flush.
            if (topicIndexInRow > 0) {
                lp.setMargins(mCommonMargin, 0, 0, 0);
            }
            llHistoryItem.setLayoutParams(lp);

            // 话题
            TextView tvTopic = (TextView) llHistoryItem.findViewById(R.id.id_tv_topic_item_topic_history);
            tvTopic.setText(strTopicInRow);
            LogUtil.d("sel_topic", "strTopicInRow:" + strTopicInRow);
            // 添加话题点击事件
            llHistoryItem.setTag(strTopicInRow);
            // The tag holds the topic text that both the click and the clear listeners read back.
            llHistoryItem.setOnClickListener(mTopicClickListener);


            // 删除话题
            View ivRemoveTopic = llHistoryItem
                    .findViewById(R.id.id_iv_remove_topic_item_topic_history);
            // 添加清除按钮
            ivRemoveTopic.setTag(strTopicInRow);
            // The remove icon carries the same tag, so mTopicClearListener knows which entry to
            // delete.
            ivRemoveTopic.setOnClickListener(mTopicClearListener);
            // 添加新的话题
            llContainer.addView(llHistoryItem);
            topicIndexInRow++;
        }
        mLlHistoryTopic.addView(llContainer);
    }


    /**
     * Wraps hot topic names into rows the same way as addTopicToUI. It never clears
     * mLlAllTopicContainer, so each call appends more rows.
     */
    private void addHotTopicToUI(ArrayList<FeedTopicAdd> arrTopics) {
        if (null != arrTopics && arrTopics.size() > 0) {
            // 每一行话题
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_select_topic_item));
            int screenWidthPx = ScreenSizeInfo.getInstance().getWidthPixels();
            float usedWidth = 0;
            int itemNumPerRow = 0;
            ArrayList<String> showTopicInRow = new ArrayList<String>();
            for (FeedTopicAdd item : arrTopics) {
                itemNumPerRow++;
                float textWidthPx = textPaint.measureText(item.getName());
                float itemWidth = 0;
                // This estimate counts only the padding for a first chip and one padding plus a
                // left margin for each later chip, which differs from the history layout's
                // figures.
                if (itemNumPerRow == 1) {
                    // 添加左右padding
                    usedWidth += DensityUtil.dip2px(getApplicationContext(), this.usedItemPaddingDip * 2) + textWidthPx;
                } else {
                    // 添加左margin + padding
                    itemWidth = DensityUtil.dip2px(getApplicationContext(), this.usedItemMarginLeftDip + this.usedItemPaddingDip) + textWidthPx;
                    usedWidth += itemWidth;
                }
                if ((int) usedWidth > screenWidthPx && !showTopicInRow.isEmpty()) {
                    addHotTopicRow(showTopicInRow);
                    usedWidth = itemWidth;
                    itemNumPerRow = 0;
                    showTopicInRow = new ArrayList<String>();
                }
                showTopicInRow.add(item.getName());
            }
            addHotTopicRow(showTopicInRow);
        }
    }

    /**
     * Builds one row of plain TextView chips with a top margin. These chips get only the
     * append-on-click listener and have no remove icon.
     */
    public void addHotTopicRow(ArrayList<String> showTopicInRow) {
        LinearLayout llContainer = new LinearLayout(this);
        LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpContainer.setMargins(0, mCommonMargin, 0, 0);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.setLayoutParams(lpContainer);
        int topicIndexInRow = 0;
        for (String strTopicInRow : showTopicInRow) {
            TextView tvItem = new TextView(this);

            // layout params
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getApplicationContext(), 40));
            if (topicIndexInRow > 0) {
                lp.setMargins(mCommonMargin, 0, 0, 0);
            }
            tvItem.setLayoutParams(lp);

            tvItem.setText(strTopicInRow);
            tvItem.setTag(strTopicInRow);
            tvItem.setBackgroundResource(R.drawable.bg_sel_topic);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setPadding(mCommonMargin, mCommonMargin, mCommonMargin, mCommonMargin);
            tvItem.setTextColor(getResources().getColor(R.color.color_black));
            tvItem.setTextSize(16);
            // Tapping a hot chip appends it to the input, the same as a history chip.
            tvItem.setOnClickListener(mTopicClickListener);
            llContainer.addView(tvItem);

            topicIndexInRow++;
        }
        mLlAllTopicContainer.addView(llContainer);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        setActivityNavTitle(getResources().getString(R.string.str_post_feed_add_topic));
        // Defaults to an empty list, which makes initBodyControl show a lone "#". A
        // caller-supplied list replaces it.
        mArrTopic = new ArrayList<String>();
        if (getIntent().hasExtra("_feed_post_topic_add")) {
            mArrTopic = getIntent().getStringArrayListExtra("_feed_post_topic_add");
        }
    }

    /**
     * save history topic
     *
     * @param topics the topics to save
     */
    private void saveHistory(ArrayList<String> topics) {
        // Each topic is moved to the front in list order, so the last one ends up first. For
        // example, history [x, a] with topics [a, b] becomes [a, x] and then [b, a, x]. Removing
        // before inserting keeps entries unique.
        if (null != topics && topics.size() > 0) {
            ArrayList<String> arrStrTopicHistory = loadHistory();
            for (String topic : topics) {
                if (!StringUtil.isEmptyOrNull(topic)) {
                    if (arrStrTopicHistory.contains(topic)) {
                        arrStrTopicHistory.remove(topic);
                    }
                    arrStrTopicHistory.add(0, topic);
                }
            }
            SharedPreferencesHelper.getInstance(getApplicationContext()).putArrayList(
                    "_sp_topic_history_string_arraylist", arrStrTopicHistory);
        }
    }

    /**
     * remove one topic from history
     *
     * @param topic the topic that need to be removed from history
     */
    private void removeHistory(String topic) {
        // Writes the list back even when the topic was absent, which leaves the stored content
        // unchanged.
        if (!StringUtil.isEmptyOrNull(topic)) {
            ArrayList<String> arrStrTopicHistory = loadHistory();
            if (arrStrTopicHistory.contains(topic)) {
                arrStrTopicHistory.remove(topic);
            }
            SharedPreferencesHelper.getInstance(getApplicationContext()).putArrayList(
                    "_sp_topic_history_string_arraylist", arrStrTopicHistory);
        }
    }

    /**
     * load history topic
     *
     * @return the history topics
     */
    private ArrayList<String> loadHistory() {
        // Every history read and write goes through this one preference key.
        return SharedPreferencesHelper.getInstance(getApplicationContext()).getArrayList(
                "_sp_topic_history_string_arraylist");
    }

    /*
       * 话题点击及删除事件
       */
    private View.OnClickListener mTopicClickListener;

    private View.OnClickListener mTopicClearListener;

    @Override
    public void onClick(View v) {
        // Handles the input field and the clear icon, the two views registered with this activity
        // as listener.
        switch (v.getId()) {
            case R.id.id_et_topic_input_activity_sel_topic:
                mEtTopicInput.setSelection(mEtTopicInput.getText().toString().length());
                break;
            case R.id.id_iv_clear_input_activity_sel_topic:
                // Clearing fires afterTextChanged, which then hides the clear icon.
                mEtTopicInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * These dp values feed only the width estimates. The history layout charges margin 10 and
     * padding 20 per side.
     */
    private final int usedLayoutPaddingDip = 20;
    private final int usedItemPaddingDip = 20;
    private final int usedIvClearWidthDip = 20;
    private final int usedItemMarginLeftDip = 10;

    /**
     * Fetches the hot topic list and hands it to addHotTopicToUI.
     */
    public class GetTopicAsyncTask extends AsyncTask<Void, Void, ArrayList<FeedTopicAdd>> {

        @Override
        protected ArrayList<FeedTopicAdd> doInBackground(Void... params) {
            ArrayList<FeedTopicAdd> listFeedTopic = null;
            try {
                // Any exception leaves the result null, which onPostExecute treats the same as an
                // empty list.
                listFeedTopic = BizManager.getInstance().getDefaultList("hot_topics");
            } catch (Exception e) {
            }
            return listFeedTopic;
        }

        @Override
        protected void onPostExecute(ArrayList<FeedTopicAdd> result) {
            // Skips view building when the activity is already finishing or nothing came back.
            if (!isFinishing() && null != result && result.size() > 0) {
                addHotTopicToUI(result);
            }
        }
    }
}
