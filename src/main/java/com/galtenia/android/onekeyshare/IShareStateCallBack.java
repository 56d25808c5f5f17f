/*
 * Callback contract reporting a share's success or failure, with the platform involved and an
 * action code.
 */
package com.galtenia.android.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享回调接口
 * 
 */
public interface IShareStateCallBack
{
    void onShareSuccess(Platform platform, int action);

    void onShareFail(Platform platform, int action);
}
