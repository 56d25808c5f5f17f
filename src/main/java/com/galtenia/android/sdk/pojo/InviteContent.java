/*
 * Serializable holder of three SocialInviteContent entries under qq, weixin and mobile, each null
 * until set. DefaultConfig nests this class, and serializing either one also serializes these
 * entries, so SocialInviteContent must be Serializable too.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

public class InviteContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private SocialInviteContent qq;
    
    private SocialInviteContent weixin;
    
    private SocialInviteContent mobile;

    public SocialInviteContent getQq() {
        return qq;
    }

    public void setQq(SocialInviteContent qq) {
        this.qq = qq;
    }

    public SocialInviteContent getWeixin() {
        return weixin;
    }

    public void setWeixin(SocialInviteContent weixin) {
        this.weixin = weixin;
    }

    public SocialInviteContent getMobile() {
        return mobile;
    }

    public void setMobile(SocialInviteContent mobile) {
        this.mobile = mobile;
    }
}
