/*
 * Forwards comment calls to the ApiComment proxy and unwraps the body only when the response's
 * error code is 10000; it returns null for a missing response or any other code. Transport and
 * server-status failures still surface as InvokeException or ServerStatusException, so callers
 * must handle both exceptions and null.
 */
package com.galtenia.android.sdk.biz;

import android.content.Context;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.api.ApiComment;
import com.galtenia.android.sdk.pojo.CommentList;
import com.galtenia.android.sdk.pojo.CommonPojo;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FeedComment;

public class BizComment {
	/**
	 * Built lazily by the synchronized getInstance; the Context from the first call is kept and
	 * later Contexts are ignored.
	 */
	private static BizComment sSingleton;

	public synchronized static BizComment getInstance(Context ctx) {
		if (sSingleton == null) {
			sSingleton = new BizComment(ctx);
		}

		return sSingleton;
	}

	private ApiComment mApiComment;
	private Context mContext;

	public BizComment(Context ctx) {
		this.mContext = ctx;
		this.mApiComment = ApiProxyFactory.getProxy(ApiComment.class);
	}

	/**
	 * A response with error 10001, for example, yields null here, not an exception.
	 */
	public CommentList getCommentByTypeNId(String type, int id, int offset,
			int limit) throws InvokeException, ServerStatusException {
		CommonServerResponse<CommentList> result = mApiComment
				.getCommentByTypeNId(type, id, offset, limit);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(CommentList.class);
	}

	public FeedComment postCommentCreate(String type, int id, String content,
			int reply_to_user_id) throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedComment> result = mApiComment
				.postCommentCreate(type, id, content, reply_to_user_id);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(FeedComment.class);
	}

	public CommonPojo postCommentDelete(int id) throws InvokeException,
			ServerStatusException {
		CommonServerResponse<CommonPojo> result = mApiComment
				.postCommentDelete(id);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(CommonPojo.class);
	}

}
