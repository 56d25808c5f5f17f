package com.galtenia.android.auth;

/**
 * The signed-in user as the analytics side sees it.
 */
public class UserInfo {

	/**
	 * The gender as recorded for analytics; only these two values exist, so any mapping must
	 * handle both.
	 */
	public enum Gender {
		BOY, GIRL
	}
}
