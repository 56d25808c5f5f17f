package com.galtenia.android.picture.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 可异步加载图片的对象. ImageLoader asks it where to cache and download a url and how to decode
 * the file, and hands the result back with the url exactly as it was given.
 */
public interface ImageCachable {

    String getUrl();

    void setUrl(String url);

    Context getViewContext();

    /**
     * ImageLoader calls this and onFail on the main thread. fromCache is true when no download was
     * needed.
     */
    void setBitmap(Bitmap bitmap, boolean fromCache, String url);

    void onFail(String url);

    void onStartLoad(String url);

    /**
     * percent runs 0 to 100 and is sent only when the whole number changes.
     */
    void onProgress(String url, int percent);

    void setMaxRequiredWidth(int width);

    void setMaxRequiredHeight(int height);

    int getMaxRequiredWidth();

    int getMaxRequiredHeight();

    boolean isRoundedCorner();

    Bitmap reSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight);

    /**
     * ImageLoader calls this on a worker thread, passing the getMaxRequired sizes as limits.
     */
    Bitmap reSizeBitmap(String localPath, int maxWidth, int maxHeight);

    /** 本地缓存文件路径 */
    String getCacheUrl(String url);

    /** 实际下载地址 */
    String getDownLoadUrl(String url);

    Object getTag();
}
