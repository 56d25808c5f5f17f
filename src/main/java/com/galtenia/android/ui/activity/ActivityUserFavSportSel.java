/*
 * Lets the user pick favourite sports from a fragment, starting from the list of sports checked in
 * the intent. The save action in the right-hand nav text collects the checked entries. From
 * profile edit, the list is returned to the caller as an activity result. From the user guide, the
 * list is saved to the server with the user's profile, and the friend recommendation page opens on
 * success. A flag keeps a second save from starting while one is in flight.
 */
package com.galtenia.android.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.fragment.FragmentUserFavSportSel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Description: 兴趣爱好选择
 */
public class ActivityUserFavSportSel extends ActivityParentFragment {
	
	public static final int _FROM_TYPE_PROFILE_EDIT = 1;		//从个人主页，编辑兴趣爱好
	public static final int _FROM_TYPE_USER_GUIDE = 2;			//从用户引导页，选择兴趣爱好
	
	private FragmentUserFavSportSel mFragmentUserFavSportSel = null;
	private ArrayList<FavSport> mArrayFavSport = null;
	private UserInfo mUserInfo = null;
	/**
	 * True from the start of a profile upload until its result is handled. Repeated taps while it
	 * is true start no new task.
	 */
	private boolean isTaskUpdatePosting;
	private int mFromType;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		
		if(getIntent() != null) {
			//显示兴趣爱好列表
			if(getIntent().hasExtra("_fav_sports")){
				mArrayFavSport = (ArrayList<FavSport>) getIntent().getSerializableExtra("_fav_sports");
			}
			//获取用户个人信息
			if(getIntent().hasExtra("_user_profile")){
				mUserInfo = (UserInfo) getIntent().getSerializableExtra("_user_profile");
			}
			//从哪里启动：个人主页编辑，用户引导
			mFromType = _FROM_TYPE_PROFILE_EDIT;
			if(getIntent().hasExtra("_name_from_type")){
				mFromType = getIntent().getIntExtra("_name_from_type", _FROM_TYPE_PROFILE_EDIT);
			}
		}
	};
	
	@Override
	protected Fragment getFragmentContent() {
		if(mFragmentUserFavSportSel == null) {
			mFragmentUserFavSportSel = new FragmentUserFavSportSel();
		}
		
		// The fragment receives the previous selection so it can show those entries checked.
		mFragmentUserFavSportSel.setArrayFavSportChecked(mArrayFavSport);
		return mFragmentUserFavSportSel;
	}
	
	public void onFavSportSelCompletedAction() {
		Intent intent = new Intent();
		// The caller reads the new selection back under the same "_fav_sports" key used for the
		// input.
		intent.putExtra("_fav_sports", mArrayFavSport);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}
	/**
	 * onFavSportSelForwardAction:(完成选择,发送服务器跳转). 
	 */
	public void onFavSportSelForwardAction(){
		//保存兴趣爱好到服务器端
		mUserInfo.setFav(mArrayFavSport);
		if(!isTaskUpdatePosting){
			isTaskUpdatePosting = true;
			new UpdateProfileAsyncTask().execute(2);
		}
	}
	
	@Override
	public void onNavIconRightClickAction() {
		HashMap<Integer, FavSport> hashmapFavSportChecked = mFragmentUserFavSportSel.getHashmapFavSportChecked();
		// With nothing checked the user only sees a toast, and neither the result nor the upload
		// happens.
		if(hashmapFavSportChecked == null || hashmapFavSportChecked.isEmpty()){
			showToastMessage("请至少选择一项兴趣爱好", Toast.LENGTH_SHORT);
		}else{
			mArrayFavSport = new ArrayList<FavSport>();
			if (hashmapFavSportChecked != null) {
				// The list is rebuilt from the HashMap's values, so its order follows the map, not
				// the order of selection.
				Iterator<FavSport> iterator = hashmapFavSportChecked.values().iterator();
				while (iterator.hasNext()) {
					FavSport favSport = iterator.next();
					mArrayFavSport.add(favSport);
				}
			}
			if(mFromType == _FROM_TYPE_USER_GUIDE){
				onFavSportSelForwardAction();
			}else{
				onFavSportSelCompletedAction();
			}
		}
	}
	
	/**
	 * Uploads the whole profile, including the new favourites, and stores the server's returned
	 * user info as the login user info.
	 */
	public class UpdateProfileAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
			try {
				UserInfo userInfo = mUserInfo;
				userInfo = BizMember.getInstance(getApplicationContext()).postUpdateUserProfile(userInfo);
				result.tObject = userInfo;
			} catch (Exception e) {
				result.errMessage = e.toString();
				result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);
			// Nothing is handled if the activity is finishing, and the posting flag then stays
			// set.
			if (!isFinishing()) {
				if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
					isTaskUpdatePosting = false;
					showToastMessage("提交失败" + " " + result.errMessage, Toast.LENGTH_SHORT);
				} else {
					isTaskUpdatePosting = false;
					ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(result.tObject);
					//跳转到好友推荐页
					JumpRouterActionUtil.openActivityFriendRecommendAction(ActivityUserFavSportSel.this);
				}
			}
		}
	}

	@Override
	public String getActivityNavTextRight() {
		
		// The user guide shows a "next step" label, and profile edit shows a save label.
		return mFromType == _FROM_TYPE_USER_GUIDE ? getString(R.string.str_next_step) : getString(R.string.str_save_right);
	}
	
	@Override
	public boolean isNeedNavTextRight() {
		return true;
	}
	
	@Override
	public String getActivityNavTitle() {
		return getString(R.string.str_profile_section_interests);
	}
	
	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}
}
