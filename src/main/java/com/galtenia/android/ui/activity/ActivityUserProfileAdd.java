/*
 * Collects basic profile data for the logged-in user and submits it before moving to the next
 * setup step. initRuntimeEnv reads the global login user and hands it to the fragment. The right
 * nav text starts UpdateProfileAsyncTask, which reads the fragment's edited UserInfo and posts it
 * through BizMember. A success opens the favourite-sport guide with the server's returned user; a
 * failure shows the error and allows another try.
 */
package com.galtenia.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.fragment.FragmentUserProfileAdd;

public class ActivityUserProfileAdd extends ActivityParentFragment {

	// 作为临时数据存储的地方
	private UserInfo mLoginUserInfo = null;
	private FragmentUserProfileAdd mFragmentUserProfileAdd;
	/**
	 * Blocks a second submit while one is running; it is set before execute and cleared in both
	 * outcomes of onPostExecute.
	 */
	private boolean isTaskUpdatePosting = false;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		mLoginUserInfo = ApplicationGaltenia.getAppInstance()
				.getLoginUserInfoAll();
	}

	@Override
	protected Fragment getFragmentContent() {
		// The fragment is created once and reused but gets the login user again on every call; if
		// this runs before initRuntimeEnv it receives null.
		if (mFragmentUserProfileAdd == null) {
			mFragmentUserProfileAdd = new FragmentUserProfileAdd();
		}
		mFragmentUserProfileAdd.setLoginUserInfo(mLoginUserInfo);
		return mFragmentUserProfileAdd;
	}

	@Override
	public void onNavIconRightClickAction() {
		super.onNavIconRightClickAction();
		if (!isTaskUpdatePosting) {
			// 提交用户数据资料的数据
			isTaskUpdatePosting = true;
			new UpdateProfileAsyncTask().execute(2, new Void[0]);
		}
	}

	public class UpdateProfileAsyncTask extends
			AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ActivityUserProfileAdd.this);
			progressDialog.setMessage("提交中");
			progressDialog.show();
		}

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();

			try {
				// Any exception sets resultCode 1 with its text, which onPostExecute shows as a
				// failure.
				UserInfo mUserInfo = mFragmentUserProfileAdd.getUserInfo();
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
			// The dialog is dismissed ahead of the finishing check, so it is closed even when the
			// activity is going away.
			progressDialog.dismiss();
			if (ActivityUserProfileAdd.this.isFinishing()) {
				return;
			}
			if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
				// 提交失败
				ActivityUserProfileAdd.this.showToastMessage("提交失败 "
						+ result.errMessage, Toast.LENGTH_SHORT);
				isTaskUpdatePosting = false;
			} else {
				// 提交成功
				ActivityUserProfileAdd.this.showToastMessage("提交成功", Toast.LENGTH_SHORT);

				// 提交成功并返回数据将进行下一步的处理
				isTaskUpdatePosting = false;
				// The server's returned UserInfo, not the fragment's copy, is passed on, and the
				// global login user is not updated here.
				JumpRouterActionUtil.openActivityUserGuideFavSport(
						ActivityUserProfileAdd.this, result.tObject);
			}

		}
	}

	@Override
	public boolean isNeedNavIconLeft() {
		return false;
	}

	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}

	@Override
	public String getActivityNavTextRight() {
		return getString(R.string.str_next_step);
	}

	@Override
	public boolean isNeedNavTextRight() {
		return true;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.str_profile_section_basic_info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, and only once the fragment exists, so cancelled
		// picks never reach the fragment.
		if (resultCode == RESULT_OK && mFragmentUserProfileAdd != null) {
			mFragmentUserProfileAdd.onActivityResult(requestCode, resultCode,
					data);
		}
	}

}
