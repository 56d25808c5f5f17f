/*
 * Fixed storage paths are built by extending APP_CACHE_PATH, alongside a server address constant.
 * The external storage root is read once when the class initializes, so every derived path keeps
 * that value for the life of the process.
 */
package com.galtenia.android.picture;

import android.os.Environment;

/**
 * 
 * 应用配置常量类,系统常量配置类.
 */
public class AppConstants {

	// Server IP address
	public static final String APP_CLOUD_SERVER_IP = "192.168.1.1";

	/**
	 * Each of the other paths below is built by appending to this one.
	 */
	public final static String APP_CACHE_PATH = Environment
			.getExternalStorageDirectory() + "/galtenia";

	/** 临时文件目录. */
	public static final String APP_CACHE_TMP_PATH = APP_CACHE_PATH + "/tmp/";

	/** このパスにnomediaファイルを配置します。. */
	public static final String APP_CACHE_TMP_NOMEDIA_FILE = APP_CACHE_TMP_PATH
			+ ".nomedia";

	public static final String APP_CACHE_DOWNLOAD_PATH = APP_CACHE_PATH
			+ "/Android/data/";

	public final static String APP_CACHE_VIDEO_PATH = APP_CACHE_PATH
			+ "/video/";
	public final static String APP_THUMBNAIL_PATH = APP_CACHE_PATH
			+ "/photoThumbCache/";

	/**
	 * The photo and thumbnail caches are kept in separate folders under the same root.
	 */
	public final static String APP_PHOTO_PATH = APP_CACHE_PATH + "/photoCache/";

}
