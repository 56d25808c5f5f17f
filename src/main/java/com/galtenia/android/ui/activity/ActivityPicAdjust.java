/*
 * Shows the picture framed to the chosen height and saves that framing to a fixed file before Next
 * is allowed. Each size button calls onAdjustPicture, which clears the saved path and runs
 * AdjustAsyncTask. Only a successful result sets mSavedPath again, and Next does nothing until
 * then. The avatar flow hides the size row, so it keeps the default-height framing made in
 * initBodyControl.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtenia.android.AppConstants;
import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.utils.FileUtil;
import com.galtenia.android.utils.ImageAjustUtil;

import java.io.File;

/**
 * 图片调整: frames the picture to a size of AppConstants.FeedPicSizeConstants (square, or high for
 * a post) and saves it. From-type 1 goes on to the sport types; from-type 2 (avatar, always
 * square) returns the saved path under "_feed_post_pic_path".
 */
public class ActivityPicAdjust extends ActivityParentFragment implements View.OnClickListener {

    /**
     * Defaults to 1 when the intent has no "_name_from_type".
     */
    private int mFromType;
    private String mLocalPicUrl;
    private String mSavedPath;
    private int mPicHeight = AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_DEFAULT;
    private ImageView mIvPic;
    private Button mBtnSquare;
    private Button mBtnHigh;
    private boolean isAdjusting;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mFromType = getIntent().getIntExtra("_name_from_type", 1);
        mLocalPicUrl = getIntent().getStringExtra("_local_pic_url");
        setActivityNavTitle(getString(R.string.str_pic_adjust_title));
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_pic_adjust);
        mIvPic = (ImageView) findViewById(R.id.id_iv_pic_activity_pic_adjust);
        mBtnSquare = (Button) findViewById(R.id.id_btn_square_activity_pic_adjust);
        mBtnHigh = (Button) findViewById(R.id.id_btn_high_activity_pic_adjust);
        mBtnSquare.setOnClickListener(this);
        mBtnHigh.setOnClickListener(this);
        if (mFromType == 2) {
            findViewById(R.id.id_ll_size_activity_pic_adjust).setVisibility(View.GONE);
        }
        // The first framing starts as soon as the views exist, so the square size is shown without
        // a tap.
        onAdjustPicture(AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_DEFAULT);
    }

    private void onAdjustPicture(int picHeight) {
        // one at a time: both sizes are written to the same file
        if (isAdjusting) {
            // A tap during a running frame is dropped entirely, without changing the selected
            // button, so the selection matches the height being saved.
            return;
        }
        isAdjusting = true;
        mPicHeight = picHeight;
        mBtnSquare.setSelected(picHeight == AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_DEFAULT);
        mBtnHigh.setSelected(picHeight == AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_HIGH);
        // Cleared before the task starts, so Next cannot pass on the file while it is being
        // rewritten at the new height.
        mSavedPath = null;
        new AdjustAsyncTask().execute(2, picHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_square_activity_pic_adjust:
                onAdjustPicture(AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_DEFAULT);
                break;
            case R.id.id_btn_high_activity_pic_adjust:
                onAdjustPicture(AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_HIGH);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        // the framed picture is not saved yet (or could not be read)
        if (mSavedPath == null) {
            return;
        }
        if (mFromType == 2) {
            Intent data = new Intent();
            data.putExtra("_feed_post_pic_path", mSavedPath);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // The post flow passes the path on with the chosen height and then the default width,
            // in that argument order.
            JumpRouterActionUtil.openActivitySelSportType(this, mSavedPath, mPicHeight,
                    AppConstants.FeedPicSizeConstants.PICTURE_WIDTH_DEFAULT);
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
        return getString(R.string.str_next_step);
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    /**
     * Frames and saves the picture at the height given, off the main thread.
     */
    public class AdjustAsyncTask extends AsyncTask<Integer, Void, Bitmap> {

        private String mOutPath;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The avatar and the post picture go to different folders under fixed names, so each
            // new framing overwrites the previous file of its kind.
            File out = mFromType == 2
                    ? new File(FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.AVATAR_SUB_DIR),
                            AppConstants.FilePathDirConstants.AVATAR_PIC_DEFAULT_NAME)
                    : new File(FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.IMG_TOTAL_DIR),
                            AppConstants.FilePathDirConstants.FEED_PIC_DEFAULT_NAME);
            mOutPath = out.getAbsolutePath();
            // The width is always the default; only the height differs between the two sizes. A
            // null result is shown as a failure below.
            return ImageAjustUtil.ajustImageToSizeAndSave(mLocalPicUrl,
                    AppConstants.FeedPicSizeConstants.PICTURE_WIDTH_DEFAULT, params[0], mOutPath);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Cleared before the finishing check so the flag never stays set. A failure leaves
            // mSavedPath null, and Next stays inert.
            isAdjusting = false;
            if (isFinishing()) {
                return;
            }
            if (result == null) {
                showToastMessage(R.string.str_pic_adjust_fail, Toast.LENGTH_SHORT);
                return;
            }
            mIvPic.setImageBitmap(result);
            // The path is published only after a bitmap came back, which is what lets
            // onNavIconRightClickAction go ahead.
            mSavedPath = mOutPath;
        }
    }
}
