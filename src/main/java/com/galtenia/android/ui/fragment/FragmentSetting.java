/*
 * Settings screen: a list with pull disabled whose adapter shows the logged-in user, plus a footer
 * that holds the app version and a sign-out control. The user comes from the application-wide
 * holder when the adapter is first built and again on every resume, and each resume also refreshes
 * the host ActivityMain's sliding menu. Sign-out removes any valid Sina Weibo and WeChat ShareSDK
 * accounts, logs out through BizMember, clears the app-wide user, opens the login screen and
 * finishes the current activity.
 */
package com.galtenia.android.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.activity.ActivityMain;
import com.galtenia.android.ui.adapter.AdapterSetting;

public class FragmentSetting extends FragmentParentList<String> {
	
	private AdapterSetting mAdapterSetting;
	private UserInfo mLoginUserInfo;
	private View mViewFooter;
	
	@Override
	protected ListAdapter getAdapterContent() {
		if (mAdapterSetting == null) {
			mAdapterSetting = new AdapterSetting(getActivity());			
		}
		
		// The user is fetched only when none is held, so a user passed earlier through
		// setLoginUserInfo survives the first adapter build.
		if (mLoginUserInfo==null){
			mLoginUserInfo = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
			
		}
		
		mAdapterSetting.setLoginUserInfo(mLoginUserInfo);
		return mAdapterSetting;
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		
		// The user is re-read on every resume so that changes made while the screen was paused
		// show up in the adapter.
		mLoginUserInfo = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
		mAdapterSetting.setLoginUserInfo(mLoginUserInfo);
		
		// This assumes the host activity is ActivityMain; any other host throws ClassCastException
		// at this cast.
		ActivityMain activity = (ActivityMain)getActivity();
		FragmentSlidingMenu slidingFragment = activity.getFragmentSlidingMenu();
		slidingFragment.notifyDataSetChanged();		
	}

	@Override
	protected View getListViewFooter() {
		// The footer is inflated and wired once, and later calls return the same view.
		if (mViewFooter==null){
			mViewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.item_setting_footer, null);
			View v = mViewFooter.findViewById(R.id.id_signout_item_setting_footer);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Context applicationContext = getActivity().getApplicationContext();
					Platform sinaPlatform = ShareSDK.getPlatform(applicationContext, SinaWeibo.NAME);
					// An account is removed only for a platform that reports a valid session; the
					// WeChat account is handled the same way below.
					if (sinaPlatform.isValid()) {
						sinaPlatform.removeAccount();
					}
					
					Platform wechatPlatform = ShareSDK.getPlatform(applicationContext, Wechat.NAME);
					if (wechatPlatform.isValid()) {
						wechatPlatform.removeAccount();
					}
					
					// the next login, with any account, starts from no user
					BizMember.getInstance(applicationContext).userAccountLogout();
					// Clearing the app-wide user makes later readers, such as the sliding menu,
					// see no logged-in user.
					ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(null);
					
					JumpRouterActionUtil.openActivityLoginAction(getActivity());
					// Finishing the activity after the login screen is launched keeps Back from
					// returning to a signed-out settings screen.
					getActivity().finish();
				}
			});
			
			TextView tv = (TextView) mViewFooter.findViewById(R.id.id_version_item_setting_footer);
			String strVersionInfo = getAppVersion();		
			tv.setText(strVersionInfo);
		}
		
		return mViewFooter;
	}
	
	@Override
	protected PullToRefreshBase.Mode getPullMode(){
		// DISABLED turns off pulling in both directions, so the list never refreshes itself.
		return PullToRefreshBase.Mode.DISABLED;
	}
	
	public String getAppVersion() {
		// This fallback is returned whenever the package lookup or the string formatting throws,
		// because every exception is swallowed.
		String version = "no version name";
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),	0);
			String versionName = packageInfo.versionName;
			// The version name is substituted into the str_version_info resource format.
			version = getString(R.string.str_version_info, versionName);

		} catch (Exception e) {

		}

		return version;
	}
	
	public void setLoginUserInfo(UserInfo loginUserInfo){
		// A null argument is ignored, so this method can set the user but never clear it.
		if (loginUserInfo!=null){
			this.mLoginUserInfo = loginUserInfo;
		}
	}
	
	@Override
	protected ResultAsyncTask<String> onExecuteLoadResultTask(int nOffset,
			int nCount) {
		return null;
	}
}
