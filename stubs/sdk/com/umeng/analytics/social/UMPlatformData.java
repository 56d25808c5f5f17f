/*
 * Stand-in for the Umeng analytics SDK's UMPlatformData (not the SDK): a social account to report.
 */
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO
    }

    public UMPlatformData(UMedia media, String usid) {
    }
}
