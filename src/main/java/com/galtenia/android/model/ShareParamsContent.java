/*
 * Public-field bundle of text, link and image values for sharing.
 */
package com.galtenia.android.model;

public class ShareParamsContent {
	public String imagePath; //分享图片本地地址
	public String title;
	public String titleUrl;
	public String content;
	public String imageUrl;
}
