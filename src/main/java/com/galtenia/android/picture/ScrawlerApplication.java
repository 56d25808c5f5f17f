/*
 * The application object stores itself in a static field when it is created and passes image
 * requests on to the shared ImageLoader. getAppInstance logs an error and returns null until
 * onCreate has run. In that case loadImage does nothing and loadBitmap returns null, so callers
 * must cope with a missing bitmap. The priority value is passed unchanged to the loader.
 */
package com.galtenia.android.picture;

import android.app.Application;
import android.graphics.Bitmap;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.picture.cache.ImageCachable;
import com.galtenia.android.picture.cache.ImageLoader;

/**
 * 应用入口. （全局缓存工具接口）
 *
 */
public class ScrawlerApplication extends Application {

    private static ScrawlerApplication sSingleton = null;

    public ScrawlerApplication() {

    }

    public static ScrawlerApplication getAppInstance() {
        if (sSingleton == null) {
            LogUtil.e("ScrawlerApplication", "application is null");
        }
        return sSingleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate rather than the constructor, so the instance is published only once the
        // framework has started it.
        sSingleton = this;
    }

    public void loadImage(ImageCachable imgCachable, String url, int priority) {
        if (getAppInstance() != null) {
            ImageLoader.getInstance(getApplicationContext()).loadPhoto(imgCachable, url, priority);
        }
    }
    
    public Bitmap loadBitmap(String url, int priority) {
        if (getAppInstance() != null) {
            return ImageLoader.getInstance(getApplicationContext()).loadBitmap(url, priority);
        }
        return null;
    }
}
