/*
 * Loads the global login user in initRuntimeEnv and hands it to a reused FragmentUserProfileEdit.
 * The right nav text posts the fragment's UserInfo through BizMember in UpdateProfileAsyncTask.
 * The isTaskUpdatePosting flag blocks a second submit until the task reports back.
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
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.fragment.FragmentUserProfileEdit;

/**
 * Edits the logged-in user's profile; on a successful update the global login user is replaced
 * and the screen closes.
 */
public class ActivityUserProfileEdit extends ActivityParentFragment {

	// 作为临时数据存储的地方
	private UserInfo mLoginUserInfo = null;
	private FragmentUserProfileEdit mFragmentUserProfileEdit;
	private boolean isTaskUpdatePosting = false;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		mLoginUserInfo = ApplicationGaltenia.getAppInstance()
				.getLoginUserInfoAll();
	}

	@Override
	protected Fragment getFragmentContent() {
		// The fragment is created once, but the login user is set again on each call, so a call
		// before initRuntimeEnv would pass null.
		if (mFragmentUserProfileEdit == null) {
			mFragmentUserProfileEdit = new FragmentUserProfileEdit();
		}
		mFragmentUserProfileEdit.setLoginUserInfo(mLoginUserInfo);
		return mFragmentUserProfileEdit;
	}

	@Override
	public void onNavIconRightClickAction() {
		super.onNavIconRightClickAction();
		if (!isTaskUpdatePosting) {
			// 提交用户数据资料的数据
			isTaskUpdatePosting = true;
			// No progress dialog is shown here; repeated taps are filtered only by the flag.
			new UpdateProfileAsyncTask().execute(2, new Void[0]);
		}
	}

	public class UpdateProfileAsyncTask extends
			AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();

			try {
				// getUserInfo is read on the background thread. Any exception from it or from the
				// post becomes a CODE_SERVER_ERROR result carrying e.toString().
				UserInfo mUserInfo = mFragmentUserProfileEdit.getUserInfo();
				mUserInfo = BizMember
						.getInstance(getApplicationContext())
						.postUpdateUserProfile(mUserInfo);
				result.tObject = mUserInfo;
			} catch (Exception e) {
				result.errMessage = e.toString();
				result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);
			if (ActivityUserProfileEdit.this.isFinishing()) {
				return;
			}
			// A failed update keeps the stored login user and the screen, so the user can try
			// again.
			if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
				isTaskUpdatePosting = false;
				showToastMessage("提交失败 " + result.errMessage, Toast.LENGTH_SHORT);
				return;
			}
			// The stored login user is replaced with the server's returned object, so screens that
			// read getLoginUserInfoAll see the update after onBackPressed closes this one.
			ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(
					result.tObject);
			isTaskUpdatePosting = false;
			onBackPressed();
		}
	}

	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}

	@Override
	public String getActivityNavTextRight() {
		return getString(R.string.str_complete_right);
	}

	@Override
	public boolean isNeedNavTextRight() {
		return true;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.str_title_user_profile_edit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful activity results are passed on, and only after the fragment exists.
		if (resultCode == RESULT_OK && mFragmentUserProfileEdit != null) {
			mFragmentUserProfileEdit.onActivityResult(requestCode, resultCode,
					data);
		}
	}

}
