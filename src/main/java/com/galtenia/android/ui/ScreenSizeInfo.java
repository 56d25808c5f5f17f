/*
 * Keeps screen width, height, density and dpi in one instance built eagerly when the class loads.
 * It starts from the system display metrics, so the getters return real numbers before
 * initScreenInfo is called; that call overwrites all four values. The status and navigation bar
 * heights start at 0 and are set on their own.
 */
package com.galtenia.android.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息, filled by the splash screen; until then it holds the system display's values.
 */
public class ScreenSizeInfo {

    private static final ScreenSizeInfo sInstance = new ScreenSizeInfo();

    private int mWidthPixels;
    private int mHeightPixels;
    private float mDensity;
    private int mDensityDpi;
    private int mStatusBarHeight;
    private int mNavigationBarHeight;

    private ScreenSizeInfo() {
        // Resources.getSystem() needs no app context, which lets the instance be built while the
        // class is loading.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        initScreenInfo(dm.widthPixels, dm.heightPixels, dm.density, dm.densityDpi);
    }

    public static ScreenSizeInfo getInstance() {
        return sInstance;
    }

    /**
     * No checks: zero or negative values are stored as given and returned by the getters.
     */
    public void initScreenInfo(int widthPixels, int heightPixels, float density, int densityDpi) {
        mWidthPixels = widthPixels;
        mHeightPixels = heightPixels;
        mDensity = density;
        mDensityDpi = densityDpi;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        mNavigationBarHeight = navigationBarHeight;
    }

    public int getWidthPixels() {
        return mWidthPixels;
    }

    public float getDensity() {
        return mDensity;
    }
}
