/*
 * Wraps the friend endpoints of an ApiFriend proxy behind a single lazily created instance. Each
 * method forwards its paging or type arguments to the proxy. It returns the response body as the
 * requested pojo only when the response is non-null and its error field equals 10000; otherwise it
 * returns null. InvokeException and ServerStatusException propagate to the caller.
 */
package com.galtenia.android.sdk.biz;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.api.ApiFriend;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FriendDynamicList;
import com.galtenia.android.sdk.pojo.RecommendUserInfo;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.SocialUserInfoList;

public class BizFriend {

	/**
	 * Created once per BizFriend instance; since getInstance reuses one instance, all callers
	 * share this proxy.
	 */
	private ApiFriend mApiFriend = ApiProxyFactory.getProxy(ApiFriend.class);

	private static BizFriend sSingleton;

	/**
	 * Synchronized so that two threads calling it before any instance exists still end up with a
	 * single BizFriend.
	 */
	public static synchronized BizFriend getInstance() {
		if (sSingleton == null) {
			sSingleton = new BizFriend();
		}
		return sSingleton;
	}

	/**
	 * 获取朋友动态
	 */
	public FriendDynamicList getFriendDynamicList(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FriendDynamicList> result = mApiFriend
				.getFriendDynamicList(offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(FriendDynamicList.class);
		}
		return null;
	}

	/**
	 * 获取新用户推荐列表
	 */
	public RecommendUserInfo getFriendNewList(String type, int offset,
			int limit) throws InvokeException, ServerStatusException {
		// Only this method takes a type string in addition to offset and limit, and it forwards
		// that string unchanged.
		CommonServerResponse<RecommendUserInfo> result = mApiFriend
				.getFriendNewList(type, offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(RecommendUserInfo.class);
		}
		return null;
	}

	/**
	 * 找朋友热门列表
	 */
	public RelationUserInfoList getFriendAddHotList(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<RelationUserInfoList> result = mApiFriend
				.getFriendAddHotList(offset, limit);
		// As elsewhere, a response with any other error value gives null, so a caller cannot tell
		// a rejected request from an absent response.
		if (result != null && result.error == 10000) {
			return result.getBody(RelationUserInfoList.class);
		}
		return null;
	}

	/**
	 * 找朋友最新列表
	 */
	public RelationUserInfoList getFriendAddNewList(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<RelationUserInfoList> result = mApiFriend
				.getFriendAddNewList(offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(RelationUserInfoList.class);
		}
		return null;
	}

	/**
	 * 找朋友社区好友
	 */
	public SocialUserInfoList getFriendAddSocialList(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<SocialUserInfoList> result = mApiFriend
				.getFriendAddSocialList(offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(SocialUserInfoList.class);
		}
		return null;
	}

}
