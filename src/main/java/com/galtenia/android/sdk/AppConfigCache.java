package com.galtenia.android.sdk;

import android.content.Context;

import com.galtenia.android.common.util.SharedPreferencesHelper;

/**
 * Persistent string settings of the app (channel, display size, device id, thumbnail switch).
 */
public class AppConfigCache {

	/**
	 * No default is applied here: an unset key yields whatever SharedPreferencesHelper.getString
	 * returns for it.
	 */
	public static String getCacheConfigString(Context context, String key) {
		return SharedPreferencesHelper.getInstance(context).getString(key);
	}

	public static void setCacheConfig(Context context, String key, String value) {
		SharedPreferencesHelper.getInstance(context).putString(key, value);
	}
}
