package com.galtenia.android.sdk.pojo;

/**
 * The reply of the account login.
 */
public class LoginUserInfo {

	/**
	 * Only the id of the logged-in account is read from the login reply.
	 */
	private int id;

	public int getId() {
		return id;
	}
}
