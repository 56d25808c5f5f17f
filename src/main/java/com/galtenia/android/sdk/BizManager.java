/*
 * Forwards each app request to one of four Biz singletons and hands back the result unchanged, so
 * a screen needs only this one object. The lazily built instance holds a context that
 * initBizManager sets; member, default and comment calls pass that context to their getInstance,
 * while feed calls use BizFeed.getInstance() with no context and so do not depend on
 * initialisation. No method catches anything, so each checked exception a Biz method throws
 * reaches the caller as is.
 */
package com.galtenia.android.sdk;

import android.content.Context;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sdk.biz.BizComment;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.exception.ResultException;
import com.galtenia.android.sdk.pojo.CommentList;
import com.galtenia.android.sdk.pojo.CommonPojo;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedComment;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.sdk.pojo.FeedUserInfo;
import com.galtenia.android.sdk.pojo.LoginUserInfo;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.TagBrand;
import com.galtenia.android.sdk.pojo.TagFeedListData;
import com.galtenia.android.sdk.pojo.TypeTagList;
import com.galtenia.android.sdk.pojo.UserInfo;

import java.util.ArrayList;

/**
 * Facade that most screens call; each method hands on to the Biz* method of the same shape.
 * initBizManager must run first (the application does it), since the member, comment and
 * default Biz classes keep the context given here.
 */
public class BizManager {

	/**
	 * Built on the first getInstance call; every later call through getInstance returns this same
	 * object.
	 */
	private static BizManager sSingleton;
	/**
	 * Null until initBizManager runs; the member, default and comment forwards pass it to their
	 * getInstance as is, null included.
	 */
	private Context mContext;

	/**
	 * Synchronized so two threads racing the first call cannot each build an instance and hand out
	 * different ones.
	 */
	public static synchronized BizManager getInstance() {
		if (sSingleton == null) {
			sSingleton = new BizManager();
		}
		return sSingleton;
	}

	/**
	 * Keeps the context and loads the cached login account.
	 */
	public void initBizManager(Context context) {
		// Stored first so every later forward has it; a second call replaces it for the forwards
		// that follow.
		mContext = context;
		// Runs on the calling thread, so initLoginAccount has returned before this method does.
		BizMember.getInstance(context).initLoginAccount();
	}

	/*---- member ----*/

	public UserInfo getLoginAccountInfo() {
		return BizMember.getInstance(mContext).getLoginAccountInfo();
	}

	/**
	 * The only forward here that also declares ResultException; isCache is passed through
	 * untouched and decides nothing in this class.
	 */
	public LoginUserInfo userAccountLogin(String account, String password, boolean isCache)
			throws ServerStatusException, InvokeException, ResultException {
		return BizMember.getInstance(mContext).userAccountLogin(account, password, isCache);
	}

	public UserInfo getUserById(int id) throws ServerStatusException, InvokeException {
		return BizMember.getInstance(mContext).getUserById(id);
	}

	/**
	 * offset and limit page the list; nothing here checks them, so zero or negative values reach
	 * BizMember unchanged.
	 */
	public FeedAllData getUserFeeds(int id, int type_id, int cat, int offset, int limit)
			throws InvokeException, ServerStatusException {
		return BizMember.getInstance(mContext).getUserFeeds(id, type_id, cat, offset, limit);
	}

	public RelationUserInfoList getFollowingUsers(int id, int type_id, int cat, int offset, int limit)
			throws InvokeException, ServerStatusException {
		return BizMember.getInstance(mContext).getFollowingUsers(id, type_id, cat, offset, limit);
	}

	public RelationUserInfoList getFansUsers(int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		return BizMember.getInstance(mContext).getFansUsers(id, offset, limit);
	}

	public FeedUserInfo postAddFriend(int id) throws InvokeException, ServerStatusException {
		return BizMember.getInstance(mContext).postAddFriend(id);
	}

	public FeedUserInfo postDelFriend(int id) throws InvokeException, ServerStatusException {
		return BizMember.getInstance(mContext).postDelFriend(id);
	}

	/*---- default ----*/

	public ArrayList<FeedTopicAdd> getDefaultList(String key) throws InvokeException, ServerStatusException {
		// key is handed on as given, with no check for null or empty.
		return BizDefault.getInstance(mContext).getList(key);
	}

	/*---- feed ----*/

	public TypeTagList getSearchTag(int type_id) throws InvokeException, ServerStatusException {
		// Without a query the reply is the sport type's brand suggestion set as a TypeTagList.
		return BizFeed.getInstance().getSearchTag(type_id);
	}

	/**
	 * Same name but a different result: with a query q the matches come back as a plain TagBrand
	 * list rather than a TypeTagList.
	 */
	public ArrayList<TagBrand> getSearchTag(int type_id, String q)
			throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getSearchTag(type_id, q);
	}

	public FeedAllData getFeedAllData(int offset, int limit) throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getFeedAllData(offset, limit);
	}

	public FeedAllData getFeedElite(int offset, int limit) throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getFeedElite(offset, limit);
	}

	public TagFeedListData getTagFeed(int id, String model, int offset, int limit)
			throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getTagFeed(id, model, offset, limit);
	}

	public FeedDetail getFeedById(int id) throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getFeedById(id);
	}

	public RelationUserInfoList getLikedUsers(int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().getLikedUsers(id, offset, limit);
	}

	/**
	 * Nothing here touches a FeedDetail on screen; the caller learns the outcome only from the
	 * returned CommonPojo and must update liked and like_count itself.
	 */
	public CommonPojo postFeedLike(int id) throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().postFeedLike(id);
	}

	public CommonPojo postFeedUnlike(int id) throws InvokeException, ServerStatusException {
		return BizFeed.getInstance().postFeedUnlike(id);
	}

	/*---- comment ----*/

	public CommentList getCommentByTypeNId(String type, int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		// type names the kind of item id belongs to; both go to BizComment unchanged, together
		// with the paging values.
		return BizComment.getInstance(mContext).getCommentByTypeNId(type, id, offset, limit);
	}

	/**
	 * reply_to_user_id is forwarded as given; which value means no reply is decided by BizComment,
	 * not here.
	 */
	public FeedComment postCommentCreate(String type, int id, String content, int reply_to_user_id)
			throws InvokeException, ServerStatusException {
		return BizComment.getInstance(mContext).postCommentCreate(type, id, content, reply_to_user_id);
	}
}
