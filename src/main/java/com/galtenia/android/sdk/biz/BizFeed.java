/*
 * Wraps the feed endpoints of an ApiFeed proxy behind one shared instance obtained through
 * getInstance. Each public method forwards its arguments to the matching proxy call, then unwraps
 * the CommonServerResponse. When the response exists and its error field equals 10000, the body is
 * converted to the requested pojo type; otherwise null is returned. InvokeException and
 * ServerStatusException from the proxy pass straight through to the caller. postCreateFeed also
 * packs its list arguments into single-entry maps before sending.
 */
package com.galtenia.android.sdk.biz;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.api.ApiFeed;
import com.galtenia.android.sdk.pojo.CommonPojo;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.TagBrand;
import com.galtenia.android.sdk.pojo.TagFeedListData;
import com.galtenia.android.sdk.pojo.TypeTagList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizFeed {

	/**
	 * Proxy built once per BizFeed by ApiProxyFactory; because getInstance hands out one instance,
	 * every caller shares this proxy.
	 */
	private ApiFeed mApiFeed = ApiProxyFactory.getProxy(ApiFeed.class);

	private static BizFeed sSingleton;

	/**
	 * Lazily creates the instance on first call; the synchronized modifier makes concurrent first
	 * calls see the same object rather than each building its own.
	 */
	public static synchronized BizFeed getInstance() {
		if (sSingleton == null) {
			sSingleton = new BizFeed();
		}
		return sSingleton;
	}

	/**
	 * 获取发现所有话题列表
	 */
	public FeedAllData getFeedAllData(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedAllData> result = mApiFeed.getFeedAll(offset,
				limit);
		// A null response or any error value other than 10000 yields null instead of an exception,
		// so callers must null-check the result; the same test guards every method below.
		if (result != null && result.error == 10000) {
			return result.getBody(FeedAllData.class);
		}
		return null;
	}

	/**
	 * 获取发现精华列表
	 */
	public FeedAllData getFeedElite(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedAllData> result = mApiFeed.getFeedElite(
				offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(FeedAllData.class);
		}
		return null;
	}

	/**
	 * 获取发现最新列表
	 */
	public FeedAllData getFeedNewestData(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedAllData> result = mApiFeed.getFeedsNewest(
				offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(FeedAllData.class);
		}
		return null;
	}

	/**
	 * 获取同一类type的feed list
	 */
	public FeedAllData getFeedByType(int type_id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedAllData> result = mApiFeed.getFeedByType(
				type_id, offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(FeedAllData.class);
		}
		return null;
	}

	/**
	 * 获取一条feed 的数据
	 */
	public FeedDetail getFeedById(int id) throws InvokeException,
			ServerStatusException {
		CommonServerResponse<FeedDetail> result = mApiFeed.getFeedById(id);
		if (result != null && result.error == 10000) {
			return result.getBody(FeedDetail.class);
		}
		return null;
	}

	/**
	 * 获取标签活动的Feed列表
	 */
	public TagFeedListData getTagEventFeeds(int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		// The second argument is fixed to the literal "new" here, so callers only choose the tag
		// id and the paging values for tag event feeds.
		CommonServerResponse<TagFeedListData> result = mApiFeed.getTagEventFeeds(id, "new",
				offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(TagFeedListData.class);
		}
		return null;
	}
	/**
	 * 获取品牌活动的Feed列表
	 */
	public TagFeedListData getBrandFeeds(int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		// Like getTagEventFeeds, the second argument is always "new"; only the brand id and paging
		// values come from the caller.
		CommonServerResponse<TagFeedListData> result = mApiFeed.getBrandFeeds(id, "new",
				offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(TagFeedListData.class);
		}
		return null;
	}

	/**
	 * 获取标签的feed列表
	 */
	public TagFeedListData getTagFeed(int id, String tag_type, int offset, int limit)
			throws InvokeException, ServerStatusException {
		// Unlike the two event methods above, the tag type string is supplied by the caller and
		// forwarded unchanged.
		CommonServerResponse<TagFeedListData> result = mApiFeed.getFeedTag(id, tag_type, offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(TagFeedListData.class);
		}
		return null;
	}

	/**
	 * 获取标签的类型列表
	 */
	public TypeTagList getSearchTag(int type_id) throws InvokeException,
			ServerStatusException {
		// This overload takes only a type id and returns a single TypeTagList body.
		CommonServerResponse<TypeTagList> result = mApiFeed
				.getSearchTag(type_id);
		if (result != null && result.error == 10000) {
			return result.getBody(TypeTagList.class);
		}
		return null;
	}

	/**
	 * 根据关键字查找标签列表
	 */
	public ArrayList<TagBrand> getSearchTag(int type_id, String key)
			throws InvokeException, ServerStatusException {
		// The keyword overload reads the body as a list through getBodyList, so several matching
		// tags come back as an ArrayList of TagBrand rather than one pojo.
		CommonServerResponse<TagBrand> result = mApiFeed
				.getSearchTag(type_id, key);
		if (result != null && result.error == 10000) {
			return result.getBodyList(TagBrand.class);
		}
		return null;
	}

	/**
	 * 赞feed
	 */
	public CommonPojo postFeedLike(int id) throws InvokeException,
			ServerStatusException {
		// Liking and unliking both return a CommonPojo body; neither method keeps local state, so
		// repeating a call simply repeats the request.
		CommonServerResponse<CommonPojo> result = mApiFeed.postFeedLike(id);
		if (result != null && result.error == 10000) {
			return result.getBody(CommonPojo.class);
		}
		return null;
	}

	/**
	 * 取消赞feed
	 */
	public CommonPojo postFeedUnlike(int id) throws InvokeException,
			ServerStatusException {
		CommonServerResponse<CommonPojo> result = mApiFeed.postFeedUnlike(id);
		if (result != null && result.error == 10000) {
			return result.getBody(CommonPojo.class);
		}
		return null;
	}

	/**
	 * 获取喜欢的人
	 */
	public RelationUserInfoList getLikedUsers(int id, int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<RelationUserInfoList> result = mApiFeed
				.getLikedUsers(id, offset, limit);
		if (result != null && result.error == 10000) {
			return result.getBody(RelationUserInfoList.class);
		}
		return null;
	}

	/**
	 * 创建展示FEED
	 */
	public FeedDetail postCreateFeed(int type_id, int template_id,
			List<String> template_dataList, String content,
			List<String> tagsList, Map<String, File> mapPicFiles,
			int pic_width, int pic_height, List<String> pic_tagsList,
			List<String> pic_xysList, List<String> pic_posList,
			Map<String, File> mapVideoFiles, int video_seconds, String share)
			throws InvokeException, ServerStatusException {

		// Each list is wrapped in its own map under a key ending in "[]", such as "tags[]"; a null
		// list leaves its map empty rather than null, so the proxy always receives five non-null
		// maps.
		Map<String, List<String>> template_dataMap = new HashMap<String, List<String>>();
		if (template_dataList != null) {
			template_dataMap.put("template_data[]", template_dataList);
		}
		Map<String, List<String>> tagsMap = new HashMap<String, List<String>>();
		if (tagsList != null) {
			tagsMap.put("tags[]", tagsList);
		}
		Map<String, List<String>> pic_tagsMap = new HashMap<String, List<String>>();
		if (pic_tagsList != null) {
			pic_tagsMap.put("pic_tags[]", pic_tagsList);
		}
		Map<String, List<String>> pic_xysMap = new HashMap<String, List<String>>();
		if (pic_xysList != null) {
			pic_xysMap.put("pic_xys[]", pic_xysList);
		}
		HashMap<String, List<String>> pic_posMap = new HashMap<String, List<String>>();
		if (pic_posList != null) {
			pic_posMap.put("pic_pos[]", pic_posList);
		}

		// The file maps, dimensions, video length and share string go to the proxy unchanged, so a
		// null mapPicFiles or mapVideoFiles is passed on as null.
		CommonServerResponse<FeedDetail> result = mApiFeed.postFeedCreate(
				type_id, template_id, template_dataMap, content, tagsMap,
				mapPicFiles, pic_width, pic_height, pic_tagsMap, pic_xysMap,
				pic_posMap, mapVideoFiles, video_seconds, share);

		if (result != null && result.error == 10000) {
			return result.getBody(FeedDetail.class);
		}
		return null;

	}

	/**
	 * 删除自己的Feed
	 */
	public String postDeleteFeed(int id) throws InvokeException,
			ServerStatusException {
		CommonServerResponse<String> result = mApiFeed.postFeedDelete(id);
		if (result != null && result.error == 10000) {
			// The delete endpoint's body is read directly from the data field as its string form
			// rather than through getBody.
			return result.data.toString();
		}
		return null;

	}

}
