/*
 * A zoomable image view that asks the application's image loader for its bitmap and takes the
 * results back through the ImageCachable callbacks. load sets an 800x800 size limit, stores the
 * url under a "gallery_" prefix as its key and starts a request. setBitmap accepts a result only
 * when its url equals that key, while getDownLoadUrl strips the prefix back off and getCacheUrl
 * maps a url to a file under FileUtil's cache directory. The state field becomes loading in
 * onStartLoad and loaded in setBitmap, and onDraw checks it before drawing. If drawing throws, the
 * image is cleared and a reload is posted through a shared Handler.
 */
package com.galtenia.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.ScrawlerApplication;
import com.galtenia.android.picture.cache.ImageCachable;
import com.galtenia.android.picture.gesture.GestureImageView;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.picture.utils.ImageUtil;
import com.galtenia.android.picturescrawler.R;

/**
 * 支持手势缩放并异步加载图片的View
 * 
 */
public class LoadableGalleryImageView extends GestureImageView implements ImageCachable {

    private static final String LOG_TAG = LoadableGalleryImageView.class.getSimpleName();

    protected String url = null;
    /**
     * Static, so every instance shares one Handler; the no-argument constructor binds it to the
     * looper of the thread that first loads this class.
     */
    private static Handler sHandler = new Handler();
    private int width;
    private int height;
    /**
     * A new view starts in the loading state, so drawLoadState takes the progress branch until
     * setBitmap moves it to loaded.
     */
    private int state = STATE_LOADING;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADED = 1;
    private static final int STATE_LOADING = 0;

    public LoadableGalleryImageView(Context context) {
        super(context);
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void doLoad() {
        // The request carries the stored key with its "gallery_" prefix, and the callbacks compare
        // their url against that same key.
        ScrawlerApplication.getAppInstance().loadImage(this, url, 10);
    }

    @Override
    public void onFail(String failUrl) {

        if (url == null && failUrl == null || (url != null && url.equals(failUrl))) {

        }
    }

    @Override
    public void onStartLoad(String url) {
        if (this.url == null && url == null || this.url.equals(url)) {
            state = STATE_LOADING;

            invalidate();
        }
    }

    @Override
    public void onProgress(String url, int percent) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawLoadState(canvas);
            super.onDraw(canvas);

        } catch (Throwable e) {
            // 绘制失败时清空图片并重新加载
            setImageBitmap(null);
            super.onDraw(canvas);
            // The reload is posted rather than called, so the new request starts after the current
            // draw pass has finished instead of from inside onDraw.
            sHandler.post(new DoLoadRun(this));
        }
    }

    private long mLastProgressBarDrawStamp;

    private void drawLoadState(Canvas canvas) {
        switch (state) {
            case STATE_LOADING:
                // 显示进度条
                drawProgressBar(canvas);
                break;
            case STATE_ERROR:
                break;
            case STATE_LOADED:
                break;
            default:
                break;
        }
    }

    private static final long DELAY = 150;

    private void drawProgressBar(Canvas canvas) {
        long curStamp = System.currentTimeMillis();
        // The stamp moves once at least 145 ms have passed: last stamp 1000 and now 1146 gives d =
        // -4, so it updates; now 1140 gives d = -10, so it does not.
        long d = curStamp - mLastProgressBarDrawStamp - DELAY;
        if ((d >= -5) || (d >= 0)) {
            mLastProgressBarDrawStamp = curStamp;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected int getDefaultImage() {
        return R.drawable.ic_thumb_loading_default;
    }

    protected int getBrokenImage() {
        return R.drawable.ic_thumb_loading_default;
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean fromCache, String url) {
        if (this.url == null && url == null || (this.url != null && this.url.equals(url))) {

            // A recycled bitmap cannot be drawn, so the image is requested again for the url
            // this view holds instead of being set.
            if (bitmap != null && bitmap.isRecycled()) {
                doLoad();
                LogUtil.i(LOG_TAG, "loaded a recyced LoadableImageView");
            } else {
                setImageBitmap(bitmap);
                state = STATE_LOADED;
                postInvalidate();
            }
        }
    }

    @Override
    public String getDownLoadUrl(String url) {
        return url.replace("gallery_", "");
    }

    @Override
    public int getMaxRequiredWidth() {
        return width;
    }

    @Override
    public int getMaxRequiredHeight() {
        return height;
    }

    @Override
    public void setMaxRequiredWidth(int width) {
        this.width = width;
    }

    @Override
    public void setMaxRequiredHeight(int height) {

        this.height = height;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {

        return ImageUtil.reSizeBitmap(bitmap, maxWidth, maxHeight);
    }

    @Override
    public Bitmap reSizeBitmap(String localPath, int maxWidth, int maxHeight) {

        return ImageUtil.reSizeBitmap(localPath, maxWidth, maxHeight);
    }

    public void load(String url) {
        // The limit goes back to 800x800 on every load, so sizes passed to setMaxRequiredWidth or
        // setMaxRequiredHeight before load are replaced.
        setDefaultSize();

        if (StringUtil.isEmptyOrNull(url)) {

        }
        if (url == null || !url.equals(this.url)) {

            // A null url is also stored, through string concatenation, as "gallery_null".
            setUrl(url);
            doLoad();
        }
    }

    protected void setDefaultSize() {
        width = 800;
        height = 800;
    }

    @Override
    public String getCacheUrl(String url) {

        // The file name is the URL-safe Base64 of the url's bytes inside the disk cache directory;
        // if building it throws, the url itself comes back.
        return FileUtil.urlToLocalPath(url);
    }

    @Override
    public void setUrl(String url) {
        this.url = "gallery_" + url;
    }

    /**
     * Holds the view strongly until the shared Handler runs it.
     */
    private class DoLoadRun implements Runnable {

        LoadableGalleryImageView view;

        public DoLoadRun(LoadableGalleryImageView v) {
            view = v;
        }

        public void run() {
            view.doLoad();
        }
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

}
