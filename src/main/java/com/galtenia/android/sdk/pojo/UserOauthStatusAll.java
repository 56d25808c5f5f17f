/*
 * Holds one UserOauthStatus for weibo and one for wechat. Either stays null when its setter has
 * not run.
 */
package com.galtenia.android.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class UserOauthStatusAll {

	private UserOauthStatus weibo;
	private UserOauthStatus wechat;
	
	public UserOauthStatus getWeibo() {
		return weibo;
	}
	public void setWeibo(UserOauthStatus weibo) {
		this.weibo = weibo;
	}
	public UserOauthStatus getWechat() {
		return wechat;
	}
	public void setWechat(UserOauthStatus wechat) {
		this.wechat = wechat;
	}
}
