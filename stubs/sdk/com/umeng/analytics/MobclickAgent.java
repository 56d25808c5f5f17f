/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not the SDK): no analytics service is
 * reached; every call takes its arguments, null included, and does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

import java.util.Map;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void setAutoLocation(boolean auto) {
    }

    public static void setUserID(Context context, String id, String name, Gender gender, int age) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void onSocialEvent(Context context, UMPlatformData... platforms) {
    }
}
