/*
 * Stand-in for ShareSDK's PlatformDb (not the SDK): one platform's token store, kept in the
 * application's SharedPreferences so that it outlives the process.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    static final String KEY_TOKEN = "token";
    static final String KEY_USER_ID = "userid";
    static final String KEY_USER_NAME = "username";

    private final SharedPreferences mPrefs;

    PlatformDb(Context context, String platformName) {
        mPrefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    /** The stored value, or null when there is none. */
    public String get(String key) {
        return mPrefs.getString(key, null);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    void clear() {
        mPrefs.edit().clear().commit();
    }
}
