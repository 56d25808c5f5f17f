/*
 * Declares the discovery endpoints: one keyword search, two suggestion lookups, and three listings
 * for the plaza, recommended brands and events. Each is a GET with ApiHeaderParams headers, and
 * its annotations name the URL and each argument's wire field. No method holds code; the declared
 * return type sets which CommonServerResponse payload the reply is read into. Two suggestion calls
 * expect an ArrayList directly rather than a wrapper pojo. The paged calls send offset and limit
 * as plain ints.
 */
package com.galtenia.android.sdk.api;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.annotation._HTTP_GET;
import com.galtenia.android.network.http.annotation._HTTP_PARAM;
import com.galtenia.android.network.http.annotation._HTTP_PARAM_HEADER;
import com.galtenia.android.network.http.annotation._HTTP_URL;
import com.galtenia.android.sdk.ApiHeaderParams;
import com.galtenia.android.sdk.pojo.BrandDiscoverSearch;
import com.galtenia.android.sdk.pojo.BrandsAllData;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.DiscoveryData;
import com.galtenia.android.sdk.pojo.FeedListDiscover;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.sdk.pojo.TagEventAllData;

import java.util.ArrayList;

public interface ApiDiscovery
{
    /**
     * The keyword is sent under the short name q, and orderBy as orderby. Source and type are free
     * strings whose accepted values this interface does not constrain.
     */
    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/discovery/search")
    public CommonServerResponse<FeedListDiscover> getDiscoverSearch(@_HTTP_PARAM("q") String keyword,
                                                                    @_HTTP_PARAM("type") String type,
                                                                    @_HTTP_PARAM("source") String source,
                                                                    @_HTTP_PARAM("offset") int offset,
                                                                    @_HTTP_PARAM("limit") int limit,
                                                                    @_HTTP_PARAM("orderby") String orderBy) throws InvokeException,
                                                                                               ServerStatusException;

    /**
     * Both suggestion methods hit the same search_suggest URL with the same q and type fields.
     * Only the declared element type differs: BrandDiscoverSearch here and RelationUserInfo below.
     * The caller picks the method whose element type fits the reply it expects for the type value
     * it sends.
     */
    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/discovery/search_suggest")
    public CommonServerResponse<ArrayList<BrandDiscoverSearch>> getDiscoverSearchContentSuggest(@_HTTP_PARAM("q") String keyword,
                                                                                                @_HTTP_PARAM("type") String type) throws InvokeException,
                                                                                                                           ServerStatusException;

    @_HTTP_GET
    @_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
    @_HTTP_URL(url = "https://api.sports-app.example/api/discovery/search_suggest")
    public CommonServerResponse<ArrayList<RelationUserInfo>> getDiscoverSearchUserSuggest(@_HTTP_PARAM("q") String keyword,
                                                                                          @_HTTP_PARAM("type") String type) throws InvokeException,
                                                                                                                         ServerStatusException;

	/**
	 * Takes no arguments and returns the plaza data as one DiscoveryData payload.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/discovery/plaza")
	public CommonServerResponse<DiscoveryData> getDiscoveryPlaza() throws InvokeException,
                                                                          ServerStatusException;

	/**
	 * Recommended brands are paged by offset and limit, and the reply is read into BrandsAllData.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/discovery/recommend_brands")
	public CommonServerResponse<BrandsAllData> getDiscoveryPlazaBrandsAll(
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException,
                                                        ServerStatusException;

	/**
	 * Grouped with the discovery calls, but its URL lies under api/event rather than
	 * api/discovery.
	 */
	@_HTTP_GET
	@_HTTP_PARAM_HEADER(using = ApiHeaderParams.class)
	@_HTTP_URL(url = "https://api.sports-app.example/api/event/all")
	public CommonServerResponse<TagEventAllData> getDiscoveryPlazaTagEventAll(
			@_HTTP_PARAM("offset") int offset,
			@_HTTP_PARAM("limit") int limit) throws InvokeException,
                                                        ServerStatusException;
}
