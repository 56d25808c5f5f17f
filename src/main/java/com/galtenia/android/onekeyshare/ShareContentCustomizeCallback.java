/*
 * Single-method callback given a platform and the share parameters meant for it, so an implementer
 * can alter them.
 */
package com.galtenia.android.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 增删分享内容的回调接口
 *
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
