/*
 * Shows either the saved history or server suggestions for the keyword passed to startGetSuggest,
 * above a tappable header row that searches the raw keyword. startGetSuggest cancels any pending
 * load and starts a history task when the keyword is empty, or a suggest task otherwise. Each
 * task's onPostExecute replaces mBrandsData, switches the adapter's list type and rewrites the
 * header hint. A tap on a row or on the header first saves that entry as JSON at the front of a
 * shared-preferences list, then opens the tag feed screen chosen by the entry's source. setContext
 * must run before any save or history load, because both reach preferences through mContext.
 */
package com.galtenia.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.pojo.BrandDiscoverSearch;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterSearchContentList;
import com.galtenia.android.utils.IMEUtils;

import java.util.ArrayList;

/**
 * 根据关键词查找品牌列表。这里包括关键词可能是: 搜索提示 ，搜索历史
 * 
 * 
 */

public class FragmentSearchContentList extends FragmentParentList<BrandDiscoverSearch> implements AdapterView.OnItemClickListener
{
	/**
	 * Used only to get the application context for the preferences helper; it stays null until
	 * setContext is called.
	 */
	private Context													mContext;
	/**
	 * Built lazily by getAdapterContent; both tasks skip the list update while it is still null.
	 */
	private AdapterSearchContentList								mAdapterBrands;
	// 关键词
	private String													mKeyword;

	/**
	 * The latest task of each kind is kept so the next startGetSuggest call can cancel it before a
	 * stale result replaces newer rows.
	 */
	private LoadSuggestAsyncTask									mLoadSuggestTask;
	private LoadHistoryAsyncTask									mLoadHistoryTask;

	/**
	 * brand-品牌，event-活动，如果不属于此两种，则默认为关键词
	 */
	public static final String										_DISCOVER_CONTENT_SEARCH_TYPE_BRAND				= "brand";
	public static final String										_DISCOVER_CONTENT_SEARCH_TYPE_EVENT				= "event";
	/**
	 * Source given to an entry built from the typed keyword; jumpToSearchResultList routes every
	 * source other than brand or event as a keyword search.
	 */
	public static final String										_DISCOVER_CONTENT_SEARCH_TYPE_KEYWORD				= "local_keyword";
	// 关键词类型对象使用的id
	public static final int											_DISCOVER_CONTENT_SEARCH_KEYWORD_BRAND_ID			= -1;
	/**
	 * Rows in list order, indexed by onItemClick; each task's result replaces the whole list, and
	 * either task can store null here when its load throws.
	 */
	private ArrayList<BrandDiscoverSearch> mBrandsData;

	private String													mSearchHintStringLeft;
	private String													mSearchHintStringRight;
	private String													mSearchHintStringHistory;
	private ImageView 												mSearchHintIcon;
	private ImageView												mSearchHintArrow;
	private TextView												mSearchHintKeyword;
	private View														mSearchListHeaderView;
	/**
	 * Set when the header is inflated, so onItemClick knows to subtract the header row.
	 */
	private boolean													ifHasHeadView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Called ahead of super.onCreate so anything it prepares exists before the base setup
		// runs; it is empty here.
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}

	protected void initRuntimeEnv()
	{
	}

	@Override
	protected void initBodyControl(View v)
	{
		super.initBodyControl(v);

		mPullListView.getRefreshableView().setSelector(R.drawable.selector_item_sel_tagbrand_bg);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
		
		// Any touch on the list hides the soft keyboard; returning false leaves scrolling and item
		// clicks to the list.
		mPullListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				IMEUtils.hideIME(getActivity());
				return false;
			}
		});
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Pull-to-refresh is off because rows come only from startGetSuggest.
		return PullToRefreshBase.Mode.DISABLED;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// One is taken off any positive position, and one more when the header exists, so with the
		// header position 2 reads mBrandsData index 0.
		position = (position > 0 ? position - 1 : position);
		int pos = ifHasHeadView ? position - 1 : position;
		BrandDiscoverSearch brand = mBrandsData.get(pos);
		saveHistory(brand);
		jumpToSearchResultList(brand);
	}

	@Override
	protected ListAdapter getAdapterContent()
	{
		if (mAdapterBrands == null)
		{
			mAdapterBrands = new AdapterSearchContentList(getActivity());
		}
		return mAdapterBrands;
	}

	@Override
	protected ResultAsyncTask<BrandDiscoverSearch> onExecuteLoadResultTask(int offset, int limit)
	{
		// No paged loading; rows come from the two tasks instead.
		return null;
	}

	@Override
	protected View getListViewHeader()
	{
		// The hint views and strings cached here are what both tasks update in onPostExecute, so
		// this must run before any result arrives.
		mSearchListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_search_header, null);
		mSearchHintKeyword = (TextView) mSearchListHeaderView.findViewById(R.id.id_tv_add_custom_tip_item_discover_search_header);
		mSearchHintIcon = (ImageView) mSearchListHeaderView.findViewById(R.id.id_iv_search_icon_item_discover_search_header);
		mSearchHintArrow = (ImageView) mSearchListHeaderView.findViewById(R.id.id_iv_arrow_item_discover_search_header);
		mSearchHintStringLeft = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_left);
		mSearchHintStringRight = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_right);
		mSearchHintStringHistory = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_history);
		//表头可点击
		mSearchListHeaderView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Header click searches the typed text itself, going through the same
				// save-then-jump path as a row.
				BrandDiscoverSearch keyword = getKeywordTypeBrand();
				saveHistory(keyword);
				jumpToSearchResultList(keyword);
			}
		});
		ifHasHeadView = true;
		return mSearchListHeaderView;
	}
	
	/**
	 * 将当前关键词封装为一个默认品牌对象
	 * @return
	 */
	private BrandDiscoverSearch getKeywordTypeBrand()
	{
		// Id -1, count 0 and the local keyword source mark the typed text, which
		// jumpToSearchResultList turns into a keyword search.
		BrandDiscoverSearch brand = new BrandDiscoverSearch();
		brand.setId(_DISCOVER_CONTENT_SEARCH_KEYWORD_BRAND_ID);
		brand.setName(mKeyword);
		brand.setCount(0);
		brand.setSource(_DISCOVER_CONTENT_SEARCH_TYPE_KEYWORD);
		return brand;
	}

	@Override
	protected boolean isNeedPullDownRefresh()
	{
		return false;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	/**
	 * 关键词为空时加载搜索历史，否则加载搜索建议
	 * 
	 * @param keyword
	 */
	public void startGetSuggest(String keyword)
	{
		// Stored first because the suggest task reads mKeyword in the background and the header
		// text uses it when the result arrives.
		mKeyword = keyword;
		
		// Both earlier loads are cancelled so a slow older result cannot overwrite the rows for
		// the new keyword.
		if(mLoadHistoryTask != null && !mLoadHistoryTask.isCancelled())
			mLoadHistoryTask.cancel(true);
		
		if(mLoadSuggestTask != null && !mLoadSuggestTask.isCancelled())
			mLoadSuggestTask.cancel(true);

		if (StringUtil.isEmptyOrNull(mKeyword))
		{
			mLoadHistoryTask = new LoadHistoryAsyncTask();
			mLoadHistoryTask.execute(2);

		} else
		{
			mLoadSuggestTask = new LoadSuggestAsyncTask();
			mLoadSuggestTask.execute(2);
		}
	}

	/**
	 * 保存搜索关键词到搜索纪录表中
	 * @param brand
	 */
	private void saveHistory(BrandDiscoverSearch brand)
	{
		String strBrand = null;
		try
		{
			// The JSON text is both the stored form and the identity used to find duplicates, so
			// two entries match only when they serialize to the same string.
			strBrand = JsonMapper.getJsonString(brand);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// When serialization throws, strBrand stays null and nothing is saved.
		if (!StringUtil.isEmptyOrNull(strBrand))
		{
			//获得历史 列表
			ArrayList<String> arrStrTagHistory = SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).getArrayList("_sp_discover_search_content_branddiscoversearch_arraylist");
			//如果存在
			if(arrStrTagHistory.contains(strBrand))
			{
				// Moving an existing entry instead of adding a second copy: history [A, B] with B
				// picked becomes [B, A].
				arrStrTagHistory.remove(strBrand);
			}
			//最新加入的放在最前面
			arrStrTagHistory.add(0, strBrand);
			// The whole list is written back under the same key that LoadHistoryAsyncTask reads.
			SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).putArrayList("_sp_discover_search_content_branddiscoversearch_arraylist", arrStrTagHistory);
		}
	}
	
	/**
	 * 以当前关键词直接搜索
	 */
	public void searchWithKeyword()
	{
		BrandDiscoverSearch keyword = getKeywordTypeBrand();
		saveHistory(keyword);
		jumpToSearchResultList(keyword);
	}
	
	/**
	 * 根据来源，进行界面跳转
	 * @param brand
	 */
	private void jumpToSearchResultList(BrandDiscoverSearch brand)
	{
		TagFeedInfo tagFeedInfo = new TagFeedInfo();
		tagFeedInfo.name = brand.getName();
		String source = brand.getSource();
		// The brand and event sources keep their id and type; any other source, including the
		// local keyword one, is sent with id 0, type keyword and the name only.
		if(_DISCOVER_CONTENT_SEARCH_TYPE_BRAND.equals(source))
		{
			tagFeedInfo.id = brand.getId();
			tagFeedInfo.type = _DISCOVER_CONTENT_SEARCH_TYPE_BRAND;
		}else if(_DISCOVER_CONTENT_SEARCH_TYPE_EVENT.equals(source))
		{
			tagFeedInfo.id = brand.getId();
			tagFeedInfo.type = _DISCOVER_CONTENT_SEARCH_TYPE_EVENT;
		}else
		{
			tagFeedInfo.id = 0;
			tagFeedInfo.type = "keyword";
			tagFeedInfo.name = brand.getName();
		}
		
		JumpRouterActionUtil.openActivityTagFeedsAction(getActivity(), tagFeedInfo);
	}

	/**
	 * 获得搜索建议
	 * 
	 * 
	 */
	public class LoadSuggestAsyncTask extends AsyncTask<Void, Void, ArrayList<BrandDiscoverSearch>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BrandDiscoverSearch> doInBackground(Void... params)
		{
			ArrayList<BrandDiscoverSearch> arrayBrands = null;
			try
			{
				// 获得搜索内容建议列表
				arrayBrands = BizDiscovery.getInstance().getDiscoverSearchContentSuggest(mKeyword);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return arrayBrands;
		}

		@Override
		protected void onPostExecute(ArrayList<BrandDiscoverSearch> result)
		{
			super.onPostExecute(result);
			// Once the activity is gone or finishing, the result is dropped without touching
			// views.
			if (getActivity() == null || getActivity().isFinishing())
				return;

			mBrandsData = result;
			if (mAdapterBrands != null)
			{
				// Suggest mode shows the icon and arrow and the text left + keyword + right; the
				// list type is set before the data is handed to the adapter.
				mSearchHintIcon.setVisibility(View.VISIBLE);
				mSearchHintArrow.setVisibility(View.VISIBLE);
				mSearchHintKeyword.setText(mSearchHintStringLeft + mKeyword + mSearchHintStringRight);
				mAdapterBrands.setListType(AdapterSearchContentList.LIST_DATA_TYPE_SUGGEST);
				mAdapterBrands.setArrayList(mBrandsData);
			}
		}
	}

	/**
	 * 获得搜索历史建议
	 * 
	 * 
	 */
	public class LoadHistoryAsyncTask extends AsyncTask<Void, Void, ArrayList<BrandDiscoverSearch>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BrandDiscoverSearch> doInBackground(Void... params)
		{
			ArrayList<BrandDiscoverSearch> arrayBrands = new ArrayList<BrandDiscoverSearch>();

			// The stored JSON strings, newest first, as saveHistory left them.
			ArrayList<String> arrStrTagHistory = SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).getArrayList("_sp_discover_search_content_branddiscoversearch_arraylist");

			try
			{
				for (String strTagInfo : arrStrTagHistory)
				{
					BrandDiscoverSearch brand = JsonMapper.json2pojo(strTagInfo, BrandDiscoverSearch.class);
					arrayBrands.add(brand);
				}
			} catch (Exception e)
			{
				// A single unparsable entry discards the whole history for this load, so null is
				// returned.
				e.printStackTrace();
				arrayBrands = null;
			}

			return arrayBrands;
		}

		@Override
		protected void onPostExecute(ArrayList<BrandDiscoverSearch> result)
		{
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing())
				return;

			mBrandsData = result;
			if (mAdapterBrands != null)
			{
				// History mode hides the icon and arrow and shows the fixed history caption.
				mSearchHintIcon.setVisibility(View.GONE);
				mSearchHintArrow.setVisibility(View.GONE);
				mSearchHintKeyword.setText(mSearchHintStringHistory);
				mAdapterBrands.setListType(AdapterSearchContentList.LIST_DATA_TYPE_HISTORY);
				mAdapterBrands.setArrayList(mBrandsData);
			}
		}
	}
}
