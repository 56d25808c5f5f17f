/*
 * Keeps one process-wide list of name/value pairs sent with requests. The list holds fixed device
 * and app fields set by initHeaderCommonParams, plus location, uid and Cookie pairs that the
 * setters replace by removing the earlier pair before appending the new one.
 * initHeaderCommonParams must run first because it creates mLock, and the setters and
 * getAppDefaultParams synchronize on that object; synchronizing on a null lock throws
 * NullPointerException.
 */
package com.galtenia.android.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.galtenia.android.common.util.AndroidUtil;
import com.galtenia.android.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHeaderParams {
	private static Object mLock;
	public static Context mContext;
	
	public static final String _KEY_COOKIE = "Cookie";
	public static final String _KEY_LATITUDE = "latitude";
	public static final String _KEY_LONGITUDE = "longitude";
	public static final String _KEY_UID = "uid";
	
	public static final String _KEY_CHANNEL = "channel";
	public static final String _KEY_OPENUDID = "openudid";
	public static final String _KEY_OS = "os";
	public static final String _KEY_OS_VERSION = "os_version";
	private static final String _KEY_OS_VALUE_ANDROID = "Android";
	public static final String _KEY_APP_VERSION = "app_version";
	
	/**
	 * 采集基本统计参数、Cookie及地理定位信息的namevalue数组，用于http请求
	 */
	public static ArrayList<NameValuePair> sArrayNameValuePair = new ArrayList<NameValuePair>();
		
	/**
	 * Starts a fresh list and lock, dropping any location, uid or Cookie pairs set earlier. Order
	 * in the list: channel (only if non-empty), os "Android", os_version, app_version, then
	 * openudid with the device id passed through Uri.encode.
	 */
	public static void initHeaderCommonParams(Context context, String cachedChannelId) {
		sArrayNameValuePair = new ArrayList<NameValuePair>();
		mLock = new Object();
		
		if(!StringUtil.isEmptyOrNull(cachedChannelId)) {
			sArrayNameValuePair.add(new BasicNameValuePair(_KEY_CHANNEL, cachedChannelId));
		}
		sArrayNameValuePair.add(new BasicNameValuePair(_KEY_OS, _KEY_OS_VALUE_ANDROID));
		String osV = Build.VERSION.RELEASE;
		sArrayNameValuePair.add(new BasicNameValuePair(_KEY_OS_VERSION, osV));
		String sVersionName = String.valueOf(AndroidUtil.getVerName(context));
		sArrayNameValuePair.add(new BasicNameValuePair(_KEY_APP_VERSION, sVersionName));
		String deviceId = AndroidUtil.getDeviceId(context);
		sArrayNameValuePair.add(new BasicNameValuePair(_KEY_OPENUDID, Uri.encode(deviceId)));
	}
	
	/**
	 * Ignores the call unless both values are non-empty, so one coordinate is never updated alone.
	 * Every old latitude and longitude pair is removed through the iterator before the new pair is
	 * appended at the end.
	 */
	public static void setLocationInfo(String latitude, String longitude) {
		if(StringUtil.isEmptyOrNull(latitude) || StringUtil.isEmptyOrNull(longitude)) {
			return;
		}
		synchronized(mLock) {
			if(sArrayNameValuePair != null) {
				Iterator<NameValuePair> iterator = sArrayNameValuePair.iterator();
				while(iterator.hasNext()) {
					NameValuePair nv = iterator.next();
					if(_KEY_LATITUDE.equals(nv.getName()) || _KEY_LONGITUDE.equals(nv.getName())) {
						iterator.remove();
					}
				}
				sArrayNameValuePair.add(new BasicNameValuePair(_KEY_LATITUDE, latitude));
				sArrayNameValuePair.add(new BasicNameValuePair(_KEY_LONGITUDE, longitude));
			}
		}
	}
	
	/**
	 * An empty puid leaves the current uid in place; clearUserInfo is what removes it.
	 */
	public static void setUserInfo(String puid) {
		if(StringUtil.isEmptyOrNull(puid)) {
			return;
		}
		synchronized(mLock) {
			if(sArrayNameValuePair != null) {
				int index = 0;
				// Removing by index inside the for-each works only because the loop breaks right
				// after; going on would make the iterator throw ConcurrentModificationException.
				// Only the first uid pair found is removed.
				for(NameValuePair nv : sArrayNameValuePair) {
					if(_KEY_UID.equals(nv.getName())) {
						sArrayNameValuePair.remove(index);
						break;
					}
					index++;
				}
			}
			sArrayNameValuePair.add(new BasicNameValuePair(_KEY_UID, puid));
		}
	}
	
	public static void setCookie(String cookie) {
		if(StringUtil.isEmptyOrNull(cookie)) {
			return;
		}
		synchronized(mLock) {
			if(sArrayNameValuePair != null) {
				int index = 0;
				// Same remove-then-break pattern as setUserInfo, applied to the first Cookie pair.
				for(NameValuePair nv : sArrayNameValuePair) {
					if(_KEY_COOKIE.equals(nv.getName())) {
						sArrayNameValuePair.remove(index);
						break;
					}
					index++;
				}
				sArrayNameValuePair.add(new BasicNameValuePair(_KEY_COOKIE, cookie));
			}
		}
	}
	
	/**
	 * Removes the uid and Cookie pairs, so that requests after a sign-out carry no user.
	 */
	public static void clearUserInfo() {
		synchronized(mLock) {
			Iterator<NameValuePair> iterator = sArrayNameValuePair.iterator();
			while(iterator.hasNext()) {
				NameValuePair nv = iterator.next();
				if(_KEY_UID.equals(nv.getName()) || _KEY_COOKIE.equals(nv.getName())) {
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Returns a copy taken under mLock, so a request can read it while a setter changes the list.
	 */
	public static ArrayList<NameValuePair> getAppDefaultParams() {
		synchronized(mLock) {
			return new ArrayList<NameValuePair>(sArrayNameValuePair);
		}
	}
}
