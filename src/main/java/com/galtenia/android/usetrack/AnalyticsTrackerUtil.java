/*
 * Routes app analytics through a static facade to the Umeng SDK. Initialization runs once under a
 * lock, and each public tracker call forwards to the nested Umeng class while the Umeng flag is
 * on. The nested class holds the direct SDK calls, including a few that the outer facade does not
 * expose.
 */
package com.galtenia.android.usetrack;

import android.content.Context;

import com.galtenia.android.auth.UserInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.Gender;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.HashMap;

public class AnalyticsTrackerUtil {
  
  /**
   * Lock object for the one-time setup; the method holding it is also synchronized on the class.
   */
  public static byte[] sLock = new byte[1];

  /**
   * Cleared on the first initialization call, so later calls return without touching the SDK.
   */
  public static boolean isNeedInitialTracker = true;

  /**
   * Private and never reassigned in this class, so every gated forwarder reaches Umeng.
   */
  private static boolean isUmengAnalytics = true;
  
  private static final String _UMENG_APPKEY = "YOUR_UMENG_APPKEY";

  public static synchronized void initialAnalyticsTracker(final Context context, boolean isDebug, final String channel) {
    synchronized (sLock) {
      if (isNeedInitialTracker) {
        isNeedInitialTracker = false;
  
        if (isUmengAnalytics) {
          UmengAnalyticsTrackerUtil.initUmengAnalyticsTracker(context, isDebug, channel);
        }
      }
    }
  }
  
  public static void setUserInfo(Context context, String userId, String userName, UserInfo.Gender gender) {
    // Not gated by the flag, and it always passes an age of 0.
    UmengAnalyticsTrackerUtil.setUserInfo(context, userId, userName, gender, 0);
  }

  public static void updateConfig(Context context) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.updateConfig(context);
    }
  }

  /**
   * Pairs with onPageLeave; they map to the SDK's onResume and onPause, so call them from the
   * matching lifecycle callbacks of each screen.
   */
  public static void onPageEnter(Context context) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onPageEnter(context);
    }
  }

  public static void onPageLeave(Context context) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onPageLeave(context);
    }
  }
  
  /**
   * Tracks a page by name rather than by context; each start should be matched by an end with the
   * same name.
   */
  public static void onPageStart(String pageName) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onPageStart(pageName);
    }
  }
  
  public static void onPageEnd(String pageName) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onPageEnd(pageName);
    }
  }
  
  public static void onEvent(Context context, String eventId) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onEvent(context, eventId);
    }
  }
  
  public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.onEvent(context, eventId, map);
    }
  }
  
  public static void exitApp(Context context) {
    if (isUmengAnalytics) {
      UmengAnalyticsTrackerUtil.exitApp(context);
    }
  }

  public static class UmengAnalyticsTrackerUtil {
    
    public static void initUmengAnalyticsTracker(final Context context, boolean isDebug, final String channel) {
      // The app key and channel are set before any other SDK call here, and automatic location
      // reporting is turned on.
      AnalyticsConfig.setAppkey(_UMENG_APPKEY);
      AnalyticsConfig.setChannel(channel);
      MobclickAgent.setDebugMode(isDebug);
      MobclickAgent.setAutoLocation(true);
    }
    
    public static void setUserInfo(Context context, String id, String name, UserInfo.Gender gender, int age) {
      // Only BOY maps to Male; any other value, null included, is reported as Female.
      MobclickAgent.setUserID(context, id, name, (gender == UserInfo.Gender.BOY) ? Gender.Male : Gender.Female, age);
    }
    
    public static void updateConfig(Context context) {
      MobclickAgent.updateOnlineConfig(context);
    }
    
    public static void onPageEnter(Context context) {
      MobclickAgent.onResume(context);
    }
    
    public static void onPageLeave(Context context) {
      MobclickAgent.onPause(context);
    }
    
    public static void onPageStart(String pageName) {
      MobclickAgent.onPageStart(pageName);
    }
    
    public static void onPageEnd(String pageName) {
      MobclickAgent.onPageEnd(pageName);
    }
    
    public static void exitApp(Context context) {
      MobclickAgent.onKillProcess(context);
    }
    
    public static void onEvent(Context context, String eventId) {
      MobclickAgent.onEvent(context, eventId);
    }
    
    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
      MobclickAgent.onEvent(context, eventId, map);
    }
    
    public static void closeCaughtException() {
      // 关闭友盟对未捕获异常的捕获
      MobclickAgent.setCatchUncaughtExceptions(false);
    }
    
    public static void reportExceptionCustom(Context context, String error) {
      // Sends a custom error string to Umeng's error reporting.
      MobclickAgent.reportError(context, error);
    }
    
    public static void socialTrackWeibo(Context context, String userId, String nickName) {
      // Records a Sina Weibo social event keyed by userId.
      UMPlatformData platform = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, userId);
      MobclickAgent.onSocialEvent(context, platform);
    }
  }
}
