/*
 * Stand-in for Baidu Frontia's FrontiaApplication (not the SDK): no Baidu service is reached.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    public static void initFrontiaApplication(Context context) {
    }
}
