/*
 * Gathers device, app and network facts into one static map shared across the process, and builds
 * the default request parameter lists from them. initAppCollectedInfo runs the getters and init
 * methods in turn. Each of them stores its value under its key only when the key is absent, so a
 * value is read once and then served from the map. Channel id, device id and display size are also
 * written to AppConfigCache, and channel id and display size are read back from it when they are
 * not supplied. The parameter lists are built once, on the first init call that finds them empty.
 */
package com.galtenia.android.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.galtenia.android.common.util.AndroidUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.sdk.AppConfigCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppCollectedInfoUtil
{
	
	/**
	 * 网络:wifi
	 */
	public static final String NETWORK_WIFI = "wifi";

	/**
	 * 网络:没有网络
	 */
	public static final String NETWORK_NO_NET = "no_net";

	/**
	 * 网络:未知mobile
	 */
	public static final String NETWORK_MOBILE = "mobile";

	/**
	 * 网络:2G
	 */
	public static final String NETWORK_2G = "2G";
	/**
	 * 网络:3G
	 */
	public static final String NETWORK_3G = "3G";
	
	/**
	 * 网络:LTE 4g
	 */
	public static final String NETWORK_4G = "4G";
	/**
	 * Current network is unknown
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;
	/**
	 * Current network is GPRS
	 */
	public static final int NETWORK_TYPE_GPRS = 1;
	/**
	 * Current network is EDGE
	 */
	public static final int NETWORK_TYPE_EDGE = 2;
	/**
	 * Current network is UMTS
	 */
	public static final int NETWORK_TYPE_UMTS = 3;
	/**
	 * Current network is CDMA: Either IS95A or IS95B
	 */
	public static final int NETWORK_TYPE_CDMA = 4;
	/**
	 * Current network is EVDO revision 0
	 */
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	/**
	 * Current network is EVDO revision A
	 */
	public static final int NETWORK_TYPE_EVDO_A = 6;
	/**
	 * Current network is 1xRTT
	 */
	public static final int NETWORK_TYPE_1xRTT = 7;
	/**
	 * Current network is HSDPA
	 */
	public static final int NETWORK_TYPE_HSDPA = 8;
	/**
	 * Current network is HSUPA
	 */
	public static final int NETWORK_TYPE_HSUPA = 9;
	/**
	 * Current network is HSPA
	 */
	public static final int NETWORK_TYPE_HSPA = 10;
	/**
	 * Current network is iDen
	 */
	public static final int NETWORK_TYPE_IDEN = 11;
	/**
	 * Current network is EVDO revision B
	 */
	public static final int NETWORK_TYPE_EVDO_B = 12;

	/**
	 * Current network is LTE
	 */
	public static final int NETWORK_TYPE_LTE = 13;
	/**
	 * Current network is eHRPD
	 */
	public static final int NETWORK_TYPE_EHRPD = 14;
	/**
	 * Current network is HSPA+
	 */
	public static final int NETWORK_TYPE_HSPAP = 15;
	
	
	public static final String _KEY_NETWORK = "network";

	public static final String _KEY_OS_VERSION = "opVersion";

	public static final String _KEY_VERSION_CODE = "versionCode";
	
	public static final String _KEY_VERSION_NAME = "versionName";

	public static final String _KEY_DEVICE_MODEL = "deviceModel";

	public static final String _KEY_CHANNEL_ID = "channelId";
	
	public static final String _KEY_LANGUAGE = "language";
	
	public static final String _KEY_DEVICE_ID = "deviceId";
	

	public static final String _KEY_DISPLAY_W = "displayWidth";

	public static final String _KEY_DISPLAY_H = "displayHeight";

	public static final String _KEY_DENSITY = "dpScaling";

	/**
	 * The map counts as filled once it holds at least this many entries; eleven keys are defined
	 * and only the count is compared. For example, deviceId, opVersion, language, versionCode,
	 * network, deviceModel and the three display entries make nine with no channel id.
	 */
	public static final int _NUM_COLLECTION_COUNT = 9;

	
	/**
	 * Process-wide cache keyed by the _KEY_ constants, holding string values such as displayWidth
	 * "1080"; this class adds entries and never removes them.
	 */
	public static final HashMap<String, String> sHashCollectedInfo = new HashMap<String, String>();
	
	/**
	 * 采集基本统计参数 +deviceId的namevalue数组，用于http请求
	 */
	public static ArrayList<NameValuePair> sArrayNameValuePair = new ArrayList<NameValuePair>();
	/**
	 * Same pairs as sArrayNameValuePair, but with the device id passed through Uri.encode;
	 * versionCode goes into both lists unencoded.
	 */
	public static ArrayList<NameValuePair> sArrayNameValuePairEncode = new ArrayList<NameValuePair>();

	/**
	 * Holds the first context given to initAppCollectedInfo; later calls keep it and ignore their
	 * own context argument.
	 */
	public static Context mContext;
	public static boolean isAppCollectedInfoInitialed()
	{
		return sHashCollectedInfo.size() >= _NUM_COLLECTION_COUNT;
	}
	
	/**
	 * Fills the map and builds the default parameter lists, and skips all of this once nine
	 * entries are cached. Returns false only when display width, height or density cannot be found
	 * in the map or the cache, which stays so until initDeviceDisplayMatrix has stored them; a
	 * missing channel id or device id does not change the result.
	 */
	public static boolean initAppCollectedInfo(Context context, String cachedDeviceId, String cachedChannelId)
	{
		boolean bolResult = true;
		if (mContext == null)
		{
			mContext = context;
		}

		if (sHashCollectedInfo.size() < _NUM_COLLECTION_COUNT)
		{
			
			// Return values are dropped here; these calls are made so that their values get stored
			// in the map.
			getDeviceId(mContext, cachedDeviceId);
			getOsVersion(mContext);
			getLocaleLanguage(mContext);
			String verCode = getVersionCode(mContext);
			// The lists are built only while empty, so the device id pairs appear only if
			// cachedDeviceId is non-empty on the first call that reaches this point; a later call
			// that passes an id does not add them.
			if(sArrayNameValuePair.size() == 0) {
				if(!StringUtil.isEmptyOrNull(cachedDeviceId)) {
					sArrayNameValuePair.add(new BasicNameValuePair("deviceId", cachedDeviceId));
					sArrayNameValuePair.add(new BasicNameValuePair("device_id", cachedDeviceId));
					sArrayNameValuePairEncode.add(new BasicNameValuePair("deviceId", Uri.encode(cachedDeviceId)));
					sArrayNameValuePairEncode.add(new BasicNameValuePair("device_id", Uri.encode(cachedDeviceId)));
				}
				sArrayNameValuePair.add(new BasicNameValuePair("versionCode", verCode));
				sArrayNameValuePairEncode.add(new BasicNameValuePair("versionCode", verCode));
			}
			
			// The network type is sampled here; once it is stored, the map keeps that value for
			// the rest of the process.
			initNetworkType(mContext);
			initDeviceModel(mContext);
			// a missing channel id does not fail the initialization
			if(!hasChannelId(mContext, cachedChannelId)) {
			}
			if(!hasDeviceDisplayMatrix(mContext)) {
				bolResult = false;
			}

		}
		return bolResult;
	}

	public static HashMap<String, String> getHashCollectedInfo()
	{
		return sHashCollectedInfo;
	}
	
	/**
	 * Returns the shared list itself, not a copy, so any change a caller makes is seen by every
	 * later caller.
	 */
	public static ArrayList<NameValuePair> getAppDefaultParams(boolean isNeedEncode) {
		return isNeedEncode ? sArrayNameValuePairEncode : sArrayNameValuePair;
	}

	/**
	 * A non-empty argument wins over the cache and is persisted; with an empty argument the cached
	 * id is used. Returns false only when neither gives a value and none is in the map. Once a
	 * channel id is stored, it returns true without looking at the argument.
	 */
	public static boolean hasChannelId(Context context, String cachedChannelId)
	{
		boolean bolResult = true;
		String channelId = null;
		if (!sHashCollectedInfo.containsKey(_KEY_CHANNEL_ID))
		{
			if(!StringUtil.isEmptyOrNull(cachedChannelId)) {
				AppConfigCache.setCacheConfig(context, _KEY_CHANNEL_ID, cachedChannelId);
				sHashCollectedInfo.put(_KEY_CHANNEL_ID, cachedChannelId);
			} else {
				channelId = AppConfigCache.getCacheConfigString(context, _KEY_CHANNEL_ID);
				if(!StringUtil.isEmptyOrNull(channelId)) {
					sHashCollectedInfo.put(_KEY_CHANNEL_ID, channelId);
				} else {
					bolResult = false;
				}
			}
		}
		return bolResult;
	}
	
	/**
	 * Loads width, height and density from AppConfigCache when any of them is missing from the
	 * map. Width and height are stored only if both are cached. A missing density still stores
	 * them but returns false, so cached 1080 and 1920 with no density give false while adding two
	 * entries.
	 */
	public static boolean hasDeviceDisplayMatrix(Context context) {
		boolean bolResult = true;
		if (!sHashCollectedInfo.containsKey(_KEY_DISPLAY_H) || !sHashCollectedInfo.containsKey(_KEY_DISPLAY_W) || !sHashCollectedInfo.containsKey(_KEY_DENSITY)) {
			String cachedDisplayWidth = AppConfigCache.getCacheConfigString(context, _KEY_DISPLAY_W);
			String cachedDisplayHeight = AppConfigCache.getCacheConfigString(context, _KEY_DISPLAY_H);
			String cachedDisplayDensity = AppConfigCache.getCacheConfigString(context, _KEY_DENSITY);
			if((!StringUtil.isEmptyOrNull(cachedDisplayWidth)) && (!StringUtil.isEmptyOrNull(cachedDisplayHeight))) {
				sHashCollectedInfo.put(_KEY_DISPLAY_W, cachedDisplayWidth);
				sHashCollectedInfo.put(_KEY_DISPLAY_H, cachedDisplayHeight);
				if(StringUtil.isEmptyOrNull(cachedDisplayDensity)) {
					bolResult = false;
				} else{
					sHashCollectedInfo.put(_KEY_DENSITY, cachedDisplayDensity);
				}
			} else {
				bolResult = false;
			}
		}
		return bolResult;
	}
	
	/**
	 * Stores the size in both the map and AppConfigCache, which is where hasDeviceDisplayMatrix
	 * finds it on later runs. Nothing is stored if either dimension is 0; density is not checked.
	 */
	public static void initDeviceDisplayMatrix(Context context, int displayWidth, int displayHeight, float displayDensity) {
		if (displayWidth !=0 && displayHeight!= 0) {
			sHashCollectedInfo.put(_KEY_DISPLAY_W, String.valueOf(displayWidth));
			sHashCollectedInfo.put(_KEY_DISPLAY_H, String.valueOf(displayHeight));
			sHashCollectedInfo.put(_KEY_DENSITY, String.valueOf(displayDensity));
			AppConfigCache.setCacheConfig(context, _KEY_DISPLAY_W, String.valueOf(displayWidth));
			AppConfigCache.setCacheConfig(context, _KEY_DISPLAY_H, String.valueOf(displayHeight));
			AppConfigCache.setCacheConfig(context, _KEY_DENSITY, String.valueOf(displayDensity));
		}
	}

	/**
	 * Returns the stored id if there is one. Otherwise it stores a non-empty cachedDeviceId and
	 * writes it to the cache only when the cache has no id yet, so an id already cached stays
	 * there even if a different one is passed. With no stored id and an empty argument it returns
	 * null and does not read the cache.
	 */
	public static String getDeviceId(Context context, String cachedDeviceId)
	{
		if (sHashCollectedInfo.containsKey(_KEY_DEVICE_ID))
		{
			return sHashCollectedInfo.get(_KEY_DEVICE_ID);
		}
		else 
		{
			if (!StringUtil.isEmptyOrNull(cachedDeviceId))
			{
				sHashCollectedInfo.put(_KEY_DEVICE_ID, cachedDeviceId);
				String deviceId = AppConfigCache.getCacheConfigString(context, _KEY_DEVICE_ID);
				if (StringUtil.isEmptyOrNull(deviceId))
				{
					AppConfigCache.setCacheConfig(context, _KEY_DEVICE_ID, cachedDeviceId);
				}
				return cachedDeviceId;
			}
		}
		return null;
	}

	/**
	 * Like the getters below, this computes the value once and afterwards returns the stored
	 * string.
	 */
	public static String getVersionCode(Context context)
	{
		if (!sHashCollectedInfo.containsKey(_KEY_VERSION_CODE))
		{
			String sVersionCode = String.valueOf(AndroidUtil.getVerCode(context));
			sHashCollectedInfo.put(_KEY_VERSION_CODE, sVersionCode);
		}
		return sHashCollectedInfo.get(_KEY_VERSION_CODE);
	}

	public static String getOsVersion(Context context)
	{
		if (!sHashCollectedInfo.containsKey(_KEY_OS_VERSION))
		{
			// Stored with an "android " prefix, so release "13" gives "android 13".
			String osV = "android " + Build.VERSION.RELEASE;
			sHashCollectedInfo.put(_KEY_OS_VERSION, osV);
		}
		return sHashCollectedInfo.get(_KEY_OS_VERSION);
	}

	public static String getLocaleLanguage(Context context)
	{
		if (!sHashCollectedInfo.containsKey(_KEY_LANGUAGE))
		{
			String language = AndroidUtil.getLocaleLanguage(context);
			sHashCollectedInfo.put(_KEY_LANGUAGE, language);
		}
		return sHashCollectedInfo.get(_KEY_LANGUAGE);
	}

	/**
	 * Returns the stored type if present. Otherwise it reads the active network: no network gives
	 * "no_net" without storing it, so a later call looks again. A mobile network is named by its
	 * subtype, and any other type gives "wifi". Once a type is stored, later calls do not see a
	 * change of network.
	 */
	public static String initNetworkType(Context context)
	{
		String sNetworkType;
		if (sHashCollectedInfo.containsKey(_KEY_NETWORK))
		{
			sNetworkType = sHashCollectedInfo.get(_KEY_NETWORK);
		}
		else
		{
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
			if (mNetworkInfo == null)
			{
				sNetworkType = NETWORK_NO_NET;
			}
			else
			{
				sNetworkType = NETWORK_WIFI;
				switch (mNetworkInfo.getType())
				{
				case ConnectivityManager.TYPE_MOBILE:
					sNetworkType = getMobileName(mNetworkInfo);
					break;
				case ConnectivityManager.TYPE_WIFI:
					sNetworkType = NETWORK_WIFI;
					break;
				default:
					break;
				}

				if (!sHashCollectedInfo.containsKey(_KEY_NETWORK))
				{
					sHashCollectedInfo.put(_KEY_NETWORK, sNetworkType);
				}
				LogUtil.d("cgm", "cgm network " + sNetworkType);
			}
		}
		return sNetworkType;
	}

	/**
	 * Maps the subtype code to a generation. Code 13 gives "4G"; 1, 2, 4, 7 and 11 give "2G"; the
	 * nine codes listed first give "3G". Code 0, any code not listed, or a null argument gives
	 * "mobile".
	 */
	public static String getMobileName(NetworkInfo networkInfo)
	{
		String sMobileName = AppCollectedInfoUtil.NETWORK_MOBILE; // default value
		if (networkInfo != null)
		{
			switch (networkInfo.getSubtype())
			{

			case NETWORK_TYPE_EHRPD:
			case NETWORK_TYPE_EVDO_0:
			case NETWORK_TYPE_EVDO_A:
			case NETWORK_TYPE_EVDO_B:
			case NETWORK_TYPE_HSDPA:
			case NETWORK_TYPE_HSPA:
			case NETWORK_TYPE_HSUPA:
			case NETWORK_TYPE_HSPAP:
			case NETWORK_TYPE_UMTS:
				sMobileName = AppCollectedInfoUtil.NETWORK_3G;
				break;

			case NETWORK_TYPE_LTE:
				sMobileName = AppCollectedInfoUtil.NETWORK_4G;
				break;

			case NETWORK_TYPE_1xRTT:
			case NETWORK_TYPE_CDMA:
			case NETWORK_TYPE_EDGE:
			case NETWORK_TYPE_GPRS:
			case NETWORK_TYPE_IDEN: // for 2G
				sMobileName = AppCollectedInfoUtil.NETWORK_2G;
				break;

			default:
				sMobileName = AppCollectedInfoUtil.NETWORK_MOBILE;
			}
		}
		return sMobileName;
	}

	/**
	 * Returns Build.MODEL only on the call that stores it; when the model is already in the map it
	 * returns an empty string, so read the map for the stored value.
	 */
	public static String initDeviceModel(Context context)
	{
		String tDeviceModel = "";
		if (!sHashCollectedInfo.containsKey(_KEY_DEVICE_MODEL))
		{
			tDeviceModel = Build.MODEL;
			sHashCollectedInfo.put(_KEY_DEVICE_MODEL, tDeviceModel);
		}
		return tDeviceModel;
	}
}
