/*
 * Declares the friend-finding and activity endpoints as annotated GETs with ApiHeaderParams
 * headers, each paged by int offset and limit. Three lists hit the hot, new and social sub-paths
 * of setting/new_friend, while getFriendNewList sends a type string to that parent path instead.
 * The activity list is served from notification/get rather than a friend path. Replies are read
 * into RelationUserInfoList, SocialUserInfoList, FriendDynamicList or RecommendUserInfo, depending
 * on the method.
 */
package com.galtenia.android.sdk.api;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.annotation._HTTP_GET;
import com.galtenia.android.network.http.annotation._HTTP_PARAM;
import com.galtenia.android.network.http.annotation._HTTP_PARAM_HEADER;
import com.galtenia.android.network.http.annotation._HTTP_URL;
import com.galtenia.android.sdk.ApiHeaderParams;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FriendDynamicList;
import com.galtenia.android.sdk.pojo.RecommendUserInfo;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.SocialUserInfoList;

public interface ApiFriend
{

	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/setting/new_friend/hot")
	public CommonServerResponse<RelationUserInfoList> getFriendAddHotList(@_HTTP_PARAM("offset") int offset,
                                                                          @_HTTP_PARAM("limit") int limit) throws InvokeException,
                                                                                                                  ServerStatusException;

	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/setting/new_friend/new")
	public CommonServerResponse<RelationUserInfoList> getFriendAddNewList(@_HTTP_PARAM("offset") int offset,
																   @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	/**
	 * Unlike the hot and new lists, which share RelationUserInfoList, this reply is read into
	 * SocialUserInfoList.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/setting/new_friend/social")
	public CommonServerResponse<SocialUserInfoList> getFriendAddSocialList(@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/notification/get")
	public CommonServerResponse<FriendDynamicList> getFriendDynamicList(@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	/**
	 * The type string is sent as a field on the parent path, whereas the three new_friend methods
	 * above fix their list in the URL itself.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/setting/new_friend")
	public CommonServerResponse<RecommendUserInfo> getFriendNewList(@_HTTP_PARAM("type") String type,
			@_HTTP_PARAM("offset") int offset, @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
}
