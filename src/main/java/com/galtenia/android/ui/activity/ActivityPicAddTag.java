/*
 * Lets the user place brand tags and an optional template watermark over a picture shown at full
 * screen width, then hands everything to the post form. A tap on the tag layer records its point,
 * adds an empty placeholder there and opens the tag picker. When a tag comes back,
 * onActivityResult adds it at the recorded point with the next index. On Next, a placed watermark
 * is drawn into a copy of the picture at real-pixel coordinates, and that copy's path and the
 * template id replace the original ones.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtenia.android.AppConstants;
import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.model.FeedBrandTagData;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.model.WatermarkInPicInfo;
import com.galtenia.android.sdk.pojo.SportTemplate;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ScreenSizeInfo;
import com.galtenia.android.ui.adapter.AdapterSelPicTemplate;
import com.galtenia.android.ui.control.ControlAddTagView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加标签: a tap on the picture picks a brand tag (ActivitySelTag, request 1006) and puts it
 * there; a template of the sport type can be laid on the picture. Next goes to the post form with
 * the tags' positions and the picture, the template drawn into it.
 */
public class ActivityPicAddTag extends ActivityParentFragment {

    private static final String TAG = ActivityPicAddTag.class.getSimpleName();

    private String mPicPath;
    private int mPicWidth;
    private int mPicHeight;
    private SportType mSportType;
    private SportTemplate mSportTemplate;

    private ControlAddTagView mAddTagView;
    // where the picture was tapped for the tag being picked
    private int mTapX;
    private int mTapY;
    /**
     * Counts the tags added; it grows only when a picked tag comes back, so cancelled picks use no
     * index.
     */
    private int mTagIndex;
    // shown size of the picture over its real size
    private float mScaleDisplayToFact;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPicPath = getIntent().getStringExtra("_feed_post_pic_path");
        mPicWidth = getIntent().getIntExtra("_feed_post_pic_width", 0);
        mPicHeight = getIntent().getIntExtra("_feed_post_pic_height", 0);
        mSportType = (SportType) getIntent().getSerializableExtra("_feed_post_sport_type_model");
        setActivityNavTitle(mSportType.getName());
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_pic_add_tag);

        int layoutWidth = ScreenSizeInfo.getInstance().getWidthPixels();
        // The frame keeps the picture's aspect ratio at screen width, in whole pixels: a
        // 1080-pixel screen and a 640x480 picture give 1080*480/640 = 810.
        int layoutHeight = layoutWidth * mPicHeight / mPicWidth;
        // For that example the scale is 1080/640 = 1.6875; it is handed to the tag layer, and
        // drawWatermark divides by it to get back to picture pixels.
        mScaleDisplayToFact = (float) layoutWidth / mPicWidth;
        View picFrame = findViewById(R.id.id_fl_pic_activity_pic_add_tag);
        ViewGroup.LayoutParams lp = picFrame.getLayoutParams();
        lp.height = layoutHeight;
        picFrame.setLayoutParams(lp);
        ((ImageView) findViewById(R.id.id_iv_pic_activity_pic_add_tag)).setImageBitmap(
                BitmapFactory.decodeFile(mPicPath));

        mAddTagView = (ControlAddTagView) findViewById(R.id.id_tag_view_activity_pic_add_tag);
        mAddTagView.setPicWidth(layoutWidth);
        mAddTagView.setPicHeight(layoutHeight);
        mAddTagView.setScaleFactToDisplay(mScaleDisplayToFact);
        // taps on the tags themselves stay with the tags
        mAddTagView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift of the finger counts, so a drag adds one tag where it ends.
                // Returning true keeps every event, which is needed for the ACTION_UP to arrive at
                // all.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTapX = (int) event.getX();
                    mTapY = (int) event.getY();
                    mAddTagView.addEmptyTag(mTapX, mTapY);
                    JumpRouterActionUtil.openActivitySelTagForResult(ActivityPicAddTag.this, mSportType);
                }
                return true;
            }
        });

        GridView gvTemplate = (GridView) findViewById(R.id.id_gv_template_activity_pic_add_tag);
        // With no templates the grid is hidden and the listener below is never set, so no template
        // can be chosen.
        if (mSportType.getTemplates() == null || mSportType.getTemplates().isEmpty()) {
            gvTemplate.setVisibility(View.GONE);
            return;
        }
        final AdapterSelPicTemplate adapter = new AdapterSelPicTemplate(this);
        adapter.setArrayList(mSportType.getTemplates());
        gvTemplate.setAdapter(adapter);
        gvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSportTemplate = adapter.getItem(position);
                // A template is placed at the layer's origin; each pick calls addPicTag again, and
                // mSportTemplate holds the last one picked.
                mAddTagView.addPicTag(mSportTemplate, 0, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != AppConstants.RequestCodeConstants._CODE_FEED_ADD_TAG) {
            return;
        }
        // Runs for cancelled and failed picks too, so no empty placeholder outlives the picker.
        mAddTagView.removeEmptyTag();
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("_feed_post_sport_tag_add")) {
            FeedTagInfo tagInfo = (FeedTagInfo) data.getSerializableExtra("_feed_post_sport_tag_add");
            // The tag goes to the point saved at tap time, as the result carries only the tag.
            mAddTagView.addTextTag(tagInfo, mTagIndex++, mTapX, mTapY);
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        FeedBrandTagData tagsInfo = new FeedBrandTagData();
        tagsInfo.setBrandTagList(mAddTagView.getTagsPosition());
        String picPath = mPicPath;
        int templateId = 0;
        WatermarkInPicInfo watermark = mAddTagView.getWatermarkInfo();
        if (watermark != null) {
            // With a watermark the post gets the drawn copy and the template's id; without one it
            // gets the original path and template id 0.
            picPath = drawWatermark(watermark);
            templateId = mSportTemplate.getId();
        }
        JumpRouterActionUtil.openActivityFeedPost(this, picPath, mPicWidth, mPicHeight, tagsInfo,
                mSportType, templateId);
    }

    /**
     * The picture with the template's watermark drawn where it is shown, saved beside it; the
     * picture itself when that fails.
     */
    private String drawWatermark(WatermarkInPicInfo watermark) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Canvas can only draw into a mutable bitmap, so the picture is decoded as one.
        options.inMutable = true;
        Bitmap picture = BitmapFactory.decodeFile(mPicPath, options);
        if (picture == null) {
            return mPicPath;
        }
        // Display positions become picture pixels by dividing by the scale: at 1.6875, a watermark
        // shown at (270, 135) lands at (160, 80).
        new Canvas(picture).drawBitmap(watermark.getImageBM(), watermark.getPosX() / mScaleDisplayToFact,
                watermark.getPosY() / mScaleDisplayToFact, null);
        File pic = new File(mPicPath);
        // The copy sits next to the source with a "watermark_" prefix, so a second Next overwrites
        // it rather than adding a file.
        File out = new File(pic.getParentFile(), "watermark_" + pic.getName());
        try {
            FileOutputStream os = new FileOutputStream(out);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "save " + out, e);
            return mPicPath;
        } finally {
            // The decoded bitmap is recycled on success and on failure; only the path string
            // leaves this method.
            picture.recycle();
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
}
