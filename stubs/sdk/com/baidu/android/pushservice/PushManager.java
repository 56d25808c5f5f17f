/*
 * Stand-in for Baidu push's PushManager (not the SDK): no push service is reached; the call takes
 * its arguments, a null api key included, and does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
