/*
 * Feeds a sliding menu list in which position 0 is a personal header (avatar, nickname, notice
 * badge) and each later position shows a cached menu entry shifted back by one. A single position,
 * held in mPositionSelected, gets the selected colors; changing it or the login user rebinds the
 * list. Badge counts are read from the application's DefaultLoop at bind time, so they only update
 * when the list is rebound.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.model.CacheSlidingMenu;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.control.ControlCircleImageView;

public class AdapterSlidingMenu extends AdapterParentBase<CacheSlidingMenu> {
	
	private static final int _TYPE_MENU_PERSONAL = 0;
	
	private static final int _TYPE_MENU_ITEM = 1;
	
	/**
	 * Positions count the header row, so the default 1 highlights the first menu entry.
	 */
	private int mPositionSelected = 1;
	
	/**
	 * While null, the header shows the placeholder name and the avatar is loaded with a null URL.
	 */
	private UserInfo mLoginUserInfo = null;

	public AdapterSlidingMenu(Context ctx) {
		super(ctx);
	}
	
	public void setPositionSelected(int position) {
		// Skips the rebind when the same position is selected again.
		if (mPositionSelected != position) {
			mPositionSelected = position;
			// The data set is reported changed, not invalidated, so the list keeps its rows and
			// rebinds every one with the new highlight.
			notifyDataSetChanged();
		}
	}
	
	public void setLoginUserInfo(UserInfo userInfo) {
		mLoginUserInfo = userInfo;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is a menu entry.
		if (position == _TYPE_MENU_PERSONAL) {
			return _TYPE_MENU_PERSONAL;
		}
		return _TYPE_MENU_ITEM;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		// One extra row for the header; with an empty menu list the adapter still shows the header
		// alone.
		return super.getCount() + 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		View vRet = convertView;
		
		// A holder is built only when a view is inflated; a recycled view comes from the pool for
		// the same type and already carries its holder as its tag.
		if (convertView == null) {
			switch (type) {
			case _TYPE_MENU_PERSONAL:
				vRet = LayoutInflater.from(getContext()).inflate(R.layout.item_sliding_menu_personal, null);
				
				ItemViewHolderPersonal holderPersonal = new ItemViewHolderPersonal();
				holderPersonal.mItemGroup = vRet.findViewById(R.id.id_group_item_sliding_menu);
				holderPersonal.mItemAvatar = (ControlCircleImageView) vRet.findViewById(R.id.id_avatar_item_sliding_menu);
				holderPersonal.mItemNoticeGroup = vRet.findViewById(R.id.id_notice_root_item_sliding_menu);
				holderPersonal.mItemNoticeCount = (TextView) vRet.findViewById(R.id.id_notice_count_item_sliding_menu);
				
				// Caps the avatar at 90 by 90 and uses the same portrait for the default, broken
				// and empty states.
				holderPersonal.mItemAvatar.setMaxRequiredHeight(90);
				holderPersonal.mItemAvatar.setMaxRequiredWidth(90);
				holderPersonal.mItemAvatar.setDefaultImage(R.drawable.portrait_90);
				holderPersonal.mItemAvatar.setBrokenImage(R.drawable.portrait_90);
				holderPersonal.mItemAvatar.setEmptyImage(R.drawable.portrait_90);

				holderPersonal.mItemName = (TextView) vRet.findViewById(R.id.id_name_item_sliding_menu);
				
				vRet.setTag(holderPersonal);
				break;
			case _TYPE_MENU_ITEM:
				vRet = LayoutInflater.from(getContext()).inflate(R.layout.item_sliding_menu, null);
				
				ItemViewHolder holder = new ItemViewHolder();
				holder.mItemGroup = vRet.findViewById(R.id.id_group_item_sliding_menu);
				holder.mItemIcon = (ImageView) vRet.findViewById(R.id.id_icon_item_sliding_menu);
				holder.mItemName = (TextView) vRet.findViewById(R.id.id_name_item_sliding_menu);
				holder.mItemNoticeIcon = (ImageView) vRet.findViewById(R.id.id_notice_icon_item_sliding_menu);
				holder.mItemNoticeGroup = vRet.findViewById(R.id.id_notice_root_item_sliding_menu);
				holder.mItemNoticeCount = (TextView) vRet.findViewById(R.id.id_notice_count_item_sliding_menu);

				vRet.setTag(holder);
				break;
			default:
				vRet = convertView;
				break;
			}
		} else {
			switch (type) {
			case _TYPE_MENU_PERSONAL:
				ItemViewHolderPersonal holderPersonal = (ItemViewHolderPersonal) vRet.getTag();
				break;
			case _TYPE_MENU_ITEM:
				ItemViewHolder holder = (ItemViewHolder) vRet.getTag();
				break;
			default:
				break;
			}
		}
		
		switch (type) {
		case _TYPE_MENU_PERSONAL:
			ItemViewHolderPersonal holderPersonal = (ItemViewHolderPersonal) vRet.getTag();
			String strName = null;
			String strAvatarUrl = null;
			
			if (mLoginUserInfo != null) {
				strName = mLoginUserInfo.getNickname();
				strAvatarUrl = mLoginUserInfo.getAvatar_small();
			} else {
				strName = getContext().getString(R.string.str_unknow);
			}
			holderPersonal.mItemName.setText(strName);
			// Unselected colors are applied first and overridden below only for the selected row,
			// so a recycled view never keeps an old highlight.
			holderPersonal.mItemName.setTextColor(Color.parseColor("#bbbbbb"));
			holderPersonal.mItemAvatar.load(strAvatarUrl);
			holderPersonal.mItemGroup.setBackgroundColor(Color.parseColor("#00000000"));
			
			DefaultLoop defLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
			// The notice badge shows only while the count is positive; a zero count or a missing
			// DefaultLoop hides it.
			if (defLoop != null && position == 0 && defLoop.getNotice() > 0) {
				holderPersonal.mItemNoticeGroup.setVisibility(View.VISIBLE);
				holderPersonal.mItemNoticeCount.setText(String.valueOf(defLoop.getNotice()));
			} else {
				holderPersonal.mItemNoticeGroup.setVisibility(View.GONE);
			}
			
			if (mPositionSelected == position) {
				holderPersonal.mItemName.setTextColor(Color.parseColor("#ffffff"));
				holderPersonal.mItemGroup.setBackgroundColor(Color.parseColor("#17a6d0"));
			}
			
			break;
		case _TYPE_MENU_ITEM:
			// position 0 is the personal row, so menu entries are shifted by one
			CacheSlidingMenu cacheSlidingMenu = getItem(position - 1);
			// Example: with mPositionSelected at 2, the row at position 2 binds getItem(1) and
			// shows its iconSelected with the highlight; every other entry shows iconNormal.
			ItemViewHolder holder = (ItemViewHolder) vRet.getTag();
			holder.mItemName.setText(cacheSlidingMenu.name);
			holder.mItemName.setTextColor(Color.parseColor("#bbbbbb"));
			holder.mItemIcon.setImageResource(cacheSlidingMenu.iconNormal);
			holder.mItemGroup.setBackgroundColor(Color.parseColor("#00000000"));
			
			if (mPositionSelected == position) {
				holder.mItemIcon.setImageResource(cacheSlidingMenu.iconSelected);
				holder.mItemName.setTextColor(Color.parseColor("#ffffff"));
				holder.mItemGroup.setBackgroundColor(Color.parseColor("#17a6d0"));
			}
			
			defLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
			// The notification badge is tied to position 3, which is the menu entry at list index
			// 2. All other entry rows hide their badge.
			if (defLoop != null && position == 3 && defLoop.getNotification() > 0) {
				holder.mItemNoticeGroup.setVisibility(View.VISIBLE);
				holder.mItemNoticeCount.setText(String.valueOf(defLoop.getNotification()));
			} else {
				holder.mItemNoticeGroup.setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		
		return vRet;
	}
	
	public static class ItemViewHolderPersonal {
		public View mItemGroup;
		public ControlCircleImageView mItemAvatar;
		public TextView mItemName;
		public View mItemNoticeGroup;
		public TextView mItemNoticeCount;
	}
	
	/**
	 * mItemNoticeIcon is looked up when a row is inflated, but binding changes only the badge
	 * group and its count.
	 */
	public static class ItemViewHolder {
		public View mItemGroup;
		public ImageView mItemIcon;
		public ImageView mItemNoticeIcon;
		public TextView mItemName;
		public View mItemNoticeGroup;
		public TextView mItemNoticeCount;
	}

}
