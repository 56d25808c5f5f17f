/*
 * Stand-in for Baidu push's PushConstants (not the SDK).
 */
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
