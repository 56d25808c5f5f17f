/*
 * Reserved parameter names, each starting with '$', that mark a parameter map or files sent as
 * pictures or videos.
 */
package com.galtenia.android.network.http.proxy;

public class HttpParamConstants {

	public final static String PARAM_TYPE_NAME_MAP = "$paramMap";

	// 存在两种文件格式
	// 用于图片，文字类的普通文件，"$filesToSend_pic"类型
	// 用于体积大的视屏类文件，"$filesToSend_vedio"类型
	public final static String PARAM_TYPE_NAME_FILE_TYPE_PIC = "$filesToSend_pic";
	public final static String PARAM_TYPE_NAME_FILE_TYPE_VIDEO = "$filesToSend_vedio";

}
