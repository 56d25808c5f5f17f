package com.galtenia.android.sdk;

import android.content.Context;

/**
 * Small persistent key/value store of app settings (channel, display size, device id, ...).
 */
public class AppConfigCache {

	private static final String PREFS_NAME = "app_config_cache";

	public static String getCacheConfigString(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setCacheConfig(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
