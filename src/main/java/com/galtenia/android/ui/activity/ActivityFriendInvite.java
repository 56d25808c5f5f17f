/*
 * Shows a list of invitation channels and opens a social share dialog for the tapped channel. The
 * base class's onCreate calls initRuntimeEnv before initBodyControl, so the list exists by the
 * time it is handed to the adapter. A tap resolves the row through the adapter and maps its string
 * resource to a ShareSDK platform name. For QQ and WeChat it also reads a title, description and
 * link from the application's default config, then passes everything to
 * JumpRouterActionUtil.showDialogSocialShared.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterFriendInvite;
import com.galtenia.android.ui.adapter.AdapterFriendInvite.FriendInvite;

import java.util.ArrayList;

// 邀请好友
public class ActivityFriendInvite extends ActivityParentFragment {
	
	/**
	 * Shared by the adapter and the click listener; it is filled in initRuntimeEnv and not changed
	 * afterwards.
	 */
	private ArrayList<FriendInvite> mArrayFriendInvite;
	
	private ListView mListView = null;
	
	private AdapterFriendInvite mAdapterFriendInvite;
	
	/**
	 * 在启动 Activity 之前初始化邀请方式列表
	 */
	@Override
	protected void initRuntimeEnv() 
	{
		super.initRuntimeEnv();
		
		mArrayFriendInvite = new ArrayList<FriendInvite>();
		// 邀请方式列表，第一项为占位项
		mArrayFriendInvite.add(new FriendInvite(-1, -1));
		// Only QQ and WeChat are listed, so of the switch cases in onItemClickAction only those
		// two are reached from this screen.
		mArrayFriendInvite.add(new FriendInvite(R.drawable.share_qq, R.string.str_invite_qq_im));
		mArrayFriendInvite.add(new FriendInvite(R.drawable.share_weixin_h, R.string.str_invite_weixin));
	}
	
	@Override
	protected void initBodyControl()
	{
		this.setContentView(R.layout.activity_listview);
		mAdapterFriendInvite = new AdapterFriendInvite(this.getApplicationContext());
		mAdapterFriendInvite.setArrayList(mArrayFriendInvite);
		mListView = (ListView)findViewById(R.id.id_list_activity_listview);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Checks the position against the list size before asking the adapter. Row 0 is
				// the placeholder, whose string value of -1 is filtered out in onItemClickAction.
				if ( mArrayFriendInvite != null && position < mArrayFriendInvite.size() ) 
				{
					FriendInvite mFriendInvite = mAdapterFriendInvite.getItem(position);
					onItemClickAction(mFriendInvite);
				}
			}
		});
		mListView.setAdapter(mAdapterFriendInvite);
	}
	
	/**
	 * 根据选择的邀请方式弹出分享对话框
	 * @param mFriendInvite 选择的邀请方式
	 */
	private void onItemClickAction(FriendInvite mFriendInvite)
	{
		// -1 marks the placeholder row, so tapping it does nothing.
		if (mFriendInvite.string != -1) 
		{
			String platformName = null;
			String title ="";
			String content = "";
			String url ="";
			// The config may be null; then title, content and url stay empty strings, but the
			// dialog is still shown because platformName is set.
			DefaultConfig mDefaultConfig = ApplicationGaltenia.getAppInstance().getsDefaultConfig();
			switch(mFriendInvite.string)
			{
			case R.string.str_invite_qq_im: // 邀请QQ好友
				platformName = QQ.NAME;
				if ( mDefaultConfig != null ) 
				{
					title = mDefaultConfig.getInvite_content().getQq().getTitle();
					content = mDefaultConfig.getInvite_content().getQq().getDescription();
					url = mDefaultConfig.getInvite_content().getQq().getUrl();
				}
				
				break;
			// This case and the Moments and Weibo cases set only the platform, so the dialog opens
			// with empty title, content and url.
			case R.string.str_invite_qq_zone: // 邀请QQ空间好友
				platformName = QZone.NAME;
				break;
			case R.string.str_invite_weixin: // 邀请微信好友
				platformName = Wechat.NAME;
				if ( mDefaultConfig != null ) 
				{
					title = mDefaultConfig.getInvite_content().getWeixin().getTitle();
					content = mDefaultConfig.getInvite_content().getWeixin().getDescription();
					url = mDefaultConfig.getInvite_content().getWeixin().getUrl();
				}
				
				break;
			case R.string.str_invite_pengyouquan: // 邀请朋友圈好友
				platformName = WechatMoments.NAME;
				break;
			case R.string.str_invite_sina: // 邀请新浪微博好友
				platformName = SinaWeibo.NAME;
				break;
			}
			
			// Stays null when the string id matches no case, and then no dialog is opened.
			if( platformName != null ) 
			{
				JumpRouterActionUtil.showDialogSocialShared(ActivityFriendInvite.this, platformName, title, content, url);
			}
		}
	}
	
	@Override
	public String getActivityNavTitle()
	{
		return this.getString(R.string.str_friend_invite);
	}
	
	@Override
	public boolean isNeedNavIconRight()
	{
		return false;
	}
	
	@Override
	public String getActivityNavTextRight()
	{
		// The text is never shown, because isNeedNavTextRight returns false.
		return this.getString(R.string.str_complete_right);
	}
	
	@Override
	public boolean isNeedNavTextRight()
	{
		return false;
	}
	
	@Override
	protected Fragment getFragmentContent()
	{
		// Returns null; initBodyControl is overridden, so the base fragment transaction that would
		// use this value never runs here.
		return null;
	}
}
