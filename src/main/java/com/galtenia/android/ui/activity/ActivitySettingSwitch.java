/*
 * Shows one screen of on/off switches, picking privacy, push or notification mode by comparing the
 * "_nav_title" extra with string resources. Push and notification modes load their rows from
 * BizMember in a background task. Privacy mode loads nothing and builds its switches from the
 * logged-in user's data. Each switch change or row click is posted to a Handler with a short delay
 * and goes to the server in its own task. A newer change of the same kind cancels a pending one.
 * Privacy replies are merged into the app-wide login user info, and push or notification replies
 * replace the adapter's list.
 */
package com.galtenia.android.ui.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.Settings;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.pojo.UserInfoData;
import com.galtenia.android.ui.adapter.AdapterSettingSwitch;

import java.util.ArrayList;

/**
 * 开启&关闭界面（隐私信息、推送、通知）
 */
public class ActivitySettingSwitch extends ActivityParentFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private ListView mListView = null;
	protected ArrayList<Settings> mArraySettings = new ArrayList<Settings>();
	protected AdapterSettingSwitch mAdapterSettingSwitch;
	private Handler mHandlerChangeTask;
	/**
	 * Privacy keys sent to postUpdatePrivacy; the gender switch maps to the first and the age
	 * switch to the second.
	 */
	private static final String _TASK_PRIVACY_GENDER = "sex";
	private static final String _TASK_PRIVACY_AGE = "age";
	private String mTagType, mTagValue;
	private UserInfoData mUserInfoData;
	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();

		// initBodyControl compares mActivityNavTitle with string resources, so the title has to be
		// set before that method runs.
		if (getIntent() != null && getIntent().hasExtra("_nav_title")) {
			mActivityNavTitle = getIntent().getStringExtra("_nav_title");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initBodyControl() {
		setContentView(R.layout.activity_listview);
		mAdapterSettingSwitch = new AdapterSettingSwitch(getApplicationContext());
		mAdapterSettingSwitch.setOnCheckedChangeListener(this);
		mAdapterSettingSwitch.setOnClickListener(this);
		// Only privacy mode skips loading. A title that matches none of the three strings still
		// takes the load path, where the background task finds no matching branch and its list
		// stays null.
		if (mActivityNavTitle.equals(getString(R.string.str_info_privacy))) {
			mAdapterSettingSwitch.setAdapterType(0);
		} else {
			if (mActivityNavTitle.equals(getString(R.string.str_msg_push))) {
				mAdapterSettingSwitch.setAdapterType(1);
			} else if (mActivityNavTitle.equals(getString(R.string.str_msg_notification))) {
				mAdapterSettingSwitch.setAdapterType(2);
			}
			mAdapterSettingSwitch.setArrayList(mArraySettings);
			onCallLoadTaskAction();
		}
		// The logged-in user's data goes to the adapter in every mode, not only privacy mode.
		if (ApplicationGaltenia.getAppInstance().getLoginUserInfoAll() != null) {
			mUserInfoData = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll().getData();
			mAdapterSettingSwitch.setUserInfoData(mUserInfoData);
		}
		mListView = (ListView) findViewById(R.id.id_list_activity_listview);
		mListView.setAdapter(mAdapterSettingSwitch);
	}

	// 重写加载任务
	protected void onCallLoadTaskAction() {
		new LoadContentAsyncTask().execute(2);
	}

	@Override
	public void onClick(View v) {
		if (mHandlerChangeTask == null) {
			mHandlerChangeTask = new Handler();
		}

		// Each clickable row carries three tags: the kind of change (1 for push, 2 for
		// notification) and the type and value that are sent with it.
		mTagType = (String) v.getTag(R.string.str_setting_tag_type);
		Integer task = (Integer) v.getTag(R.string.str_setting_tag_task);
		mTagValue = (String) v.getTag(R.string.str_setting_tag_value);
		final String tagType = mTagType, tagValue = mTagValue;

		switch (task) {
			case 1: // 推送设置
				// Cancelling the pending runnable makes clicks of the same kind within 50 ms
				// collapse, so only the last one sends. Push and notification keep separate
				// runnables, so a click of one kind never cancels the other.
				if (mRunnablePushTask != null) {
					mHandlerChangeTask.removeCallbacks(mRunnablePushTask);
				}
				mRunnablePushTask = new Runnable() {
					public void run() {
						// The runnable sends the row's type and value as they were when it was
						// posted, so a later click of the other task kind within the delay does
						// not change what this one sends.
						new PushNotificationAsyncTask(1, tagType, tagValue).execute(2);
					}
				};
				mHandlerChangeTask.postDelayed(mRunnablePushTask, 50);
				break;
			case 2: // 通知设置
				if (mRunnableNotificationTask != null) {
					mHandlerChangeTask.removeCallbacks(mRunnableNotificationTask);
				}
				mRunnableNotificationTask = new Runnable() {
					public void run() {
						new PushNotificationAsyncTask(2, tagType, tagValue).execute(2);
					}
				};
				mHandlerChangeTask.postDelayed(mRunnableNotificationTask, 50);
				break;
		default:break;
		}
	}
	
	
	/**
	 * Each field holds the last runnable posted for one kind of change, so that a newer change can
	 * remove it from the Handler before it runs.
	 */
	private Runnable mRunnableGenderTask;
	private Runnable mRunnableAgeTask;
	private Runnable mRunnablePushTask;
	private Runnable mRunnableNotificationTask;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		if (buttonView.getTag() != null) {
			if (mHandlerChangeTask == null) {
				mHandlerChangeTask = new Handler();
			}

			// A switch's tag is the string resource id of its label, which selects the privacy key
			// to send.
			switch ((Integer) buttonView.getTag()) {
			case R.string.str_profile_gender_label:
				if (mRunnableGenderTask != null) {
					mHandlerChangeTask.removeCallbacks(mRunnableGenderTask);
				}
				mRunnableGenderTask = new Runnable() {
					public void run() {
						new OpenAndCloseAsyncTask(_TASK_PRIVACY_GENDER, isChecked).execute(2);
					}
				};
				// The 500 ms delay debounces the switch. For example, a switch turned on at 0 ms
				// and off at 200 ms has its first post cancelled, and only status 0 is sent, at
				// 700 ms.
				mHandlerChangeTask.postDelayed(mRunnableGenderTask, 500);
				break;
			case R.string.str_profile_age_label:
				if (mRunnableAgeTask != null) {
					mHandlerChangeTask.removeCallbacks(mRunnableAgeTask);
				}
				mRunnableAgeTask = new Runnable() {
					public void run() {
						new OpenAndCloseAsyncTask(_TASK_PRIVACY_AGE, isChecked).execute(2);
					}

				};
				mHandlerChangeTask.postDelayed(mRunnableAgeTask, 500);
				break;
				default:break;
			}
		}
	}

	/**
	 * Fetches the push or notification settings list while a progress dialog is shown.
	 */
	public class LoadContentAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<Settings>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ActivitySettingSwitch.this);
			progressDialog.setMessage("正在加载...");
			progressDialog.show();
		}

		@Override
		protected ResultAsyncTask<Settings> doInBackground(Void... params) {
			ResultAsyncTask<Settings> result = new ResultAsyncTask<Settings>();
			try {
				ArrayList<Settings> settings = null;
				// The list is chosen by the same title comparison used in initBodyControl.
				if (mActivityNavTitle.equals(getString(R.string.str_msg_push))) {
					settings = BizMember.getInstance(getApplicationContext()).getPushSettings();
				} else if (mActivityNavTitle.equals(getString(R.string.str_msg_notification))) {
					settings = BizMember.getInstance(getApplicationContext()).getNotificationSettings();
				}
				result.tObjectArray = settings;
			} catch (Exception e) {
				e.printStackTrace();
				result.errMessage = e.toString();
				// Any exception is turned into a server-error result, so onPostExecute shows its
				// message instead of replacing the list.
				result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<Settings> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On failure the error is shown and the adapter keeps the empty list it was given in
			// initBodyControl.
			if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
				showToastMessage(result.errMessage, Toast.LENGTH_SHORT);
				return;
			}
			mAdapterSettingSwitch.setArrayList(result.tObjectArray);
		}
	}

	/**
	 * Sends one push or notification row change and receives the updated settings list in reply.
	 */
	public class PushNotificationAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<Settings>> {
		private int tagTask;
		private String tagType = "";
		private String tagValue = "";

		public PushNotificationAsyncTask(int tagTask, String tagType, String tagValue) {
			this.tagTask = tagTask;
			this.tagType = tagType;
			this.tagValue = tagValue;
		}

		@Override
		protected ResultAsyncTask<Settings> doInBackground(Void... params) {
			ResultAsyncTask<Settings> result = new ResultAsyncTask<Settings>();
			try {
				ArrayList<Settings> settings = null;
				// tagTask 1 calls the push update and 2 calls the notification update. Any other
				// value leaves the list null.
				if (tagTask == 1) {
					settings = BizMember.getInstance(getApplicationContext()).postUpdatePush(tagType, tagValue);
				} else if (tagTask == 2) {
					settings = BizMember.getInstance(getApplicationContext()).postUpdateNotification(tagType, tagValue);
				}

				result.tObjectArray = settings;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<Settings> result) {
			super.onPostExecute(result);
			if (result != null && result.tObjectArray != null) {
				try {
					// The server's reply replaces the adapter's rows, so the list shows the state
					// the server returns.
					mAdapterSettingSwitch.setArrayList(result.tObjectArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新隐私设置
	 */
	public class OpenAndCloseAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {
		/**
		 * Holds one of the two privacy key constants; it is compared by reference below.
		 */
		private String tagTask;
		private boolean isChecked = false;
		public OpenAndCloseAsyncTask(String tagTask, boolean isChecked) {
			this.tagTask = tagTask;
			this.isChecked = isChecked;
		}

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
			try {
				UserInfo userInfo = null;
				// A checked switch sends status 1 and an unchecked one sends 0.
				int status = isChecked ? 1 : 0;
				// Both branches make the same call. They match because the runnables pass the
				// constant fields themselves.
				if (tagTask == _TASK_PRIVACY_GENDER) {
					userInfo = BizMember.getInstance(getApplicationContext()).postUpdatePrivacy(tagTask, status);
				} else if (tagTask == _TASK_PRIVACY_AGE) {
					userInfo = BizMember.getInstance(getApplicationContext()).postUpdatePrivacy(tagTask, status);
				}

				result.tObject = userInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);
			// Only the privacy field of the reply is copied into the app's stored login user info,
			// so other cached profile fields are kept.
			if (result != null && result.tObject != null) {
				try {
					// With no stored login user info, the exception thrown here is caught and
					// printed, and nothing is saved.
					UserInfo userInfo = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
					UserInfoData data = userInfo.getData();
					if (data == null) {
						data = new UserInfoData();
					}
					data.setPrivacy(result.tObject.getData().getPrivacy());
					userInfo.setData(data);
					ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected Fragment getFragmentContent() {
		return null;
	}

	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}

	@Override
	public boolean isNeedNavTextRight() {
		return false;
	}
}
