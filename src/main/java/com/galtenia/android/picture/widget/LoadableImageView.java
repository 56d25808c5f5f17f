/*
 * An ImageView that loads its bitmap through the application's image loader and shows placeholder
 * drawables around that request. It shows a default image while waiting, an empty image when load
 * gets a url that StringUtil.isEmptyOrNull accepts, and a broken image when onFail reports the
 * stored key. Callers can replace each placeholder through its setter. Urls are stored with a
 * "gallery_" prefix and matched against callback urls, so only results for the current request are
 * applied. A draw failure clears the image and posts a reload.
 */
package com.galtenia.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.ScrawlerApplication;
import com.galtenia.android.picture.cache.ImageCachable;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.picture.utils.ImageUtil;
import com.galtenia.android.picturescrawler.R;

/**
 * 异步加载图片的View，支持缺省图、错误图和空图
 * 
 */
public class LoadableImageView extends ImageView implements ImageCachable {

    private static final String LOG_TAG = LoadableImageView.class.getSimpleName();

    protected String url = null;
    /**
     * Static, so every instance shares one Handler, bound to the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler();
    /**
     * 120x120 is the decode limit until changed; setDefaultSize restores the same value.
     */
    private int width = DEFAULT_SIZE;
    private int height = DEFAULT_SIZE;
    private int state = STATE_LOADING;
    /**
     * -1 means unset: each getter uses the built-in drawable for any value that is not above zero,
     * so setDefaultImage(0) also selects the built-in image.
     */
    private int defaultImage = -1;
    private int brokenImage = -1;
    private int emptyImage = -1;
    /**
     * init sets this to true, so a new view shows the default image at construction and again on
     * each load unless setIfNeedDefaultImage(false) is called.
     */
    private boolean ifNeedDefaultImage;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADED = 1;
    private static final int STATE_LOADING = 0;
    private static final int DEFAULT_SIZE = 120;

    public LoadableImageView(Context context) {
        super(context);
        init();
    }

    public LoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void doLoad() {
        ScrawlerApplication.getAppInstance().loadImage(this, url, 10);
    }

    @Override
    public void onFail(String failUrl) {
        if (url == null && failUrl == null || (url != null && url.equals(failUrl))) {
        }

        // The broken image replaces the current one only when the failing url is non-null and
        // equals the stored prefixed key; failures for an older request leave the view as it is.
        if (url != null && url.equals(failUrl)) {
            setImageResource(getBrokenImage());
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
            // The reload is posted so that it runs after this draw pass rather than inside onDraw.
            handler.post(new DoLoadRun(this));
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
        long d = curStamp - mLastProgressBarDrawStamp - DELAY;
        // With DELAY 150, the stamp moves once at least 145 ms have passed: last 2000 and now 2150
        // gives d = 0, so it updates; now 2100 gives d = -50, so it does not.
        if ((d >= -5) || (d >= 0)) {
            mLastProgressBarDrawStamp = curStamp;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected int getDefaultImage() {
        return defaultImage > 0 ? defaultImage : R.drawable.ic_load_pic;
    }

    /**
     * @category 给加载图片时的显示图片赋值
     * @param defaultImage
     */
    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    protected int getBrokenImage() {

        return brokenImage > 0 ? brokenImage : R.drawable.ic_err_pic;
    }

    /**
     * @category 给图片加载出错时的显示图片
     * @param brokenImage
     */
    public void setBrokenImage(int brokenImage) {
        this.brokenImage = brokenImage;
    }

    protected int getEmptyImage() {

        return emptyImage > 0 ? emptyImage : R.drawable.ic_no_pic;
    }

    /**
     * @category 给空的地址赋值图片显示
     * @param emptyImage
     */
    public void setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
    }

    @Override
    public Context getViewContext() {

        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean fromCache, String url) {
        // Results whose url differs from the stored key come from an earlier request and are
        // dropped.
        if (this.url == null && url == null || (this.url != null && this.url.equals(url))) {

            // Recycled bitmaps are reloaded instead of drawn, which would throw in onDraw; load
            // would skip the url this view already holds.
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

    /**
     * @category 使用setMaxRequiredWidth和setMaxRequiredHeight需要在load前调用，所以加个一块设置的 方法
     * @param width
     * @param height
     */
    public void setMaxRequiredSize(int width, int height) {
        // load here does not reset the size, so values set before load stay in effect for its
        // request.
        this.width = width;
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
        if (ifNeedDefaultImage) {
            // The default image is shown first, so the previous picture is not left on screen
            // while the new request runs.
            setImageResource(getDefaultImage());
        }

        if (StringUtil.isEmptyOrNull(url)) {
            // The empty image is shown here, and the stored key and any request in progress are
            // left unchanged.
            setImageResource(getEmptyImage());

        } else if (url == null || !url.equals(this.url)) {

            setUrl(url);
            // Only a url that differs from the stored key gets a new request.
            doLoad();
        }
    }

    private void init() {
        ifNeedDefaultImage = true;
        // This runs during construction, before any setter can be called, so the first image is
        // always the built-in default drawable.
        setImageResource(getDefaultImage());
    }

    protected void setDefaultSize() {
        // Restores the 120x120 limit that the fields start with.
        width = DEFAULT_SIZE;
        height = DEFAULT_SIZE;
    }

    @Override
    public String getCacheUrl(String url) {

        // The cache path is the URL-safe Base64 of the url's bytes inside FileUtil's disk cache
        // directory; if building it throws, the url itself comes back.
        return FileUtil.urlToLocalPath(url);
    }

    @Override
    public void setUrl(String url) {
        // Concatenation turns a null url into "gallery_null".
        this.url = "gallery_" + url;
    }

    /**
     * Keeps a strong reference to the view until the shared Handler runs it.
     */
    private class DoLoadRun implements Runnable {

        LoadableImageView view;

        public DoLoadRun(LoadableImageView v) {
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

    /**
     * @category 是否要设置缺省图
     * @param ifNeedDefaultImage
     */
    public void setIfNeedDefaultImage(boolean ifNeedDefaultImage) {
        // With false, load leaves the current image in place until the bitmap or a placeholder
        // replaces it.
        this.ifNeedDefaultImage = ifNeedDefaultImage;
    }
}
