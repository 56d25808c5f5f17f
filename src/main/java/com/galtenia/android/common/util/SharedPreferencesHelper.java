/*
 * Keeps one process-wide wrapper around a private preferences file. getInstance builds it lazily
 * and synchronously. Strings are stored as they are. putArrayList and getArrayList round-trip a
 * list through putString and getString as the text of a JSON array, and a missing or malformed
 * entry reads back as an empty list.
 */
package com.galtenia.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * SharedPreferences helper. Lists are kept in order as a JSON array string.
 */
public class SharedPreferencesHelper {

    private static final String PREFERENCES_NAME = "galtenia_preferences";

    private static SharedPreferencesHelper sInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesHelper(Context context) {
        // Holding the application context stops the singleton from keeping alive whichever
        // activity first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used, and later calls get the same instance
            // whatever context they pass.
            sInstance = new SharedPreferencesHelper(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putArrayList(String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        // A null list is stored as an empty JSON array, so it reads back as an empty list rather
        // than null.
        if (list != null) {
            for (String item : list) {
                array.put(item);
            }
        }
        putString(key, array.toString());
    }

    /** Never null: a missing or unreadable list comes back empty. */
    public ArrayList<String> getArrayList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        String stored = getString(key);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // When the stored text cannot be parsed, the error is logged and whatever was added to
            // the list before the failure is returned.
            LogUtil.e("SharedPreferencesHelper", e.getMessage());
        }
        return list;
    }
}
