/*
 * Lists users for a keyword: startGetSuggest cancels pending loads and starts a history task when
 * the keyword is empty, or a user suggestion task otherwise. Each task's result replaces
 * mUsersData and switches the adapter's list type and header hint. A row tap saves that user as
 * JSON at the front of a shared-preferences list, then opens the user's space from a CacheUserInfo
 * built out of the row. The header only shows the hint text and icon; no click listener is set on
 * it here. setContext must run before any save or history load, since both use mContext.
 */
package com.galtenia.android.ui.fragment;

import android.content.Context;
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
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterSearchUserList;
import com.galtenia.android.utils.IMEUtils;

import java.util.ArrayList;

public class FragmentSearchUserList extends FragmentParentList<RelationUserInfo>implements AdapterView.OnItemClickListener {
	/**
	 * Used only for the application context handed to the preferences helper; it stays null until
	 * setContext is called.
	 */
	private Context mContext;
	/**
	 * Built lazily by getAdapterContent; both tasks skip the list update while it is still null.
	 */
	private AdapterSearchUserList mAdapterUsers;
	// 关键词
	private String mKeyword;

	/**
	 * The latest task of each kind, kept so the next startGetSuggest call can cancel it.
	 */
	private LoadSuggestAsyncTask mLoadSuggestTask;
	private LoadHistoryAsyncTask mLoadHistoryTask;
	/**
	 * Rows in list order, indexed by onItemClick after the header adjustment and replaced whole by
	 * each task's result.
	 */
	private ArrayList<RelationUserInfo> mUsersData;

	private String mSearchHintStringLeft;
	private String mSearchHintStringRight;
	private String mSearchHintStringHistory;
	private ImageView mSearchHintIcon;
	private TextView mSearchHintKeyword;
	private View mSearchListHeaderView;
	/**
	 * Set when the header is inflated, so onItemClick subtracts the header row.
	 */
	private boolean ifHasHeadView;

	@Override
	protected void initBodyControl(View v) {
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
	protected View getListViewHeader() {
		// The hint views and strings cached here are updated by both tasks' onPostExecute, so this
		// must run before any result arrives.
		mSearchListHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_search_header, null);
		mSearchHintKeyword = (TextView) mSearchListHeaderView.findViewById(R.id.id_tv_add_custom_tip_item_discover_search_header);
		mSearchHintIcon = (ImageView) mSearchListHeaderView.findViewById(R.id.id_iv_search_icon_item_discover_search_header);
		mSearchHintStringLeft = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_left);
		mSearchHintStringRight = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_right);
		mSearchHintStringHistory = getActivity().getResources().getString(R.string.str_discover_search_item_header_hint_history);

		ifHasHeadView = true;
		return mSearchListHeaderView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = (position > 0 ? position - 1 : position);
		// Then skips the search hint header; a tap on the header (or the slot above it) is no
		// user, so position 2 reads item 0 and positions 0 and 1 open nothing.
		int pos = ifHasHeadView ? position - 1 : position;
		if (pos < 0) return;
		RelationUserInfo userInfo = mUsersData.get(pos);
		saveHistory(userInfo);

		// The history save comes first, then the user space opens with the fields copied by
		// getCacheUserInfo.
		JumpRouterActionUtil.openActivityUserSpace(getActivity(), getCacheUserInfo(userInfo));

	}

	@Override
	protected ListAdapter getAdapterContent() {
		if (mAdapterUsers == null) {
			mAdapterUsers = new AdapterSearchUserList(getActivity());
		}
		return mAdapterUsers;
	}

	@Override
	protected ResultAsyncTask<RelationUserInfo> onExecuteLoadResultTask(int offset, int limit) {
		// No paged loading; rows come from the two tasks instead.
		return null;
	}

	/**
	 * Copies the display fields into a new object; the numeric id becomes a string and the feed
	 * count fills photoCount.
	 */
	public CacheUserInfo getCacheUserInfo(RelationUserInfo userInfo) {
		CacheUserInfo cacheUserInfo = new CacheUserInfo();
		cacheUserInfo.id = String.valueOf(userInfo.getId());
		cacheUserInfo.name = userInfo.getNickname();
		cacheUserInfo.avatarUrl = userInfo.getAvatar();
		cacheUserInfo.photoCount = userInfo.getFeed_count();
		cacheUserInfo.fansCount = userInfo.getFans_count();
		cacheUserInfo.followerCount = userInfo.getFollow_count();
		cacheUserInfo.relationship = userInfo.getRelationship();
		return cacheUserInfo;
	}

	private void saveHistory(RelationUserInfo userInfo) {
		String strUser = null;
		try {
			// The JSON text is both the stored form and the identity used to find duplicates, so a
			// user matches only when serialized to the same string.
			strUser = JsonMapper.getJsonString(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When serialization throws, strUser stays null and nothing is saved.
		if (!StringUtil.isEmptyOrNull(strUser)) {
			// 获得历史 列表
			ArrayList<String> arrStrUserHistory = SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).getArrayList("_sp_discover_search_user_relationuserinfo_arraylist");
			// 如果存在
			if (arrStrUserHistory.contains(strUser)) {
				arrStrUserHistory.remove(strUser);
			}
			// 最新加入的放在最前面
			arrStrUserHistory.add(0, strUser);
			SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).putArrayList("_sp_discover_search_user_relationuserinfo_arraylist", arrStrUserHistory);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	protected boolean isNeedPullDownRefresh() {
		return false;
	}

	/**
	 * 关键词为空时加载搜索历史，否则加载搜索建议
	 * 
	 * @param keyword
	 */
	public void startGetSuggest(String keyword) {
		// Stored first because the suggest task reads mKeyword in the background and the header
		// text uses it when the result arrives.
		mKeyword = keyword;

		// Both earlier loads are cancelled so a slow older result cannot overwrite the rows for
		// the new keyword.
		if (mLoadHistoryTask != null && !mLoadHistoryTask.isCancelled())
			mLoadHistoryTask.cancel(true);

		if (mLoadSuggestTask != null && !mLoadSuggestTask.isCancelled())
			mLoadSuggestTask.cancel(true);

		// An empty or null keyword shows saved history; otherwise the server is asked for matching
		// users.
		if (StringUtil.isEmptyOrNull(mKeyword)) {
			mLoadHistoryTask = new LoadHistoryAsyncTask();
			mLoadHistoryTask.execute(2);

		} else {
			mLoadSuggestTask = new LoadSuggestAsyncTask();
			mLoadSuggestTask.execute(2);
		}
	}

	/**
	 * 获得搜索建议
	 * 
	 * 
	 */
	public class LoadSuggestAsyncTask extends AsyncTask<String, Void, ArrayList<RelationUserInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RelationUserInfo> doInBackground(String... params) {
			ArrayList<RelationUserInfo> arrayUsers = null;
			try {
				// 获得搜索用户列表
				arrayUsers = BizDiscovery.getInstance().getDiscoverSearchUserSuggest(mKeyword);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return arrayUsers;
		}

		@Override
		protected void onPostExecute(ArrayList<RelationUserInfo> result) {
			super.onPostExecute(result);
			// Results are dropped if the activity is gone or closing; a failed request keeps the
			// rows shown.
			if (getActivity() == null || getActivity().isFinishing() || result == null)
				return;

			mUsersData = result;
			if (mAdapterUsers != null) {
				// Suggest mode shows the icon and the text left + keyword + right, and the list
				// type is set before the data is handed over.
				mSearchHintIcon.setVisibility(View.VISIBLE);
				mSearchHintKeyword.setText(mSearchHintStringLeft + mKeyword + mSearchHintStringRight);
				mAdapterUsers.setListType(AdapterSearchUserList.LIST_DATA_TYPE_SUGGEST);
				mAdapterUsers.setArrayList(mUsersData);
			}
		}
	}

	/**
	 * 获得搜索历史
	 * 
	 * 
	 */
	public class LoadHistoryAsyncTask extends AsyncTask<Void, Void, ArrayList<RelationUserInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RelationUserInfo> doInBackground(Void... params) {
			ArrayList<RelationUserInfo> arrayUsers = new ArrayList<RelationUserInfo>();

			// The stored JSON strings, newest first, as saveHistory left them.
			ArrayList<String> arrStrUserHistory = SharedPreferencesHelper.getInstance(mContext.getApplicationContext()).getArrayList("_sp_discover_search_user_relationuserinfo_arraylist");

			try {
				for (String strUser : arrStrUserHistory) {
					RelationUserInfo user = JsonMapper.json2pojo(strUser, RelationUserInfo.class);
					arrayUsers.add(user);
				}
			} catch (Exception e) {
				// A single unparsable entry discards the whole history for this load, so null is
				// returned.
				e.printStackTrace();
				arrayUsers = null;
			}

			return arrayUsers;
		}

		@Override
		protected void onPostExecute(ArrayList<RelationUserInfo> result) {
			super.onPostExecute(result);
			if (getActivity() == null || getActivity().isFinishing())
				return;

			// Unlike the suggest task, this stores the result without a null check.
			mUsersData = result;
			if (mAdapterUsers != null) {
				// History mode hides the search icon and shows the fixed history caption.
				mSearchHintIcon.setVisibility(View.GONE);
				mSearchHintKeyword.setText(mSearchHintStringHistory);
				mAdapterUsers.setListType(AdapterSearchUserList.LIST_DATA_TYPE_HISTORY);
				mAdapterUsers.setArrayList(mUsersData);
			}
		}
	}
}
