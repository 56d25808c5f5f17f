/*
 * Stand-in for the ShareSDK social login and share SDK (not the SDK): no sign-in service is
 * reached. It keeps one lasting Platform per name, whose tokens are made on this device.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    /** Known platforms; a platform's id is its place in this list, from 1. */
    private static final List<Class<? extends Platform>> sClasses = new ArrayList<Class<? extends Platform>>(
            Arrays.asList(SinaWeibo.class, Wechat.class, WechatMoments.class, QQ.class, QZone.class));

    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    private static Context sContext;

    /** Keeps the application context; a new application starts with new platform objects. */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext();
        if (app != sContext) {
            sContext = app;
            sPlatforms.clear();
        }
    }

    public static synchronized void registerPlatform(Class<? extends CustomPlatform> platform) {
        if (!sClasses.contains(platform)) {
            sClasses.add(platform);
        }
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /** The one platform object of that name, or null for an unknown name or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        int id = platformNameToId(name);
        if (sContext == null || id == 0) {
            return null;
        }
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            try {
                platform = sClasses.get(id - 1).getConstructor(Context.class).newInstance(sContext);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** The platform's id, or 0 for an unknown name. */
    public static synchronized int platformNameToId(String name) {
        for (int i = 0; i < sClasses.size(); i++) {
            if (sClasses.get(i).getSimpleName().equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }
}
