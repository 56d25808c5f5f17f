/*
 * Shows another user's space from a CacheUserInfo passed as the "_account_info" extra, and offers
 * a report action from the right nav icon. When the cached name is present it becomes the title;
 * otherwise the fragment's loaded display name fills the title view. Picking the report item runs
 * ReportAsyncTask, which posts the report through BizDefault and toasts the outcome.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.dialog.DialogBottomMenu;
import com.galtenia.android.ui.fragment.FragmentUserSpace;

import java.util.ArrayList;

public class ActivityUserSpace extends ActivityParentFragment {

	private FragmentUserSpace mFragmentUserSpace = null;

	private CacheUserInfo mCacheUserInfo = null;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();

		if (getIntent() != null) {
			if (getIntent().hasExtra("_account_info")) {
				mCacheUserInfo = (CacheUserInfo) getIntent()
						.getSerializableExtra("_account_info");
				if (!StringUtil.isEmptyOrNull(mCacheUserInfo.name))
					setActivityNavTitle(mCacheUserInfo.name);
			}
		}
	}

	@Override
	protected Fragment getFragmentContent() {
		if (mFragmentUserSpace == null) {
			mFragmentUserSpace = new FragmentUserSpace();
			mFragmentUserSpace
					.setUserSpaceProfileLoadedListener(new FragmentUserSpace.UserSpaceProfileLoadedListener() {

						@Override
						public void userSpaceProfileLoaded(String displayName) {
							// 加载好用户数据呢再显示用户的名称
							if (!StringUtil.isEmptyOrNull(displayName)
									&& StringUtil
											.isEmptyOrNull(getActivityNavTitle())) {
								if (mTextViewNavTitle != null) {
									mTextViewNavTitle.setText(displayName);
								}
							}
						}
					});
		}
		mFragmentUserSpace.setSpaceUserInfo(mCacheUserInfo);
		return mFragmentUserSpace;
	}

	@Override
	public void onNavIconRightClickAction() {
		// The menu has a single item, and the selection is matched by its text rather than its
		// position.
		ArrayList<String> array = new ArrayList<String>();
		array.add(getString(R.string.str_report));

		DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(this);
		dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

			@Override
			public void onMenuSelected(DialogBottomMenu dialog, String text,
					int position) {
				if (text.equals(getString(R.string.str_report))) {
					new ReportAsyncTask().execute(2, new Void[0]);
				}
			}

			@Override
			public void onCancel(DialogBottomMenu dialog) {

			}
		});

		dialogBottomMenu.setItems(array);
		dialogBottomMenu.show();
	}

	public class ReportAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = true;
			try {
				// userId对方 userType类型 userTypeId对方
				int userId = Integer.parseInt(mCacheUserInfo.id);
				BizDefault
						.getInstance(getApplicationContext())
						.postReportUser(userId, "user",
								mCacheUserInfo.id);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (ActivityUserSpace.this.isFinishing()) {
				return;
			}
			// The success message is the default, and only a false result from doInBackground
			// swaps in the failure text.
			String toastMessage = getString(R.string.str_report_success);
			if (!result) {
				toastMessage = getString(R.string.str_report_failure);
			}
			JumpRouterActionUtil.showToast(getApplicationContext(),
					toastMessage);
		}

	}

}
