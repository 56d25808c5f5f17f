package com.galtenia.android.auth;

import cn.sharesdk.framework.Platform;

/**
 * The listener that the auth authentication user.
 */
public interface SignupListener {

    /**
     * Implementations report whether signup is in progress and perform signup through the given
     * third-party platform.
     */
    public boolean isSignup();

    public boolean doSignup(Platform platform);

}
