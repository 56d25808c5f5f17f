package com.galtenia.android.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Helpers for the push service.
 */
public class Utils {

    /**
     * The application's manifest meta-data value for metaKey, or null when it is absent.
     */
    public static String getMetaValue(Context context, String metaKey) {
        // A null context or key returns null without querying the package manager.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getString also gives null when the key is missing or its value is not a string,
                // such as numeric meta-data.
                return info.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
