/*
 * Declares the feed endpoints. GET listings and lookups read replies into FeedAllData,
 * TagFeedListData, FeedDetail and similar pojos, and POSTs create, delete, like and unlike a feed.
 * Each method is only a signature whose annotations give the verb, the URL, ApiHeaderParams
 * headers and the wire name of every argument. Every one returns a CommonServerResponse and
 * declares InvokeException and ServerStatusException. The create call is the only one taking Map
 * and File arguments.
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
import com.galtenia.android.sdk.pojo.CommonPojo;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.TagBrand;
import com.galtenia.android.sdk.pojo.TagFeedListData;
import com.galtenia.android.sdk.pojo.TypeTagList;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ApiFeed
{
	/**
	 * The brand, tag and event feeds (getBrandFeeds, getFeedTag, getTagEventFeeds) all read into
	 * TagFeedListData, while the general listings read into FeedAllData. Brand and event add an
	 * orderby string, and tag sends model instead.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/brand")
	public CommonServerResponse<TagFeedListData> getBrandFeeds(@_HTTP_PARAM("id") int id, @_HTTP_PARAM("orderby") String orderby,
			@_HTTP_PARAM("offset") int offset, @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;

	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/all")
	public CommonServerResponse<FeedAllData> getFeedAll(
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/feed/get")
    public CommonServerResponse<FeedDetail> getFeedById(@_HTTP_PARAM("id") int id) throws InvokeException, ServerStatusException;

    /**
     * Returns the same FeedAllData shape as getFeedAll, narrowed by the value sent under the field
     * name id.
     */
    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/feed/type")
    public CommonServerResponse<FeedAllData> getFeedByType(@_HTTP_PARAM("id") int id, @_HTTP_PARAM("offset") int offset,
                                                           @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;

	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/elite")
	public CommonServerResponse<FeedAllData> getFeedElite(
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/tag")
	public CommonServerResponse<TagFeedListData> getFeedTag(@_HTTP_PARAM("id") int id, @_HTTP_PARAM("model") String model,
			@_HTTP_PARAM("offset") int offset, @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;

	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/new")
	public CommonServerResponse<FeedAllData> getFeedsNewest(
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/liked_users")
	public CommonServerResponse<RelationUserInfoList> getLikedUsers(
			@_HTTP_PARAM("id") int id,
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	/**
	 * Overloaded with the next method on the same search_tag URL. With type_id alone the reply is
	 * declared as TypeTagList; adding the keyword as q declares it as TagBrand. The number of
	 * arguments chosen decides how the reply is read.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/search_tag")
	public CommonServerResponse<TypeTagList> getSearchTag(
			@_HTTP_PARAM("type_id") int type_id) throws InvokeException, ServerStatusException;
	
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/search_tag")
	public CommonServerResponse<TagBrand> getSearchTag(
			@_HTTP_PARAM("type_id") int type_id,
			@_HTTP_PARAM("q") String keyword) throws InvokeException, ServerStatusException;
	
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/event")
	public CommonServerResponse<TagFeedListData> getTagEventFeeds(@_HTTP_PARAM("id") int id, @_HTTP_PARAM("orderby") String orderby,
			@_HTTP_PARAM("offset") int offset, @_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;
	
	/**
	 * Five map arguments share the annotation value $paramMap instead of a field name, so only
	 * their position in the list tells them apart. The two file maps are tagged $filesToSend_pic
	 * and $filesToSend_vedio, and pic_width, pic_height and video_seconds are plain ints sent
	 * beside them. When editing, keep the argument order in step with the annotations: several
	 * slots share one Map type, so Java will not catch a swapped argument.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/create")
	public CommonServerResponse<FeedDetail> postFeedCreate(
			@_HTTP_PARAM("type_id") int type_id,
			@_HTTP_PARAM("template_id") int template_id,
			@_HTTP_PARAM("$paramMap") Map<String, List<String>> infoFinish,
			@_HTTP_PARAM("content") String content,
			@_HTTP_PARAM("$paramMap") Map<String, List<String>> feedPics,
			@_HTTP_PARAM("$filesToSend_pic") Map<String, File> picFiles,
			@_HTTP_PARAM("pic_width") int pic_width,
			@_HTTP_PARAM("pic_height") int pic_height,
			@_HTTP_PARAM("$paramMap") Map<String, List<String>> brands,
			@_HTTP_PARAM("$paramMap") Map<String, List<String>> checkins,
			@_HTTP_PARAM("$paramMap") Map<String, List<String>> tagEvents,
			@_HTTP_PARAM("$filesToSend_vedio") Map<String, File> videoFiles,
			@_HTTP_PARAM("video_seconds") int video_seconds,
			@_HTTP_PARAM("share") String share

	) throws InvokeException, ServerStatusException;
	
	/**
	 * Returns a String payload, whereas like and unlike below return CommonPojo.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/delete")
	public CommonServerResponse<String> postFeedDelete(
			@_HTTP_PARAM("id") int id) throws InvokeException, ServerStatusException;

	/**
	 * Like and unlike are separate POSTs taking just the feed id, so the caller chooses which one
	 * to send rather than toggling through one call.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/like")
	public CommonServerResponse<CommonPojo> postFeedLike(
			@_HTTP_PARAM("id") int id) throws InvokeException, ServerStatusException;

	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/feed/unlike")
	public CommonServerResponse<CommonPojo> postFeedUnlike(
			@_HTTP_PARAM("id") int id) throws InvokeException, ServerStatusException;
}
