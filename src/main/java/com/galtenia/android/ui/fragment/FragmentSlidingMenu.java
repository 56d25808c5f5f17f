/*
 * Side navigation menu: position 0 is the personal entry and later positions map to menu entries
 * built from a string array and two parallel icon arrays. Creating the view starts
 * CheckUserInfoAsyncTask, which fetches the cached user by id in the background and, back on the
 * UI thread, stores the result app-wide, fills the adapter with the entries and reports the user
 * to analytics. Taps and selectItem follow the same path: store the position, highlight it, and
 * tell the OnMenuChangedListener the chosen key and name. The stored position is re-highlighted
 * each time the menu opens.
 */
package com.galtenia.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.auth.UserInfo.Gender;
import com.galtenia.android.model.CacheSlidingMenu;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.adapter.AdapterSlidingMenu;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;

import java.util.ArrayList;

public class FragmentSlidingMenu extends FragmentParentAbstract implements AdapterView.OnItemClickListener {
	
	/**
	 * These keys are what the listener receives, with PERSONAL (0) sent for position 0. MSG (4)
	 * has no entry in menuKeyArray, so no menu row produces it.
	 */
	public static final int _KEY_MENU_HOME = 1;
	public static final int _KEY_MENU_DISCOVER = 2;
	public static final int _KEY_MENU_FRIEND_TRENDS = 3;
	public static final int _KEY_MENU_MSG = 4;
	public static final int _KEY_MENU_FRIEND_ADD = 5;
	public static final int _KEY_MENU_SETTING = 6;		
	public static final int _KEY_MENU_PERSONAL = 0;

	public interface OnMenuChangedListener{
		public void onSlidingMenuChanged(int id, String name);
	}
	
	private ListView mListMenuCategory;
	private AdapterSlidingMenu mAdapterMenuCategory;
	private OnMenuChangedListener mListenerMenu;
	private UserInfo mLoginUserInfo;
	
	/**
	 * This holds a list position, not a menu key, and onOpen restores it as the highlighted row.
	 */
	private int mCurrentFragment = _KEY_MENU_HOME;
	public void setCurrentFragment(int nCurrentFragment){
		mCurrentFragment = nCurrentFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sliding_menu, null);
		
		mListMenuCategory = (ListView) v.findViewById(R.id.id_list_fragment_sliding_menu);
		mAdapterMenuCategory = new AdapterSlidingMenu(getActivity());
		mListMenuCategory.setAdapter(mAdapterMenuCategory);	
		mListMenuCategory.setOnItemClickListener(this);
		
		// load user info
		CheckUserInfoAsyncTask task = new CheckUserInfoAsyncTask();
		// The cached login user must be non-null here, or getId throws before the task starts.
		task.execute(getLoginCacheAccountInfo().getId());

		return v;
	}
	
	protected UserInfo getLoginCacheAccountInfo(){
		// The user is read from the application only once and then cached. Later app-wide changes
		// are not seen here, although notifyDataSetChanged reads them fresh.
		if (mLoginUserInfo==null){
			mLoginUserInfo = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
		}
		return mLoginUserInfo;
	}
	
	protected ArrayList<CacheSlidingMenu> onLoadMenuCategory(){
		
		// set menu fragments names
		String[] nameArray = getResources().getStringArray(R.array.array_name_sliding_menu);
		
		
		int[] nIconArray = new int[]{
			R.drawable.sidebar_home, R.drawable.sidebar_discover, R.drawable.sidebar_dynamic,
			R.drawable.sidebar_add, R.drawable.sidebar_setting	
		};
		
		int[] pIconArray = new int[]{
			R.drawable.sidebar_home_h, R.drawable.sidebar_discover_h, R.drawable.sidebar_dynamic_h,
			R.drawable.sidebar_add_h, R.drawable.sidebar_setting_h
		};
		
		// Array index maps to key: index 0 gives HOME (1) and index 3 gives FRIEND_ADD (5),
		// skipping MSG.
		int[] menuKeyArray = new int[]{
			_KEY_MENU_HOME, _KEY_MENU_DISCOVER, _KEY_MENU_FRIEND_TRENDS,
			_KEY_MENU_FRIEND_ADD, _KEY_MENU_SETTING
		};
						
		ArrayList<CacheSlidingMenu> array = new ArrayList<CacheSlidingMenu>(nameArray.length);
		for (int i=0; i<nameArray.length; i++){
			CacheSlidingMenu cache = new CacheSlidingMenu(nameArray[i], nIconArray[i], pIconArray[i], menuKeyArray[i]);
			array.add(cache);
		}
		
		return array;
	}
	
	public void selectItem(int nPosition){
		
		// nPosition is a list position counting the personal row. For example, position 4 selects
		// item 3, which sends key 5.
		mCurrentFragment = nPosition;
		mAdapterMenuCategory.setPositionSelected(nPosition);
		
		if (mListenerMenu!=null){
			if(nPosition == 0){
				
				if (mLoginUserInfo!=null){
					mListenerMenu.onSlidingMenuChanged(0, mLoginUserInfo.getNickname());
				}else{
					mListenerMenu.onSlidingMenuChanged(0, getString(R.string.str_unknow));
				}
				
			}else{
				// This compares a position with a key. They agree here because position 3 is item
				// 2, whose key is FRIEND_TRENDS, so opening that entry resets its notification
				// count and redraws the menu.
				if(nPosition == _KEY_MENU_FRIEND_TRENDS){
					DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
					if(defaultLoop != null){
						defaultLoop.setNotification(0);
						notifyDataSetChanged();	
					}
				}	
				// Subtracting one skips the personal row; for example, position 2 gives item 1,
				// which is DISCOVER.
				final CacheSlidingMenu menu = mAdapterMenuCategory.getItem(nPosition-1);
				mListenerMenu.onSlidingMenuChanged(menu.flag, menu.name);
				
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// This mirrors selectItem step for step, including the notification reset for position 3.
		mCurrentFragment = position;
		
		mAdapterMenuCategory.setPositionSelected(position);
		if (mListenerMenu!=null){
			
			if(position == 0){				
				if (mLoginUserInfo!=null){
					mListenerMenu.onSlidingMenuChanged(0, mLoginUserInfo.getNickname());
				}else{
					mListenerMenu.onSlidingMenuChanged(0, getString(R.string.str_unknow));
				}
				
			}else{
				if(position == _KEY_MENU_FRIEND_TRENDS){
					DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
					if(defaultLoop != null){
						defaultLoop.setNotification(0);
						notifyDataSetChanged();	
					}
				}	
				final CacheSlidingMenu menu = mAdapterMenuCategory.getItem(position-1);
				mListenerMenu.onSlidingMenuChanged(menu.flag, menu.name);
			}
		}
	}
	
	public void setOnMenuChangedListener(OnMenuChangedListener listener){
		this.mListenerMenu = listener;
	}
	
	public void notifyDataSetChanged(){
		if (mAdapterMenuCategory!=null){
			// The app-wide user is re-read on each call, so the menu shows changes such as a new
			// profile or a sign-out.
			mAdapterMenuCategory.setLoginUserInfo(ApplicationGaltenia.getAppInstance().getLoginUserInfoAll());
			mAdapterMenuCategory.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onOpen() {
		if (mAdapterMenuCategory!=null){			
			// The stored position is highlighted again before the base class handles the open, so
			// the current screen stays marked.
			mAdapterMenuCategory.setPositionSelected(mCurrentFragment);
		}
		
		super.onOpen();
	}
	
	public class CheckUserInfoAsyncTask  extends AsyncTask<Integer, Void, ResultAsyncTask<UserInfo>> {

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Integer... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
			try {
				// params[0] is the cached login user's id. On either exception, the trace is
				// printed and tObject stays null.
				UserInfo userInfo = BizManager.getInstance().getUserById(params[0]);
				result.tObject = userInfo;

			} catch (ServerStatusException e) {
				e.printStackTrace();
			} catch (InvokeException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread, so the adapter can be updated directly.
			UserInfo userInfo = result.tObject;

			// A failed fetch keeps the cached login user instead of storing null app-wide.
			if (userInfo == null) userInfo = getLoginCacheAccountInfo();
			ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(userInfo);
			// A menu removed (left or rebuilt) before the reply has no screen left to fill.
			if (getActivity() == null) return;

			mAdapterMenuCategory.setLoginUserInfo(userInfo);
			// Menu entries are filled only here, so the list has no menu rows until the fetch
			// returns.
			mAdapterMenuCategory.setArrayList(onLoadMenuCategory());

			// report user info to analytics
			Gender gender = Gender.BOY;
			if (userInfo != null) {
				if (userInfo.getData() != null) {
					if (userInfo.getData().getSex() != 1) {
						gender = Gender.GIRL;
					}
				}
			}
			// userInfo can still be null when the fetch failed and no user was cached, and nothing
			// is reported to analytics then.
			if (userInfo != null) {
				AnalyticsTrackerUtil.setUserInfo(getActivity().getApplicationContext(), String.valueOf(userInfo.getId()), userInfo.getNickname(), gender);
			}


		}



	}


}
