/*
 * Login screen built on ActivityLoginPage, with an account and password form, a swipeable
 * background pager with a circle indicator, and third-party OAuth login. Password login runs
 * LoginAsyncTask and then LoadLoginUserInfo, stores the full user info in the application object
 * and opens ActivityMain. For OAuth, onAuthLoginSuccess records type, uid and token in fields and
 * starts AuthLoginAsyncTask. That task reads the fields on a background thread and sends them with
 * the follow flag. It then sets the HTTP header identity and analytics user, and routes newly
 * registered users to profile entry and others to the main screen.
 */
package com.galtenia.android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.pageindicator.ColorCirclePageIndicator;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sample.ActivityLoginPage;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.LoginUserInfo;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.utils.HttpHeaderParams;
import com.galtenia.android.ui.adapter.AdapterViewPager;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;

import java.util.List;

public class ActivityLogin extends ActivityLoginPage implements ViewPager.OnPageChangeListener
{
	
	private EditText mEtUsername;
	private EditText mEtPassword;
	private Button mBtnLogin;	
	/**
	 * Its checked state is mirrored into mAutoFollow by a listener and re-read by
	 * AuthLoginAsyncTask.
	 */
	private CheckBox mCheckBoxIfFollow;
	

    @Override  
    protected void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  
    }
    
    /**
     * Queries every launcher activity and returns true as soon as one belongs to the weixinName
     * package. It returns false if none match, including when the query returns an empty list.
     */
    private boolean checkWechatInstalled()
    {
    	boolean existWeixin = false;
    	String weixinName = "com.tencent.mm";
    	final PackageManager packageManager = this.getPackageManager(); 
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null); 
        homeIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
        List<ResolveInfo> paks = packageManager.queryIntentActivities(homeIntent, 0);

        for ( ResolveInfo resolveInfo : paks )
        {
            String pkName = resolveInfo.activityInfo.packageName;
            if ( pkName.equals(weixinName) )
            {
                existWeixin = true;
                break;
            }
        }
		return existWeixin;
    }

    @Override
	public void initBodyControl() 
	{
		super.initBodyControl();
		
		mEtUsername = (EditText)this.findViewById(R.id.login_username);
		mEtPassword = (EditText)this.findViewById(R.id.login_password);
		mBtnLogin = (Button)this.findViewById(R.id.login_btn_log);
        
        mCheckBoxIfFollow = (CheckBox)findViewById(R.id.id_chb_if_follow_activity_login);
        mCheckBoxIfFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				if ( isChecked ) 
				{
					// 1 asks the server to auto-follow and 0 does not; the value is sent by
					// AuthLoginAsyncTask.
					mAutoFollow = 1;
				}
				else 
				{
					mAutoFollow = 0;
				}
			}
		});
		
		mEtUsername.setText("user@example.com");
		mEtPassword.setText("YOUR_PASSWORD");
		// Clicks reach the onClick override below, which starts the password login.
		mBtnLogin.setOnClickListener(this);
		
		
		// Four background drawables; their order here is the page order in the pager.
		java.util.ArrayList<Integer> arrayAdsItem = new java.util.ArrayList<Integer>();
		arrayAdsItem.add(R.drawable.login_bg01);
        arrayAdsItem.add(R.drawable.login_bg02);
        arrayAdsItem.add(R.drawable.login_bg03);
        arrayAdsItem.add(R.drawable.login_bg04);
        
        AdapterViewPager adapterViewPager = new AdapterViewPager(this.getApplicationContext());
        adapterViewPager.setArrayAdsItem(arrayAdsItem);
        
        ViewPager mViewPagerAds = (ViewPager)findViewById(R.id.id_view_pager_activity_login);
        mViewPagerAds.setAdapter(adapterViewPager);
        
        ColorCirclePageIndicator mCirclePageIndicator = (ColorCirclePageIndicator)findViewById(R.id.id_pager_indicator_activity_login);
        mCirclePageIndicator.setViewPager(mViewPagerAds);
        
        // The listener is set on the indicator rather than the pager, so the indicator passes page
        // events on to this activity, whose three callbacks are empty.
        mCirclePageIndicator.setOnPageChangeListener(this);
        
        // Density converts dp to pixels, e.g. a 4 dp radius on a density of 2.0 becomes 8 px.
        float density = this.getResources().getDisplayMetrics().density;
        mCirclePageIndicator.setBackgroundColor(Color.TRANSPARENT);
        mCirclePageIndicator.setRadius(4 * density);
        // The unselected dots and stroke share a translucent white (alpha 0x4C = 76 of 255, about
        // 30%), and solid white fills the current page's dot.
        mCirclePageIndicator.setPageColor(0x4CFFFFFF);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setStrokeColor(0x4CFFFFFF);
        mCirclePageIndicator.setStrokeWidth(0f);
        
        // Hides the WeChat login entry when no launcher activity of that package is found.
        if ( !checkWechatInstalled() ) 
        {
        	this.findViewById(R.id.tvWeixin).setVisibility(View.GONE);
        }
	}
    // 页面滚动选择
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	// 页面滚动选择
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	// 页面滚动选择
	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public int getContentLayout()
	{
		return R.layout.activity_login;
	}
	
	@Override
    protected void onStart() 
    {  
        super.onStart();
    }
	
	/**
	 * 跳转到登陆成功后的界面
	 */
	protected void onJumpToHomePageAction()
	{
		// 跳转到首页
		Intent intent = new Intent();
		intent.setClass(this, ActivityMain.class);
		this.startActivity(intent);
		// Finishing removes the login screen from the back stack, so Back does not return to it.
		ActivityLogin.this.finish();
	}
	/**
	 * 跳转到添加用户资料页面
	 */
	protected void onJumpToAddProfileAction()
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityUserProfileAdd.class);
		this.startActivity(intent);
		ActivityLogin.this.finish();
	}
	
	/**
	 * A tag for http log
	 */
	private static final String LOG_TAG = "http_client_log";

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch(v.getId())
		{
		case R.id.login_btn_log:
			{
				String account = mEtUsername.getText().toString();
				String password = mEtPassword.getText().toString();
				
				// Runs the login off the UI thread; its result continues in
				// onCallLoadLoginUserInfoAction.
				new LoginAsyncTask().execute(1, account, password);
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 登陆成功后加载当前用户信息时调用该方法
	 * @param loginUserInfo
	 */
	public void onCallLoadLoginUserInfoAction(LoginUserInfo loginUserInfo)
	{
		// Loads details only when login returned info and the application holds no full user info
		// yet. In any other case nothing follows, and the screen stays on login.
		if ( ( loginUserInfo != null ) 
				&& ( ApplicationGaltenia.getAppInstance().getLoginUserInfoAll() == null )  )
		{
			new LoadLoginUserInfo().execute(2, loginUserInfo.getId());
		}
	}
	
	/**
	 * 登陆
	 *
	 */
	private class LoginAsyncTask extends AsyncTask<String, Void, LoginUserInfo>
	{
		@Override
		protected LoginUserInfo doInBackground(String... params) 
		{
			LoginUserInfo loginInfo = null;
			
			String userId = params[0];
			String password = params[1];
			
			try 
			{
				// Any exception leaves loginInfo null, which onCallLoadLoginUserInfoAction
				// ignores.
				loginInfo = BizManager.getInstance().userAccountLogin(userId, password, false);
			} 
			catch (ServerStatusException sse)
			{
				sse.printStackTrace();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return loginInfo;
		}
		
		@Override
		protected void onPostExecute(LoginUserInfo result) 
		{
			onCallLoadLoginUserInfoAction(result);
		};
	}
	
	/**
	 * 加载当前登陆的用户的详细信息
	 *
	 */
	public class LoadLoginUserInfo extends AsyncTask<Integer, Void, ResultAsyncTask<UserInfo> >
	{
		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Integer... params) 
		{
			// A result object is always returned; tObject stays null if the lookup throws.
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
			try
			{
				int userId = params[0];
				
				UserInfo userInfo = BizManager.getInstance().getUserById(userId);
				result.tObject = userInfo;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) 
		{
			super.onPostExecute(result);
			
			try
			{
				// Stores tObject even when it is null, then navigates home. Exceptions here are
				// caught and printed, so the screen may stay open.
				ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(result.tObject);
				ActivityLogin.this.onJumpToHomePageAction();
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		};
	
	}
	/**
	 * 当前登陆用户是否主动关注别人 0不是，1是
	 */
    private int mAutoFollow = 0; 
    /**
     * uid, token and type are written by onAuthLoginSuccess before AuthLoginAsyncTask starts, and
     * read by that task in the background.
     */
    private String uid = null;
    private String token = null;
    /**
     * Keeps "weibo" when the platform id matches neither WeChat nor Weibo.
     */
    private String type = "weibo"; //weibo,wechat
	
	//第三方授权登录，成功后保存用户所有的信息
	public class AuthLoginAsyncTask extends AsyncTask<Void, Void, UserInfo> 
	{
		@Override
		protected UserInfo doInBackground(Void... unused) 
		{
			UserInfo userInfo = null;
			
			try 
			{
				// Only raises the flag to 1 when checked; it never resets it to 0 here, which the
				// checkbox listener does instead.
				if (mCheckBoxIfFollow != null) {
					if (mCheckBoxIfFollow.isChecked()) {
						mAutoFollow = 1;
					}
				}
				
				LogUtil.i("cgm", "cgm auth info, type : " + type);
				LogUtil.i("cgm", "cgm auth info, name : " +mPlatform.getDb().getUserId());
				LogUtil.i("cgm", "cgm auth info, token received");
				// Returns null on any exception, and onPostExecute then does nothing.
				userInfo = BizMember.getInstance(ActivityLogin.this.getApplicationContext()).userAccountOauthLogin(type, mAutoFollow, uid, token);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return userInfo;
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			
			if ( result != null ) 
			{
				// Sets the user id and cookie headers before storing the user, so later requests
				// carry this session.
				HttpHeaderParams.setUserInfo( String.valueOf(result.getId()) );
				LogUtil.d(LOG_TAG, "setUserInfo :" + result.getId());
				HttpHeaderParams.setCookie( result.getCookie() );
				LogUtil.d(LOG_TAG, "setCookie");
				
				ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(result);
				
				// Defaults to BOY and switches to GIRL only when data is present and sex is
				// non-zero, e.g. sex 0 gives BOY and sex 2 gives GIRL.
				com.galtenia.android.auth.UserInfo.Gender gender = com.galtenia.android.auth.UserInfo.Gender.BOY;
				if (null != result.getData() && 0 != result.getData().getSex()) {
					gender = com.galtenia.android.auth.UserInfo.Gender.GIRL;
				}				
				AnalyticsTrackerUtil.setUserInfo(getApplicationContext(), String.valueOf(result.getId()), result.getNickname(), gender);
				
				// A fresh registration goes to profile entry; an existing account goes straight
				// home.
				if ( result.is_register ) 
				{
					ActivityLogin.this.onJumpToAddProfileAction();
				} 
				else 
				{
					ActivityLogin.this.onJumpToHomePageAction();
				}
			}
		}
	}
	
	@Override
	public void onAuthLoginSuccess(int res){
		super.onAuthLoginSuccess(res);
		// Platform ids are looked up from ShareSDK on each call and compared with res to pick the
		// type.
		int WECHAT = ShareSDK.platformNameToId(Wechat.NAME);
		int WEIBO = ShareSDK.platformNameToId(SinaWeibo.NAME);
		if(res == WEIBO)
			type = "weibo";
		else if(res == WECHAT)
			type = "wechat";
		
		// Without a platform object no uid or token is read and no login request is sent.
		if(null != mPlatform){
			// 微信使用 openid 作为用户标识
			if(res == WECHAT){
				// WeChat is identified by the openid stored in the platform database; other
				// platforms use getUserId.
				uid = mPlatform.getDb().get("openid");
			}
			else{
				uid = mPlatform.getDb().getUserId();
				
			}
			token = mPlatform.getDb().getToken();
			LogUtil.i("cgm", "cgm auth info, name : " +mPlatform.getDb().getUserName());
			LogUtil.i("cgm", "cgm auth info, token received");
			new AuthLoginAsyncTask().execute(2);
		}
		

	}

}
