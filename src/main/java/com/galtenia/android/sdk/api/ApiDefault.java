/*
 * Declares the general endpoints under api/default as annotated methods with no code of their own.
 * The annotations fix the verb, the URL, ApiHeaderParams as the header source and each argument's
 * wire name. The return type states which CommonServerResponse payload the reply is read into.
 * bindDevice, postFeedback, postLog and postReportUser declare a plain String payload, while the
 * lookups map to dedicated pojo types. No method here relies on another having been called first.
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
import com.galtenia.android.sdk.pojo.AreaCity;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.DefaultType;
import com.galtenia.android.sdk.pojo.FavSportGroups;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.sdk.pojo.LastestVersionInfo;

public interface ApiDefault
{
    /**
     * The Java parameter names differ from the wire names: appId, userId and channelId are sent as
     * bpush_app_id, bpush_user_id and bpush_channel_id. Renaming a parameter leaves the request
     * unchanged, but editing an annotation value changes the field the server receives.
     */
    @_HTTP_POST
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/bind_device")
    public CommonServerResponse<String> bindDevice(@_HTTP_PARAM("type") String type,
                                                   @_HTTP_PARAM("bpush_app_id") String appId,
                                                   @_HTTP_PARAM("bpush_user_id") String userId,
                                                   @_HTTP_PARAM("bpush_channel_id") String channelId) throws InvokeException, ServerStatusException;

    /**
     * Takes no arguments, so the request carries only what ApiHeaderParams supplies.
     */
    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/areas")
    public CommonServerResponse<AreaCity> getAreaCities() throws InvokeException, ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/config")
    public CommonServerResponse<DefaultConfig> getConfig() throws InvokeException, ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/loop")
    public CommonServerResponse<DefaultLoop> getDefaultLoop() throws InvokeException, ServerStatusException;

    /**
     * getFavSportGroups and getTypes share this URL and the page argument. They differ only in the
     * declared result type, FavSportGroups here and DefaultType there, so the same kind of reply
     * is read into whichever shape the caller chose.
     */
    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/types")
    public CommonServerResponse<FavSportGroups> getFavSportGroups(@_HTTP_PARAM("page") String page) throws InvokeException, ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/list")
    public CommonServerResponse<FeedTopicAdd> getList(@_HTTP_PARAM("key") String key) throws InvokeException, ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/types")
    public CommonServerResponse<DefaultType> getTypes(@_HTTP_PARAM("page") String page) throws InvokeException, ServerStatusException;

    /**
     * A POST with no declared fields, so the request carries only what ApiHeaderParams supplies.
     */
    @_HTTP_POST
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/default/check_version")
    public CommonServerResponse<LastestVersionInfo> postCheckVersion() throws InvokeException, ServerStatusException;

	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/default/feedback")
	public CommonServerResponse<String> postFeedback(
			@_HTTP_PARAM("content") String content,
			@_HTTP_PARAM("contact") String contact
			) throws InvokeException,
                        ServerStatusException;
	
	/**
	 * Wire names do not follow parameter names here: type goes out as logtype, subType as
	 * logsubtype and comeFrom as the field named type. A caller reading the Java names must mind
	 * that the server's type field holds comeFrom. The id is a String here, though other endpoints
	 * send id as an int.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/default/log")
	public CommonServerResponse<String> postLog(
			@_HTTP_PARAM("logtype") String type,
			@_HTTP_PARAM("logsubtype") String subType,
            @_HTTP_PARAM("type") String comeFrom,
			@_HTTP_PARAM("id") String id
			) throws InvokeException,
                        ServerStatusException;
	
	/**
	 * Unlike postLog, id is an int here, and type and desc go out under their own names.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/default/report")
	public CommonServerResponse<String> postReportUser(
			@_HTTP_PARAM("id") int id,
			@_HTTP_PARAM("type") String type,
			@_HTTP_PARAM("desc") String desc
			) throws InvokeException,
                        ServerStatusException;
}
