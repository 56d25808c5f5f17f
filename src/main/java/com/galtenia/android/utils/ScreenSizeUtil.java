/*
 * Reads two heights that the platform declares as dimension resources in the "android" package,
 * the status bar and the navigation bar, and returns them in pixels. Either height is 0 when the
 * platform has no such resource.
 */
package com.galtenia.android.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 系统栏尺寸: the heights the system declares, 0 when it declares none.
 */
public class ScreenSizeUtil {

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Activity activity, String name) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 when no resource has that name, so any id above 0 means the
        // platform declares it.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
