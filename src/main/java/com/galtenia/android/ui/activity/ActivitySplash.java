/*
 * Sets up the Sina Weibo and WeChat sharing SDK with an empty list of custom platforms, then
 * records the screen size, density, status bar height and navigation bar height into the
 * ScreenSizeInfo singleton. On create it routes to the main activity if either platform holds a
 * valid authorization, otherwise to the login page. It finishes itself in both cases, so Back does
 * not return to the splash.
 */
package com.galtenia.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.R;
import com.galtenia.android.onekeyshare.OnekeyShareHelper;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ScreenSizeInfo;
import com.galtenia.android.utils.ScreenSizeUtil;

import java.util.ArrayList;

public class ActivitySplash extends ActivityLogin {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login check runs after super.onCreate has finished its own setup.
		onCheckLoginTaskAction();
	}
	
	@Override
	public void initBodyControl() {
		setContentView(R.layout.activity_splash);
	};

	@SuppressLint("NewApi")
	public void initRuntimeEnv() {
		
		//ARRAY第三方支持
		ArrayList<Class<? extends CustomPlatform>> arrayPlatform = new ArrayList<Class<? extends CustomPlatform>>();
		
		// The platform list is empty, so no custom platforms are registered.
		OnekeyShareHelper.initEnvShareSDK(getApplicationContext(), arrayPlatform);
		
		//获取屏幕信息
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		int width, height;
		display.getMetrics(metrics);
		// From API 13 the display size comes from Display.getSize. Older devices fall back to the
		// pixel fields of the DisplayMetrics.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();
			display.getSize(point);
			width = point.x;
			height = point.y;
		} else {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;
		ScreenSizeInfo.getInstance().initScreenInfo(width, height, density, densityDpi);
		int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
		ScreenSizeInfo.getInstance().setStatusBarHeight(statusBarHeight);
		int navigationBarHeight = ScreenSizeUtil.getNavigationBarHeight(this);
		ScreenSizeInfo.getInstance().setNavigationBarHeight(navigationBarHeight);
		
		
	};
	
	public void onCheckLoginTaskAction() {
		//获取平台
		Platform sinaweiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
		// If either platform cannot be obtained, the user is sent to login without checking the
		// other.
		if(sinaweiboPlatform == null || wechatPlatform == null) {
			onJumpToLoginPageAction();
			return;
		}
		
		// A valid authorization on either platform counts as logged in.
		if(sinaweiboPlatform.isValid() || wechatPlatform.isValid()) {
			onJumpToHomePageAction();
		} else {
			onJumpToLoginPageAction();
		}
		
	}
	
	protected	void onJumpToHomePageAction() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityMain.class);
		startActivity(intent);
		finish();
	}
	
	public	void		onJumpToLoginPageAction() {
		JumpRouterActionUtil.openActivityLoginAction(this);
		finish();
	}

}
