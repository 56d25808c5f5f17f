/*
 * A bound third-party account, holding the account and its nickname, both read-only.
 */
package com.galtenia.android.sdk.pojo;

/**
 * A bound third-party account.
 */
public class UserOauthStatus {

	private String account;
	private String nickname;

	public String getAccount() {
		return account;
	}

	public String getNickname() {
		return nickname;
	}
}
