/*
 * Shows whether the member's Sina Weibo and WeChat accounts are bound, and lets a click bind or
 * unbind one. initBodyControl attaches the adapter and starts LoadUserOauthStatusAsyncTask; the
 * adapter holds that task's result, and onClick reads it to choose between unbinding and ShareSDK
 * authorization. Authorization outcomes arrive at the PlatformActionListener callbacks, which turn
 * them into Messages for handleMessage. On success, handleMessage starts
 * ChangeUserOauthStatusAsyncTask with the platform's token and user id. That task reloads the
 * status whenever it ends without an error message, so the next click sees the new state.
 */
package com.galtenia.android.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.UserOauthStatusAll;
import com.galtenia.android.ui.adapter.AdapterUserOauthStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户OAuth 状态信息
 * 
 */
public class ActivityUserOauthStatus extends ActivityParentFragment implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private ListView mListView = null;
	private AdapterUserOauthStatus mAdapterUserOauthStatus;

	@Override
	protected void initBodyControl() {
		setContentView(R.layout.activity_listview);

		// Row clicks come back to onClick through this listener; the list stays empty until the
		// status load started below fills the adapter.
		mAdapterUserOauthStatus = new AdapterUserOauthStatus(
				getApplicationContext());
		mAdapterUserOauthStatus.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.id_list_activity_listview);
		mListView.setAdapter(mAdapterUserOauthStatus);
		onCallLoadUserOauthStatusTask();
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by a String tag, "weibo" or "wechat"; views without a tag or with
		// any other tag do nothing.
		if (v.getTag() != null) {
			String tagValue = (String) v.getTag();

			// 用户已经绑定，点击则解除绑定 的判断处理逻辑
			if (tagValue.equals("weibo")) {
				// A non-null weibo entry in the loaded status means the account is bound; passing
				// null uid and token makes ChangeUserOauthStatusAsyncTask unbind. Before the
				// status has loaded, every click is treated as unbound.
				if (mAdapterUserOauthStatus.getUserOauthStatus() != null
						&& mAdapterUserOauthStatus.getUserOauthStatus()
								.getWeibo() != null) {
					// 进行解绑操作操作
					new ChangeUserOauthStatusAsyncTask(null, null, tagValue)
							.execute(2, new Void[0]);
				} else {
					// 如果未绑定，则唤醒授权，授权成功后，绑定完成
					Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
					authorize(plat);
				}
			} else if (tagValue.equals("wechat")) {
				if (mAdapterUserOauthStatus.getUserOauthStatus() != null
						&& mAdapterUserOauthStatus.getUserOauthStatus()
								.getWechat() != null) {
					// 进行解绑操作操作
					new ChangeUserOauthStatusAsyncTask(null, null, tagValue)
							.execute(2, new Void[0]);
				} else {
					// 如果未绑定，则唤醒授权，授权成功后，绑定完成
					final Platform wechat = ShareSDK.getPlatform(
							getApplicationContext(), Wechat.NAME);
					// WeChat is authorized first with this separate listener. Only on completion
					// does authorize() fetch the user with this activity as listener, and errors
					// or cancels in this first step give no feedback.
					wechat.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action,
								Throwable t) {
						}

						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> res) {
							// 尝试一个新授权
							Platform plat = ShareSDK.getPlatform(Wechat.NAME);
							authorize(plat);
						}

						@Override
						public void onCancel(Platform platform, int action) {
						}

					});
					wechat.authorize();
				}

			}

		}

	}

	/**
	 * Setting this activity as listener sends the showUser outcome to onComplete, onError or
	 * onCancel; a null platform does nothing.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);

			// 关闭sso授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);

		}
	}

	/**
	 * Any exception is only printed and tObject is left unassigned, yet onPostExecute still passes
	 * tObject to the adapter.
	 */
	public class LoadUserOauthStatusAsyncTask extends
			AsyncTask<Void, Void, ResultAsyncTask<UserOauthStatusAll>> {

		@Override
		protected ResultAsyncTask<UserOauthStatusAll> doInBackground(
				Void... params) {
			ResultAsyncTask<UserOauthStatusAll> result = new ResultAsyncTask<UserOauthStatusAll>();
			try {
				UserOauthStatusAll userOauthStatusAll = BizMember
						.getInstance(getApplicationContext())
						.getUserOauthStatus();
				result.tObject = userOauthStatusAll;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserOauthStatusAll> result) {
			super.onPostExecute(result);
			if (ActivityUserOauthStatus.this.isFinishing()) {
				return;
			}

			if (result != null && mAdapterUserOauthStatus != null) {
				mAdapterUserOauthStatus.setUserOauthStatus(result.tObject);
			}
		}

	}

	public void onCallLoadUserOauthStatusTask() {
		new LoadUserOauthStatusAsyncTask().execute(2, new Void[0]);
	}

	/**
	 * All three callbacks use one message layout: arg1 is 1 for success, 2 for error and 3 for
	 * cancel, arg2 is the action and obj the platform. UIHandler delivers it to handleMessage.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Case 1 has no break and runs on into default, so a successful authorization both starts
		// the bind task and refreshes the list; cases 2 and 3 only show a toast.
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			String text = "auth";
			text = plat.getName() + " completed at " + text;
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();

			// 用于绑定的accessToken
			String accessTokenBind = plat.getDb().getToken();
			// 用于绑定的userId
			String userId = plat.getDb().getUserId();
			// 用于表示类型
			String tagValue = "wechat";

			// The tag must match the ones onClick uses. Any platform other than Sina Weibo keeps
			// "wechat", and WeChat binds with the stored "openid" instead of getUserId(), e.g.
			// (openid, token, "wechat").
			if (SinaWeibo.NAME.equals(plat.getName())) {
				tagValue = "weibo";
			} else if (Wechat.NAME.equals(plat.getName())) {
				userId = plat.getDb().get("openid");
			}

			new ChangeUserOauthStatusAsyncTask(userId, accessTokenBind,
					tagValue).execute(2, new Void[0]);
		}
		default: {
			// 因为绑定/解绑 了数据，所以重新更新数据
			mAdapterUserOauthStatus.notifyDataSetChanged();
			break;
		}
		case 2: {
			// 失败
			Platform plat = (Platform) msg.obj;
			String text = "auth";
			text = plat.getName() + " caught error at " + text;
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();

		}
			break;
		case 3: {
			// 取消
			Platform plat = (Platform) msg.obj;
			String text = "auth";
			text = plat.getName() + " canceled at " + text;
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();

		}

		}

		return false;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.str_account_bind);
	}

	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}

	@Override
	public boolean isNeedNavTextRight() {
		return false;
	}

	/**
	 * Binds when both uid and token are set and otherwise unbinds the given type. errorMsg, set
	 * only from a ServerStatusException, decides in onPostExecute between a toast and a status
	 * reload.
	 */
	public class ChangeUserOauthStatusAsyncTask extends
			AsyncTask<Void, Void, String> {
		private String uid = null;
		private String token = null;
		private String type = null;
		private String errorMsg;

		public ChangeUserOauthStatusAsyncTask(String uid, String token,
				String type) {
			super();
			this.uid = uid;
			this.token = token;
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String result = null;
				if (uid != null && token != null) {
					result = BizMember.getInstance(getApplicationContext())
							.postOauthBind(uid, token, type);
				} else {
					result = BizMember.getInstance(getApplicationContext())
							.postOauthUnbind(type);
				}
				return result;
			} catch (ServerStatusException serverStatus) {
				errorMsg = serverStatus.getMessage();
				// 优先使用返回内容中的错误描述
				try {
					// The server message is read as JSON; a non-empty error_description replaces
					// it, while a missing key or non-JSON text keeps the raw message.
					JSONObject jsonObject = new JSONObject(errorMsg);
					String error = jsonObject.getString("error_description");
					if (!StringUtil.isEmptyOrNull(error)) {
						errorMsg = error;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (InvokeException invokeException) {

			}
			// An InvokeException leaves errorMsg empty, so onPostExecute reloads the status just
			// as it does on success.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (ActivityUserOauthStatus.this.isFinishing()) {
				return;
			}
			if (!StringUtil.isEmptyOrNull(errorMsg)) {
				Toast.makeText(getApplicationContext(), errorMsg,
						Toast.LENGTH_SHORT).show();
			} else {
				// 成功将会因为用户信息的更新进行处理
				onCallLoadUserOauthStatusTask();
			}
		}

	}

	@Override
	protected Fragment getFragmentContent() {
		return null;
	}

}
