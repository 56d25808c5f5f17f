/*
 * Stand-in for ShareSDK's WeChat platform (not the SDK). WeChat names its user by an openid,
 * which this stand-in keeps equal to the local user id.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    protected void onAuthorized(PlatformDb db) {
        db.put("openid", db.getUserId());
    }
}
