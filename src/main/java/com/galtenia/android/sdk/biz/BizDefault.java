/*
 * Wraps the general ApiDefault endpoints: device binding, keyed lists, type and sport-group
 * catalogs, area cities, feedback, user reports, version check, config, a loop payload and event
 * logging. Each method calls the proxy once and returns null when the response is absent or its
 * error is not 10000. On success it returns one typed body, a list, or the string form of the data
 * field; bindDevice alone returns an empty string. The instance is a lazily built singleton that
 * keeps the first Context it is given.
 */
package com.galtenia.android.sdk.biz;

import android.content.Context;
import android.util.Log;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.api.ApiDefault;
import com.galtenia.android.sdk.pojo.AreaCity;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.DefaultType;
import com.galtenia.android.sdk.pojo.FavSportGroups;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.sdk.pojo.LastestVersionInfo;

import java.util.ArrayList;

public class BizDefault {
	/**
	 * Set once by the synchronized getInstance; a Context passed on later calls is ignored.
	 */
	private static BizDefault sSingleton;

	public synchronized static BizDefault getInstance(Context ctx) {
		if (sSingleton == null) {
			sSingleton = new BizDefault(ctx);
		}

		return sSingleton;
	}

	private ApiDefault mApiDefault;
	private Context mContext;

	public BizDefault(Context context) {
		this.mContext = context;
		this.mApiDefault = ApiProxyFactory.getProxy(ApiDefault.class);
	}

	/**
	 * Always sends the literal android as the first argument. Success returns an empty string, not
	 * a body, so callers can only tell success (non-null) from failure (null).
	 */
	public String bindDevice(String bpushAppId, String bpushUserId,
			String bPushChannelId) throws InvokeException, ServerStatusException {
		CommonServerResponse<String> result = mApiDefault.bindDevice("android",
				bpushAppId, bpushUserId, bPushChannelId);
		if (result == null || result.error != 10000) {
			return null;
		}
		return "";
	}
	
	/**
	 * The response is typed with the element class FeedTopicAdd but read back with getBodyList;
	 * getTypes, getFavSportGroups and getAreaCityList follow the same pattern.
	 */
	public ArrayList<FeedTopicAdd> getList(String key) throws InvokeException,ServerStatusException{
		CommonServerResponse<FeedTopicAdd> result = mApiDefault.getList(key);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(FeedTopicAdd.class);
	}

	public ArrayList<DefaultType> getTypes(String page) throws InvokeException,
			ServerStatusException {
		CommonServerResponse<DefaultType> result = mApiDefault.getTypes(page);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(DefaultType.class);
	}

	public ArrayList<FavSportGroups> getFavSportGroups(String page)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FavSportGroups> result = mApiDefault
				.getFavSportGroups(page);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(FavSportGroups.class);
	}

	public ArrayList<AreaCity> getAreaCityList() 
			throws InvokeException, ServerStatusException {
		CommonServerResponse<AreaCity> result = mApiDefault.getAreaCities();
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(AreaCity.class);
	}

	/**
	 * Delegates to postFeedback. On success the data field is converted with toString, which needs
	 * data to be non-null.
	 */
	public String postContactUs(String content, String contact)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<String> result = mApiDefault.postFeedback(
				content, contact);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.data.toString();
	}

	/**
	 * The int type_id, the string type and the free-text reason are passed through unchanged, and
	 * on success the data field's string form is returned.
	 */
	public String postReportUser(int type_id, String type, String reason)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<String> result = mApiDefault.postReportUser(
				type_id, type, reason);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.data.toString();
	}

	/**
	 * Takes no arguments: it calls postCheckVersion and unwraps a LastestVersionInfo body.
	 */
	public LastestVersionInfo postLastestVersionInfo() throws InvokeException,
			ServerStatusException {
		CommonServerResponse<LastestVersionInfo> result = mApiDefault
				.postCheckVersion();
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(LastestVersionInfo.class);
	}

	public DefaultConfig getConfig() throws InvokeException,
			ServerStatusException {
		CommonServerResponse<DefaultConfig> result = mApiDefault.getConfig();
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(DefaultConfig.class);
	}

	public DefaultLoop getDefaultLoop() throws InvokeException,
			ServerStatusException {
		CommonServerResponse<DefaultLoop> result = mApiDefault.getDefaultLoop();
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(DefaultLoop.class);
	}

	/**
	 * Logs the four arguments under the tag galtenia before the call and the error code, or null,
	 * after it. When the proxy throws, only the start line appears.
	 */
	public String postLog(String type, String subType, String key, String value)
			throws InvokeException, ServerStatusException {
		Log.i("galtenia","postlog s:"+type+" "+subType+" "+key+" "+value);
		
		CommonServerResponse<String> result = mApiDefault.postLog(type, subType, key,
				value);
		
		Log.i("galtenia","postlog e:"+(result != null ? String.valueOf(result.error) : "null"));

		if (result == null || result.error != 10000) {
			return null;
		}
		
		return result.data.toString();
	}
}
