package com.galtenia.android.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galtenia.android.R;
import com.galtenia.android.model.ShareParamsContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一键分享: shares to a platform picked from a list, or straight to a named one, and reports the
 * outcome to an IShareStateCallBack on the main thread.
 */
public class OnekeyShareHelper {

	/**
	 * PLATFORMS, LABELS and ICONS are parallel arrays. Index i of each describes the same list
	 * entry, so their lengths and order must match, because the dialog position indexes them
	 * directly.
	 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final int[] LABELS = { R.string.str_share_sina, R.string.str_share_qq_zone,
			R.string.str_share_qq_im, R.string.str_share_weixin, R.string.str_share_pengyouquan };
	private static final int[] ICONS = { R.drawable.share_weibo_h, R.drawable.share_qqzone_h,
			R.drawable.share_qq, R.drawable.share_weixin_h, R.drawable.share_pengyouquan };

	private Context mContext;

	public OnekeyShareHelper(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Sets up ShareSDK and registers the app's own platforms.
	 */
	public static void initEnvShareSDK(Context context,
			ArrayList<Class<? extends CustomPlatform>> customPlatforms) {
		ShareSDK.initSDK(context);
		for (Class<? extends CustomPlatform> platform : customPlatforms) {
			ShareSDK.registerPlatform(platform);
		}
	}

	/**
	 * Shares content to the named platform, or, with no platform, to the one picked from a list
	 * that also holds the customer logo's entry; picking that entry calls its listener.
	 */
	public void showShare(boolean silent, String platform, final CustomerLogo customerLogo,
			ShareParamsContent content, final IShareStateCallBack cb) {
		final Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(content.title);
		params.setTitleUrl(content.titleUrl);
		params.setText(content.content);
		params.setImageUrl(content.imageUrl);
		// The local copy of the picture may not have been saved.
		if (content.imagePath != null && new File(content.imagePath).exists()) {
			params.setImagePath(content.imagePath);
		}
		// When a platform is named, the list is skipped and customerLogo is not used.
		if (platform != null) {
			share(platform, params, cb);
			return;
		}

		ArrayList<String> labels = new ArrayList<String>();
		for (int label : LABELS) {
			labels.add(mContext.getString(label));
		}
		// The customer entry, when given, is always last, after the fixed platforms.
		if (customerLogo != null) {
			labels.add(customerLogo.label);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.select_dialog_item, android.R.id.text1, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Positions past ICONS can only be the customer entry, which exists only when
				// customerLogo is non-null.
				Drawable icon = position < ICONS.length
						? mContext.getResources().getDrawable(ICONS[position])
						: new BitmapDrawable(mContext.getResources(), customerLogo.logo);
				view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				return view;
			}
		};
		new AlertDialog.Builder(mContext).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the order of labels. Below PLATFORMS.length it is a platform; the
				// one position after is the customer entry.
				if (which < PLATFORMS.length) {
					share(PLATFORMS[which], params, cb);
				} else {
					customerLogo.listener.onClick(null);
				}
			}
		}).show();
	}

	/**
	 * Shares a title, text and link straight to the named platform.
	 */
	public void showShare(boolean silent, String platform, String title, String content,
			String url, IShareStateCallBack cb) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(url);
		params.setText(content);
		params.setUrl(url);
		share(platform, params, cb);
	}

	private void share(String platform, Platform.ShareParams params, IShareStateCallBack cb) {
		// When ShareSDK returns no platform, nothing is shared and the callback is never called.
		Platform plat = ShareSDK.getPlatform(mContext, platform);
		if (plat != null) {
			// A new listener for each share, so each outcome reaches the callback of its own
			// request.
			plat.setPlatformActionListener(new ShareStateListener(cb));
			plat.share(params);
		}
	}

	/**
	 * Passes a share's success or failure to the callback on the main thread; a cancel is not
	 * reported.
	 */
	private static class ShareStateListener implements PlatformActionListener, Handler.Callback {

		private final IShareStateCallBack mCallBack;

		ShareStateListener(IShareStateCallBack cb) {
			mCallBack = cb;
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			send(1, action, plat);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			send(2, action, plat);
		}

		@Override
		public void onCancel(Platform plat, int action) {
		}

		/**
		 * arg1 carries the outcome (1 complete, 2 error) and arg2 the action. With no callback
		 * nothing is queued, so handleMessage never meets a null callback.
		 */
		private void send(int outcome, int action, Platform plat) {
			if (mCallBack != null) {
				Message msg = new Message();
				msg.arg1 = outcome;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, this);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Any outcome other than 1 is reported as a failure.
			if (msg.arg1 == 1) {
				mCallBack.onShareSuccess((Platform) msg.obj, msg.arg2);
			} else {
				mCallBack.onShareFail((Platform) msg.obj, msg.arg2);
			}
			return false;
		}
	}
}
