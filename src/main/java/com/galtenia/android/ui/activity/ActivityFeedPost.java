/*
 * Collects the post form and sends it in PostFeedAsyncTask. The task shows a non-cancelable
 * progress dialog, builds the request off the main thread, and then either toasts a failure or
 * returns to ActivityMain. The picture path, size, brand tags, sport type and template id all come
 * from the intent in initRuntimeEnv; only the text and the topic list are gathered here. isPosting
 * is set in onPreExecute and cleared in onPostExecute, and the send button is ignored while it is
 * set.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.AppConstants;
import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.FeedBrandTagData;
import com.galtenia.android.model.FeedCreateTagInfo;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.AppConfigCache;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布: the text, the picture with its brand tags and the topics (ActivitySelTopic, request
 * 1007), posted through BizFeed.postCreateFeed; then the main screen refreshes. With the settings'
 * "save pictures" switch on (the default) the posted picture is also kept in the album folder.
 */
public class ActivityFeedPost extends ActivityParentFragment implements View.OnClickListener {

    private static final String TAG = ActivityFeedPost.class.getSimpleName();

    private String mPicPath;
    private int mPicWidth;
    private int mPicHeight;
    private FeedBrandTagData mTagsInfo;
    private SportType mSportType;
    private int mTemplateId;
    /**
     * Starts empty and is replaced by the list returned from the topic picker; it is also handed
     * to the picker each time it opens.
     */
    private ArrayList<String> mArrTopic = new ArrayList<String>();

    private EditText mEtContent;
    private TextView mTvTopic;
    private boolean isPosting;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPicPath = getIntent().getStringExtra("_feed_post_pic_path");
        mPicWidth = getIntent().getIntExtra("_feed_post_pic_width", 0);
        mPicHeight = getIntent().getIntExtra("_feed_post_pic_height", 0);
        mTagsInfo = (FeedBrandTagData) getIntent().getSerializableExtra("_feed_post_added_tags");
        mSportType = (SportType) getIntent().getSerializableExtra("_feed_post_sport_type_model");
        // The template id is 0 when the intent carries none, and it is passed unchanged to
        // postCreateFeed.
        mTemplateId = getIntent().getIntExtra("_feed_post_template_info", 0);
        setActivityNavTitle(getString(R.string.str_feed_post_title));
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_feed_post);
        mEtContent = (EditText) findViewById(R.id.id_et_content_activity_feed_post);
        mTvTopic = (TextView) findViewById(R.id.id_tv_topic_activity_feed_post);
        mTvTopic.setOnClickListener(this);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The preview is decoded at a quarter of the width and height, so a 1080x1440 file becomes
        // 270x360, using a sixteenth of the memory of a full decode.
        options.inSampleSize = 4;
        ((ImageView) findViewById(R.id.id_iv_pic_activity_feed_post)).setImageBitmap(
                BitmapFactory.decodeFile(mPicPath, options));

        StringBuilder tags = new StringBuilder();
        if (mTagsInfo != null && mTagsInfo.getBrandTagList() != null) {
            // Each tag gives one line: its name, then its model when one is set. The final trim
            // drops the last newline, so tag "A" with model "X1" and tag "B" with none read "A
            // X1\nB".
            for (FeedCreateTagInfo tag : mTagsInfo.getBrandTagList()) {
                tags.append(tag.getName());
                if (!StringUtil.isEmptyOrNull(tag.getModel())) {
                    tags.append(" ").append(tag.getModel());
                }
                tags.append("\n");
            }
        }
        ((TextView) findViewById(R.id.id_tv_tags_activity_feed_post)).setText(tags.toString().trim());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_tv_topic_activity_feed_post) {
            JumpRouterActionUtil.openActivitySelTopicForResult(this, mArrTopic);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra("_feed_post_topic_add")) {
            // The picker's list replaces the old one outright, so a topic removed there is removed
            // here too.
            mArrTopic = data.getStringArrayListExtra("_feed_post_topic_add");
            StringBuilder topics = new StringBuilder();
            // For the topics "run" and "city" the label reads "#run #city", with the trailing
            // space trimmed.
            for (String topic : mArrTopic) {
                topics.append("#").append(topic).append(" ");
            }
            mTvTopic.setText(topics.toString().trim());
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        // Ignored while a post is running; the task reads the text itself in onPreExecute.
        if (!isPosting) {
            new PostFeedAsyncTask().execute(2);
        }
    }

    /**
     * Copies the posted picture into the album folder, under a new name each time.
     */
    private void savePicture() {
        // The folder is the app's external directory for published pictures, and the file name is
        // the current time in milliseconds, so copies from earlier posts are not overwritten.
        File dir = FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.APP_DIR_NAME
                + AppConstants.FilePathDirConstants.PUB_IMG_DIR);
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = new FileInputStream(mPicPath);
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0;) {
                    os.write(buffer, 0, n);
                }
            } finally {
                in.close();
                os.close();
            }
        } catch (Exception e) {
            // A failed copy is only logged; by the time this runs the server has already returned
            // the feed.
            LogUtil.e(TAG, "save " + out, e);
        }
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
    public String getActivityNavTextRight() {
        return getString(R.string.str_feed_post_send);
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    public class PostFeedAsyncTask extends AsyncTask<Void, Void, FeedDetail> {

        private ProgressDialog mProgressDialog;
        private String mContent;

        @Override
        protected void onPreExecute() {
            isPosting = true;
            // The text is read here on the main thread, since doInBackground runs off it and does
            // not touch the view.
            mContent = mEtContent.getText().toString().trim();
            mProgressDialog = new ProgressDialog(ActivityFeedPost.this);
            mProgressDialog.setMessage(getString(R.string.str_feed_post_posting));
            // Not cancelable, so the dialog cannot be dismissed while the request is in flight.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected FeedDetail doInBackground(Void... params) {
            // each tag as {"id","name","model",...}, its point "x,y" and its side (pos) at the same index
            ArrayList<String> picTags = new ArrayList<String>();
            ArrayList<String> picXys = new ArrayList<String>();
            ArrayList<String> picPos = new ArrayList<String>();
            try {
                // A post without tags sends three empty lists.
                if (mTagsInfo != null && mTagsInfo.getBrandTagList() != null) {
                    for (FeedCreateTagInfo tag : mTagsInfo.getBrandTagList()) {
                        picTags.add(JsonMapper.getJsonString(tag));
                        picXys.add(tag.getX() + "," + tag.getY());
                        picPos.add(String.valueOf(tag.getPos()));
                    }
                }
                Map<String, File> pics = new HashMap<String, File>();
                pics.put("pic", new File(mPicPath));
                FeedDetail feed = BizFeed.getInstance().postCreateFeed(mSportType.getId(), mTemplateId, null,
                        mContent, mArrTopic, pics, mPicWidth, mPicHeight, picTags, picXys, picPos, null, 0, "");
                // The picture is kept unless the cached setting is exactly "false", so a missing
                // setting (null) also saves it. Saving happens only after the server returned a
                // feed.
                if (feed != null && !"false".equals(AppConfigCache.getCacheConfigString(getApplicationContext(),
                        AppConstants._NAME_IMAGE_TO_THUMB))) {
                    savePicture();
                }
                return feed;
            } catch (Exception e) {
                LogUtil.e(TAG, "post feed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(FeedDetail result) {
            // The flag and the dialog are cleared before the finishing check, so the dialog is
            // dismissed even when the screen is closing.
            isPosting = false;
            mProgressDialog.dismiss();
            if (isFinishing()) {
                return;
            }
            if (result == null) {
                showToastMessage(R.string.str_feed_post_failed, Toast.LENGTH_SHORT);
                return;
            }
            // ActivityMain refreshes in onNewIntent, so it is brought back rather than made anew
            Intent intent = new Intent(ActivityFeedPost.this, ActivityMain.class);
            intent.putExtra("_name_from_type", ActivityMain._FROM_PAGE_POST_FEED);
            intent.putExtra("_name_post_new_feed_status", true);
            // Together the flags remove every activity above ActivityMain in the task, this form
            // included, and deliver the extras to the instance already there.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
