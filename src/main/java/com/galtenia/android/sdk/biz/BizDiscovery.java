/*
 * Wraps the discovery API: plaza data, paged tag events and brands, suggestions for content and
 * users, and full search. Every method returns null when the response is missing or its error is
 * not 10000, and otherwise returns the typed body or list. Unlike BizComment and BizDefault, the
 * singleton needs no Context.
 */
package com.galtenia.android.sdk.biz;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.api.ApiDiscovery;
import com.galtenia.android.sdk.pojo.BrandDiscoverSearch;
import com.galtenia.android.sdk.pojo.BrandsAllData;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.DiscoveryData;
import com.galtenia.android.sdk.pojo.FeedListDiscover;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.sdk.pojo.TagEventAllData;

import java.util.ArrayList;

public class BizDiscovery {
	private static BizDiscovery sSingleton;

	/**
	 * Synchronized so that two threads making the first call cannot both build an instance.
	 */
	public synchronized static BizDiscovery getInstance() {
		if (sSingleton == null) {
			sSingleton = new BizDiscovery();
		}
		return sSingleton;
	}

	private ApiDiscovery mApiDiscovery;

	public BizDiscovery() {
		this.mApiDiscovery = ApiProxyFactory.getProxy(ApiDiscovery.class);
	}

	public DiscoveryData getDiscoveryPlaza() throws InvokeException,
			ServerStatusException {
		CommonServerResponse<DiscoveryData> result = mApiDiscovery
				.getDiscoveryPlaza();
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(DiscoveryData.class);
	}

	/**
	 * The offset and limit values go to the proxy unchanged, with no range checks here;
	 * getDiscoveryPlazaBrandsAll pages the same way.
	 */
	public TagEventAllData getDiscoveryPlazaTagEventAll(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<TagEventAllData> result = mApiDiscovery
				.getDiscoveryPlazaTagEventAll(offset, limit);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(TagEventAllData.class);
	}

	public BrandsAllData getDiscoveryPlazaBrandsAll(int offset, int limit)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<BrandsAllData> result = mApiDiscovery
				.getDiscoveryPlazaBrandsAll(offset, limit);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(BrandsAllData.class);
	}

	/**
	 * The second argument is fixed to feed here and to user in getDiscoverSearchUserSuggest, so
	 * the two suggest calls differ only in that value and the element type read back by
	 * getBodyList.
	 */
	public ArrayList<BrandDiscoverSearch> getDiscoverSearchContentSuggest(
			String phrase) throws InvokeException, ServerStatusException {
		CommonServerResponse<ArrayList<BrandDiscoverSearch>> result = mApiDiscovery
				.getDiscoverSearchContentSuggest(phrase, "feed");
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(BrandDiscoverSearch.class);
	}

	public ArrayList<RelationUserInfo> getDiscoverSearchUserSuggest(String phrase)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<ArrayList<RelationUserInfo>> result = mApiDiscovery
				.getDiscoverSearchUserSuggest(phrase, "user");
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBodyList(RelationUserInfo.class);
	}

	/**
	 * All six arguments are passed through unchanged, so keyword, tag and sortType reach the
	 * server exactly as the caller gives them.
	 */
	public FeedListDiscover getDiscoverSearch(String keyword, String type,
			String tag, int offset, int limit, String sortType)
			throws InvokeException, ServerStatusException {
		CommonServerResponse<FeedListDiscover> result = mApiDiscovery
				.getDiscoverSearch(keyword, type, tag, offset, limit, sortType);
		if (result == null || result.error != 10000) {
			return null;
		}
		return result.getBody(FeedListDiscover.class);
	}

}
