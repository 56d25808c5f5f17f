/*
 * Stand-in for ShareSDK's CustomPlatform (not the SDK): the base of a platform the app registers
 * itself; it needs a public (Context) constructor.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class CustomPlatform extends Platform {

    public CustomPlatform(Context context) {
        super(context);
    }
}
