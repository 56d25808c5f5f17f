/*
 * Static helpers that read device and app facts from Android services: locale country and
 * language, package version code and name, a device identifier and the distribution channel from
 * manifest meta-data. Each method takes its inputs as arguments and keeps no state; lookups that
 * fail fall back to fixed values such as -1, "en", "null" or "unknown" instead of throwing, except
 * where noted. ApplicationGaltenia uses getChannel during startup for analytics and HTTP headers.
 */
package com.galtenia.android.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class AndroidUtil {
    private static final String TAG = "AndroidUtil.class";
    /** 渠道MATE DATA */
    private static final String META_DATA_CHANNEL = "CHANNEL";

    /** 未知渠道 */
    public static final String _UNKNOWN_CHANNEL = "unknown";

    /**
     * Gets the country code in lower case, which is compliance with ISO 3166 standard.
     * 
     * @return
     */
    public static String getLocaleCountryInfo(Context ctx) {
        // Stays null when ctx or its locale is null; a locale with no country gives an empty
        // string, and the code is lowercased, for example "CN" becomes "cn".
        String country = null;
        if (ctx != null) {
            Locale locale = ctx.getResources().getConfiguration().locale;
            if (locale != null) {
                String countryCode = locale.getCountry();
                country = countryCode.toLowerCase();
            }
        }

        return country;
    }

    /**
     * Returns the same fixed text on every device; the overload taking a Context does the real
     * lookup.
     */
    public static String getDeviceId() {
        return "_android_id";
    }

    /**
     * 获取当前应用版本Code号
     * 
     * @param context
     * @return
     */
    public static int getVerCode(Context context) {
        // -1 is returned when the package info cannot be read, which no real version code uses.
        int verCode = -1;
        try {
            verCode =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot find package and its version info.");
        }
        return verCode;
    }

    /**
     * 获取当前应用版本号
     * 
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        // The fallback text is returned only when the lookup throws; a package that declares no
        // versionName yields null instead.
        String verName = "no version name";
        try {
            verName =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "Cannot find package and its version info.");
        }

        return verName;
    }

    public static String getOsVersion(Context ctx) {

        return null;
    }

    /**
     * Gets the language code in lower case, which is compliance with ISO 639-1 standard.
     * 
     * @param ctx
     * @return
     */
    public static String getLocaleLanguage(Context ctx) {
        // Null context gives null; a readable locale gives its lowercased language code, such as
        // "zh"; a null locale or any exception falls through to "en".
        String language = null;
        if (ctx == null) {
            language = null;
        } else {
            try {
                Locale locale = ctx.getResources().getConfiguration().locale;
                if (locale != null) {
                    return locale.getLanguage().toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            language = "en";
        }

        return language;
    }

    /**
     * 得到Android设备编号，首先取IMEI，然后android id，如果都没有则返回"null"
     * 
     */
    public static String getDeviceId(Context context) {
        // Tries the telephony device id first, then the ANDROID_ID setting, and finally the
        // four-letter string "null", so callers get a non-null string even when both lookups give
        // nothing.
        String devId = "";
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            devId = tm.getDeviceId();
        }

        if (devId == null || "".equals(devId)) {
            devId =
                    Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        }

        if (devId == null || "".equals(devId)) {
            devId = "null";
        }

        return devId;

    }

    /**
     * Meta中获取渠道值，防止无法获取直接返回@link{_UNKNOWN_CHANNEL}
     * 
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Meta-data values may be numbers as well as strings, so toString is used: a channel
        // declared as the integer 360 comes back as "360".
        String channel = "";
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data entries; the channel then
            // stays empty.
            Object channelMeta = appInfo.metaData == null ? null : appInfo.metaData.get(META_DATA_CHANNEL);
            if (channelMeta != null) {
                channel = appInfo.metaData.get(META_DATA_CHANNEL).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty result, from missing meta-data or a failed package lookup, is replaced by
        // "unknown" so callers never get an empty channel.
        if (StringUtil.isEmptyOrNull(channel)) {
            channel = _UNKNOWN_CHANNEL;
        }

        return channel;
    }

}
