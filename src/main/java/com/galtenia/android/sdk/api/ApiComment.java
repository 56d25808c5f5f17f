/*
 * Declares the comment endpoints as annotated interface methods with no code of their own. Each
 * method's annotations give the HTTP verb, the URL, ApiHeaderParams as the header source and the
 * wire name of every argument. The return type states which CommonServerResponse payload the reply
 * is read into. Creation and deletion are POSTs, and the listing is a GET.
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
import com.galtenia.android.sdk.pojo.CommentList;
import com.galtenia.android.sdk.pojo.CommonPojo;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FeedComment;

public interface ApiComment
{
	/**
	 * Posts content with type, id and touserid as separate fields. The reply is declared to carry
	 * the new FeedComment, not the CommonPojo that delete returns.
	 */
	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/comment/create")
	public CommonServerResponse<FeedComment> postCommentCreate(
			@_HTTP_PARAM("type") String type, @_HTTP_PARAM("id") int id,
			@_HTTP_PARAM("content") String content,
			@_HTTP_PARAM("touserid") int touserid) throws InvokeException,
			ServerStatusException;

	@_HTTP_POST
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/comment/delete")
	public CommonServerResponse<CommonPojo> postCommentDelete(
			@_HTTP_PARAM("id") int id) throws InvokeException, ServerStatusException;

	/**
	 * Pages with offset and limit, both sent as plain ints, over the same type and id pair that
	 * create takes.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/comment/get")
	public CommonServerResponse<CommentList> getCommentByTypeNId(
			@_HTTP_PARAM("type") String type, @_HTTP_PARAM("id") int id,
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException, ServerStatusException;

}
