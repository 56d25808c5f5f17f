/*
 * Fills a grid from a MediaStore cursor of image ids and file paths, sorted by date added with the
 * newest first. A tap asks the adapter for the picture's path. Then, depending on the from-type
 * read at start, it either ends the activity with the path as its result or opens the adjust
 * screen. No fragment is used, because the layout is set directly in initBodyControl.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galtenia.android.R;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterImagePicker;

/**
 * 选择本地图片: the device's pictures, newest first. From-type 1 (posting a feed) goes on to the
 * adjust screen; from-type 2 (avatar) returns the path under "_feed_post_pic_path".
 */
public class ActivitySelPic extends ActivityParentFragment implements AdapterView.OnItemClickListener {

    private int mFromType;
    private AdapterImagePicker mAdapter;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // A missing extra counts as 1, so a caller that sends no from-type gets the adjust flow.
        mFromType = getIntent().getIntExtra("_name_from_type", 1);
        setActivityNavTitle(getString(R.string.str_sel_pic_title));
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_sel_pic);
        GridView gridView = (GridView) findViewById(R.id.id_gv_activity_sel_pic);
        mAdapter = new AdapterImagePicker(this);
        // Only the id and file path columns are queried, which is all the adapter is handed.
        mAdapter.changeCursor(getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"));
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mAdapter.onItemSelected(view, position);
        // A null path from the adapter means the tap selected nothing, so the tap is ignored.
        if (path == null) {
            return;
        }
        // Only 2 returns a result; every other value, including the default 1, goes on to the
        // adjust screen.
        if (mFromType == 2) {
            Intent data = new Intent();
            data.putExtra("_feed_post_pic_path", path);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            JumpRouterActionUtil.openActivityPicAdjust(this, path);
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is taken off the adapter before the parent's teardown runs.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    protected Fragment getFragmentContent() {
        // No fragment here; the grid is laid out directly in initBodyControl.
        return null;
    }
}
