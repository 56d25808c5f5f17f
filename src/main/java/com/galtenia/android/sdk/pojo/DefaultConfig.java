/*
 * Serializable holder of configuration values: two share texts, per-channel invite texts in
 * InviteContent, and a weibo_guide flag. The fixed serialVersionUID of 1 lets stored forms load
 * only while field changes stay compatible. InviteContent is Serializable, which the nested field
 * needs.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

public class DefaultConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    // values
    // 分享内容
    private String share_content;
    // 活动分享内容
    private String event_share_content;
    private InviteContent invite_content;
    /**
     * Defaults to false until set.
     */
    private boolean weibo_guide;
    
    public String getShare_content() {
        return share_content;
    }
    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }
    public String getEvent_share_content() {
        return event_share_content;
    }
    public void setEvent_share_content(String event_share_content) {
        this.event_share_content = event_share_content;
    }
    public InviteContent getInvite_content() {
        return invite_content;
    }
    public void setInvite_content(InviteContent invite_content) {
        this.invite_content = invite_content;
    }
    public boolean isWeibo_guide() {
        return weibo_guide;
    }
    public void setWeibo_guide(boolean weibo_guide) {
        this.weibo_guide = weibo_guide;
    }

}
