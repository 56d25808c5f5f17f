/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance can
 * return it.
 */
package com.galtenia.android.network;

import android.app.Application;

public class ApplicationNetwork extends Application {
	private static ApplicationNetwork sAkitaApplication;
	@Override
	public void onCreate() {
		super.onCreate();
		sAkitaApplication = this;
	}
	/**
	 * Returns null if called before onCreate has run.
	 */
	public static ApplicationNetwork getInstance() {
		return sAkitaApplication;
	}
}
