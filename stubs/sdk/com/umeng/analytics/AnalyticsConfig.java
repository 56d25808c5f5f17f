/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (not the SDK): no analytics service is
 * reached, so the settings are taken and dropped.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }
}
