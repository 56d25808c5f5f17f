/*
 * Shows a fixed four-row list of third-party account bindings: a spacer, a Weibo row, a WeChat row
 * and a hint. For each account row, getView combines the server binding status held in
 * UserOauthStatusAll with ShareSDK's locally authorised platform. It then chooses between a bind
 * button, an unbind button with the bound nickname, or a logged-in label. Every button shares one
 * external click listener and carries a type tag naming its account.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.UserOauthStatusAll;

public class AdapterUserOauthStatus extends AdapterParentBase<String> {

	/**
	 * Tags put on the bind buttons so the shared listener can tell the Weibo row from the WeChat
	 * row.
	 */
	public static final String TYPE_WEIBO="weibo";
	public static final String TYPE_WECHAT="wechat";

	public static class ItemViewHolder{

		public TextView mItemTextViewTitle;
		public ImageView mItemImageViewIcon;
		public Button mItemButton;
		
		public TextView mItemTextViewLogin;
	}
	
	private UserOauthStatusAll mUserOauthStatusAll=null;
	private OnClickListener mOnClickListener=null;

	/**
	 * Colours resolved once in the constructor: the subject colour for account titles, the hint
	 * colour for the last row.
	 */
	private int mColorSubject=0;
	private int mColorHint=0;

	public AdapterUserOauthStatus(Context ctx) {
		super(ctx);

		mColorSubject=ctx.getResources().getColor(R.color.color_cell_subject);
		mColorHint=ctx.getResources().getColor(R.color.color_cell_time);
	}

	/**
	 * Must be called before the list first builds its rows, because the listener is attached only
	 * when a row is inflated.
	 */
	public void setOnClickListener(OnClickListener listener){

		mOnClickListener=listener;
	}

	public UserOauthStatusAll getUserOauthStatus(){

		return mUserOauthStatusAll;
	}

	/**
	 * A null status shows both account rows as unbound, with a bind button.
	 */
	public void setUserOauthStatus(UserOauthStatusAll userOauthStatusAll){

		mUserOauthStatusAll=userOauthStatusAll;
		notifyDataSetChanged();
	}

	/**
	 * Fixed at four rows regardless of the base list: 0 spacer, 1 Weibo, 2 WeChat, 3 hint.
	 */
	@Override
	public int getCount() {

		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View retval=convertView;
		ItemViewHolder viewHolder=null;

		if(retval==null){

			retval= LayoutInflater.from(getContext()).inflate(R.layout.item_user_oauth_status, null);
			viewHolder=new ItemViewHolder();
			viewHolder.mItemTextViewTitle=(TextView) retval.findViewById(R.id.id_label_item_user_oauth_status);

			viewHolder.mItemImageViewIcon=(ImageView) retval.findViewById(R.id.id_icon_item_user_oauth_status);

			viewHolder.mItemButton=(Button) retval.findViewById(R.id.id_button_item_user_oauth_status);
			viewHolder.mItemButton.setOnClickListener(mOnClickListener);

			viewHolder.mItemTextViewLogin=(TextView) retval.findViewById(R.id.id_label_item_user_login_status);

			retval.setTag(viewHolder);
		}
		else{

			viewHolder=(ItemViewHolder) retval.getTag();
		}

		// The spacer row hides every child and uses the window background colour to separate the
		// list from the top.
		if(position==0){

			viewHolder.mItemTextViewTitle.setText("");
			viewHolder.mItemTextViewTitle.setVisibility(View.GONE);

			viewHolder.mItemImageViewIcon.setVisibility(View.GONE);

			viewHolder.mItemButton.setVisibility(View.GONE);
			viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

			retval.setBackgroundResource(R.color.color_window_background);
		}
		else if(position==1){

			// When the server reports a Weibo binding, the row compares it with ShareSDK's locally
			// authorised account. If that account id equals the bound account, the login label
			// replaces the button; otherwise the nickname is shown with an unbind button.
			if(mUserOauthStatusAll!=null&&mUserOauthStatusAll.getWeibo()!=null){

				Platform platform_sina=ShareSDK.getPlatform(SinaWeibo.NAME);

				if(platform_sina!=null&&platform_sina.isValid()){

					String sinaAccountId=platform_sina.getDb().getUserId();
					if(mUserOauthStatusAll.getWeibo().getAccount().equals(sinaAccountId)){

						viewHolder.mItemTextViewLogin.setVisibility(View.VISIBLE);
						viewHolder.mItemButton.setVisibility(View.GONE);
					}
					else{

						String title=getContext().getString(R.string.str_user_oauth_status_weibo_pre, mUserOauthStatusAll.getWeibo().getNickname());
						viewHolder.mItemTextViewTitle.setText(title);

						viewHolder.mItemButton.setVisibility(View.VISIBLE);
						viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

						viewHolder.mItemButton.setText(R.string.str_user_oauth_status_unbind);
					}
				}
				else{

					// Visibility is set in every branch, because a recycled row may have hidden the
					// button or shown the login label.
					String title=getContext().getString(R.string.str_user_oauth_status_weibo_pre, mUserOauthStatusAll.getWeibo().getNickname());
					viewHolder.mItemTextViewTitle.setText(title);

					viewHolder.mItemButton.setVisibility(View.VISIBLE);
					viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

					viewHolder.mItemButton.setText(R.string.str_user_oauth_status_unbind);
				}
			}
			else{

				// No binding reported: generic title and a bind button.
				viewHolder.mItemTextViewTitle.setText(R.string.str_user_oauth_status_weibo);

				viewHolder.mItemButton.setVisibility(View.VISIBLE);
				viewHolder.mItemTextViewLogin.setVisibility(View.GONE);
				viewHolder.mItemButton.setText(R.string.str_user_oauth_status_bind);
			}

			viewHolder.mItemTextViewTitle.setTextColor(mColorSubject);
			viewHolder.mItemTextViewTitle.setVisibility(View.VISIBLE);

			viewHolder.mItemImageViewIcon.setImageResource(R.drawable.share_weibo_h);
			viewHolder.mItemImageViewIcon.setVisibility(View.VISIBLE);

			// The tag is set on each bind because a recycled row can move between positions.
			viewHolder.mItemButton.setTag(TYPE_WEIBO);

			retval.setBackgroundResource(R.color.color_white);
		}
		else if(position==2){

			if(mUserOauthStatusAll!=null&&mUserOauthStatusAll.getWechat()!=null){

				Platform platform_wechat=ShareSDK.getPlatform(Wechat.NAME);

				if(platform_wechat!=null&&platform_wechat.isValid()){

					// WeChat is matched by the openid stored in the platform database, where Weibo
					// uses the user id.
					String wechat_OpenId=platform_wechat.getDb().get("openid");
					if(mUserOauthStatusAll.getWechat().getAccount().equals(wechat_OpenId)){

						viewHolder.mItemTextViewLogin.setVisibility(View.VISIBLE);
						viewHolder.mItemButton.setVisibility(View.GONE);
					}
					else{

						String title=getContext().getString(R.string.str_user_oauth_status_weibo_pre, mUserOauthStatusAll.getWechat().getNickname());
						viewHolder.mItemTextViewTitle.setText(title);

						viewHolder.mItemButton.setVisibility(View.VISIBLE);
						viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

						viewHolder.mItemButton.setText(R.string.str_user_oauth_status_unbind);
					}
				}
				else{

					String title=getContext().getString(R.string.str_user_oauth_status_weibo_pre, mUserOauthStatusAll.getWechat().getNickname());
					viewHolder.mItemTextViewTitle.setText(title);

					viewHolder.mItemButton.setVisibility(View.VISIBLE);
					viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

					viewHolder.mItemButton.setText(R.string.str_user_oauth_status_unbind);
				}
			}
			else{

				viewHolder.mItemTextViewTitle.setText(R.string.str_user_oauth_status_weixin);

				viewHolder.mItemButton.setVisibility(View.VISIBLE);
				viewHolder.mItemTextViewLogin.setVisibility(View.GONE);
				viewHolder.mItemButton.setText(R.string.str_user_oauth_status_bind);
			}

			viewHolder.mItemTextViewTitle.setTextColor(mColorSubject);
			viewHolder.mItemTextViewTitle.setVisibility(View.VISIBLE);

			viewHolder.mItemImageViewIcon.setImageResource(R.drawable.share_weixin_h);
			viewHolder.mItemImageViewIcon.setVisibility(View.VISIBLE);

			viewHolder.mItemButton.setTag(TYPE_WECHAT);

			retval.setBackgroundResource(R.color.color_white);
		}
		else if(position==3){

			// Colour is reset here because recycled account rows set the subject colour.
			viewHolder.mItemTextViewTitle.setTextColor(mColorHint);
			viewHolder.mItemTextViewTitle.setText(R.string.str_user_oauth_status_hint);
			viewHolder.mItemTextViewTitle.setVisibility(View.VISIBLE);

			// INVISIBLE rather than GONE, so the icon keeps its space in the layout.
			viewHolder.mItemImageViewIcon.setVisibility(View.INVISIBLE);

			viewHolder.mItemButton.setVisibility(View.GONE);
			viewHolder.mItemTextViewLogin.setVisibility(View.GONE);

			retval.setBackgroundResource(R.color.color_window_background);
		}

		return retval;
	}
}
