package com.galtenia.android.sample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.R;

import java.util.HashMap;

/**
 * Login page with the Weibo and WeChat login buttons: a tap authorizes that platform, and once it
 * completes the page keeps it in mPlatform and calls onAuthLoginSuccess with its platform id.
 */
public abstract class ActivityLoginPage extends Activity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	/**
	 * The platform of the last completed authorization.
	 */
	protected Platform mPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the buttons are wired, so a tap never finds it unset.
		initRuntimeEnv();
		initBodyControl();
	}

	public void initRuntimeEnv() {
		ShareSDK.initSDK(this);
	}

	/**
	 * Sets the content layout and wires the third-party login buttons it holds.
	 */
	public void initBodyControl() {
		setContentView(getContentLayout());
		int[] buttons = { R.id.tvWeibo, R.id.tvWeixin };
		for (int id : buttons) {
			View button = findViewById(id);
			// A button missing from the layout is skipped, so a layout may hold only one of them.
			if (button != null) {
				button.setOnClickListener(this);
			}
		}
	}

	public abstract int getContentLayout();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvWeibo) {
			authorize(ShareSDK.getPlatform(this, SinaWeibo.NAME));
		} else if (v.getId() == R.id.tvWeixin) {
			authorize(ShareSDK.getPlatform(this, Wechat.NAME));
		}
	}

	/**
	 * Routes the platform callbacks to this page and asks for the user, which authorizes first.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	/**
	 * Called on the main thread once a platform is authorized; mPlatform is that platform.
	 */
	public void onAuthLoginSuccess(int platformId) {
	}

	// The callbacks may come on any thread, so each goes to the main thread through UIHandler;
	// arg1 carries the outcome (1 complete, 2 error, 3 cancel).
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		sendResult(1, action, plat);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		sendResult(2, action, plat);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		sendResult(3, action, plat);
	}

	/**
	 * A new Message each time, since one may still be queued.
	 */
	private void sendResult(int outcome, int action, Platform plat) {
		Message msg = new Message();
		msg.arg1 = outcome;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// mPlatform is set before the hook so that onAuthLoginSuccess can read it.
			mPlatform = (Platform) msg.obj;
			onAuthLoginSuccess(ShareSDK.platformNameToId(mPlatform.getName()));
		} else {
			// Errors and cancels only show a toast; mPlatform keeps the last success.
			Toast.makeText(getApplicationContext(),
					msg.arg1 == 2 ? R.string.auth_error : R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
