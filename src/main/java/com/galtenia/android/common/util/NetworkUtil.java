/*
 * Single check of whether the active network exists and reports itself available.
 */
package com.galtenia.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** 检查是否联网 */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
        // No active network means false rather than an exception.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }
}
