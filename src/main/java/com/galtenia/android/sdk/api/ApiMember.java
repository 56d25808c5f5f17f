/*
 * Declares the member-account HTTP endpoints as an annotated interface with no method bodies:
 * login and third-party login, user lookup, feeds, following and fan lists, notices, friend
 * changes, settings, profile edits and third-party binding. Each method's annotations give a URL,
 * a verb and a key for every argument. The Biz classes in this document obtain sibling interfaces
 * of this kind through ApiProxyFactory.getProxy. Every call returns a CommonServerResponse around
 * a typed body and may throw InvokeException or ServerStatusException. Push and notification
 * settings use one URL each for both reads and writes: GET reads them and POST writes them.
 */
package com.galtenia.android.sdk.api;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.annotation._HTTP_GET;
import com.galtenia.android.network.http.annotation._HTTP_PARAM;
import com.galtenia.android.network.http.annotation._HTTP_PARAM_HEADER;
import com.galtenia.android.network.http.annotation._HTTP_POST;
import com.galtenia.android.network.http.annotation._HTTP_URL;
import com.galtenia.android.sdk.ApiHeaderParams;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedUserInfo;
import com.galtenia.android.sdk.pojo.LoginUserInfo;
import com.galtenia.android.sdk.pojo.NoticeInfoAll;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.Settings;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.pojo.UserOauthStatusAll;

import java.io.File;
import java.util.Map;

/**
 * Every method here names ApiHeaderParams in _HTTP_PARAM_HEADER, so all of these calls share that
 * one header source.
 */
public interface ApiMember {
	/**
	 * The email argument goes out under the key username; the annotation string, not the Java
	 * name, sets the field name, so edit the string to change the request.
	 */
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/login")
	@_HTTP_POST
	CommonServerResponse<LoginUserInfo> onMemberLogin(
			@_HTTP_PARAM("username") String email,
			@_HTTP_PARAM("password") String password) throws InvokeException,
			ServerStatusException;

	/**
	 * is_auto_follow is an int sent under the key auto_follow, while type, uid and token are
	 * strings keyed as written.
	 */
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/oauth_login")
	@_HTTP_POST
	CommonServerResponse<UserInfo> onMemberOauthLogin(
			@_HTTP_PARAM("type") String type,
			@_HTTP_PARAM("auto_follow") int is_auto_follow,
			@_HTTP_PARAM("uid") String uid, @_HTTP_PARAM("token") String token)
			throws InvokeException, ServerStatusException;

	/**
	 * Fetches one user by numeric id; the Java name uid is sent as the key id.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/get")
	CommonServerResponse<UserInfo> getUserById(@_HTTP_PARAM("id") int uid)
			throws InvokeException, ServerStatusException;

	/**
	 * Paged by offset and limit, and toptype and feedtype go out as type_id and cat;
	 * getFollowingUsers uses the same mapping.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/feeds")
	CommonServerResponse<FeedAllData> getUserFeeds(@_HTTP_PARAM("id") int uid,
			@_HTTP_PARAM("type_id") int toptype,
			@_HTTP_PARAM("cat") int feedtype, @_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException,
			ServerStatusException;

	/**
	 * Takes the same five arguments and keys as getUserFeeds, but its body is a
	 * RelationUserInfoList rather than feed data.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/following")
	CommonServerResponse<RelationUserInfoList> getFollowingUsers(
			@_HTTP_PARAM("id") int uid, @_HTTP_PARAM("type_id") int toptype,
			@_HTTP_PARAM("cat") int feedtype, @_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException,
			ServerStatusException;

	/**
	 * Unlike getFollowingUsers, the fan list takes no type_id or cat filter, only id with offset
	 * and limit.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/fans")
	CommonServerResponse<RelationUserInfoList> getFansUsers(
			@_HTTP_PARAM("id") int uid, @_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException,
			ServerStatusException;

	/**
	 * The notice list takes no user id, only paging by offset and limit.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/notice/all")
	CommonServerResponse<NoticeInfoAll> getNoticeInfoAll(
			@_HTTP_PARAM("offset") int offset, @_HTTP_PARAM("limit") int limit)
			throws InvokeException, ServerStatusException;

	/**
	 * Add and delete differ only in URL: both take a single id and return a FeedUserInfo body.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/add_friend")
	CommonServerResponse<FeedUserInfo> postAddFriend(@_HTTP_PARAM("id") int id)
			throws InvokeException, ServerStatusException;

	/**
	 * Takes the same single id as postAddFriend, and on success the body is a FeedUserInfo.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/user/del_friend")
	CommonServerResponse<FeedUserInfo> postDelFriend(@_HTTP_PARAM("id") int id)
			throws InvokeException, ServerStatusException;

	// 获取用户推送设置
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/update_push")
	CommonServerResponse<Settings> getPushSettings() throws InvokeException,
			ServerStatusException;
	
	// 获取用户通知设置
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/update_notification")
	CommonServerResponse<Settings> getNotificationSettings()
			throws InvokeException, ServerStatusException;

	// 设置用户通知
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/update_notification")
	CommonServerResponse<Settings> postUpdateNotification(
			@_HTTP_PARAM("type") String type, @_HTTP_PARAM("status") String status)
			throws InvokeException, ServerStatusException;

	// 更改用户私有设置
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/update_privacy")
	CommonServerResponse<UserInfo> postUpdatePrivacy(
			@_HTTP_PARAM("type") String type, @_HTTP_PARAM("status") int status)
			throws InvokeException, ServerStatusException;

	// 更新用户推送设置
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/update_push")
	CommonServerResponse<Settings> postUpdatePush(
			@_HTTP_PARAM("type") String type, @_HTTP_PARAM("status") String status)
			throws InvokeException, ServerStatusException;

	/**
	 * The avatar, nickname and full-profile methods all POST to the same update_profile URL with a
	 * page argument, and they differ only in the fields they send; this one sends the files in the
	 * map under the key $filesToSend_pic.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	// 用户头像文件
	@_HTTP_URL(url = "https://sports.example/api/setting/update_profile")
	CommonServerResponse<UserInfo> postUpdateUserProfileAvatar(
			@_HTTP_PARAM("page") String page,
			@_HTTP_PARAM("$filesToSend_pic") Map<String, File> mapFileToSend)
			throws InvokeException, ServerStatusException;

	/**
	 * Sends only page and nickname, so the other profile fields are not part of this request.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	// 用户昵称
	@_HTTP_URL(url = "https://sports.example/api/setting/update_profile")
	CommonServerResponse<UserInfo> postUpdateUserProfileNickname(
			@_HTTP_PARAM("page") String page,
			@_HTTP_PARAM("nickname") String nickname) throws InvokeException,
			ServerStatusException;

	/**
	 * Sends every editable profile field at once, with area_id and sex as ints and the other
	 * fields, birthday included, as strings.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	// 更新用户资料
	@_HTTP_URL(url = "https://sports.example/api/setting/update_profile")
	CommonServerResponse<UserInfo> postUpdateUserProfile(
			@_HTTP_PARAM("page") String page,
			@_HTTP_PARAM("nickname") String nickname,
			@_HTTP_PARAM("fav") String fav,
			@_HTTP_PARAM("birthday") String birthday,
			@_HTTP_PARAM("area_id") int area_id,
			@_HTTP_PARAM("sign") String sign, @_HTTP_PARAM("sex") int sex)
			throws InvokeException, ServerStatusException;

	// 第三方账号
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/oauth_status")
	CommonServerResponse<UserOauthStatusAll> getUserOauthStatus()
			throws InvokeException, ServerStatusException;

	// 第三方解绑
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/oauth_unbind")
	CommonServerResponse<String> postOauthUnbind(
			@_HTTP_PARAM("type") String type) throws InvokeException,
			ServerStatusException;

	// 第三方绑定
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://sports.example/api/setting/oauth_bind")
	CommonServerResponse<String> postOauthBind(@_HTTP_PARAM("uid") String uid,
			@_HTTP_PARAM("token") String token,
			@_HTTP_PARAM("type") String type) throws InvokeException,
			ServerStatusException;
}
