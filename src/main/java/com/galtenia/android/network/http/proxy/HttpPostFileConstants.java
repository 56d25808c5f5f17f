/*
 * Holds the "pic" keyword, used for requests carrying ordinary files.
 */
package com.galtenia.android.network.http.proxy;

public class HttpPostFileConstants {
	// 用于图片，文字类的普通文件
	// 用于代表本次发送的http请求，其中有文件，同时使用"pic"关键字
	public final static String FILE_TYPE_NAME_PIC = "pic";

}
