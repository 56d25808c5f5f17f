/*
 * Feeds a list with up to two sections: relation users from a list held here, then social users
 * from the base adapter's data, each headed by a text divider showing its size. getCount works out
 * where each divider sits and stores that in fields, and getItemViewType and getView read those
 * fields, so getCount must run after any data change before rows are bound. Each row type keeps
 * its own holder in the view's tag. Relation rows open the user's space on avatar tap and write
 * follow changes back into the relation list. Social rows show an invite button that opens a Sina
 * Weibo share dialog.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.sdk.pojo.SocialUserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.control.ControlFollowerAction;
import com.galtenia.android.ui.control.ControlFollowerAction.FollowStatusChangedListener;

import java.util.ArrayList;

public class AdapterUserSocial extends AdapterParentBase<SocialUserInfo> 
	implements OnClickListener{
	
	/**
	 * Holder for a divider row, where the TextView is the whole row view.
	 */
	public class ItemViewHolderSection{
		
		public TextView mItemTitle;
	}
	
	public static class ItemViewHolder{
		
		public ControlCircleImageView mItemCircleImageView;
		public TextView mItemTextViewName;
		public TextView mItemTextViewContent;
		public ControlFollowerAction mItemFollowerAction;
	}
	
	public static class ItemViewHolderRelation{
		
		public ControlCircleImageView mItemCircleImageView;
		public TextView mItemTextViewName;
		public TextView mItemTextViewContent;
		public ControlFollowerAction mItemFollowerAction;
	}
	
    /**
     * getItemViewType returns these, and they must stay within 0 to getViewTypeCount() - 1, since
     * the list uses them to choose which recycled views to hand back.
     */
    private static final int _TYPE_USER_RELATION = 0x0000;
    private static final int _TYPE_USER_SOCIAL = 0x0001;
    private static final int _TYPE_DIVIDER_SECTION = 0x0002;
	
	/**
	 * Adapter positions of the two section headers, reset on each getCount call; -1 means that
	 * section has no rows and no header.
	 */
	protected int mDividerSectionSocial = -1;
	protected int mDividerSectionRelation = -1;
	protected int mDividerSpace = 8;
	protected int mMatrixWidth = 480;
	
	protected ArrayList<RelationUserInfo> mArrayRelationUsers = null;
	
	public AdapterUserSocial(Context context) {
		super(context);
		
		// Replaces the default of 8 with the pixel size of the grid spacing resource.
		mDividerSpace = context.getResources()
				.getDimensionPixelSize(R.dimen.dm_feed_grid_space);
	}
	
	public void setMatrixWidth(int width){
		
		mMatrixWidth = width;
	}
	
	/**
	 * 关系用户类型转换
	 */
	public CacheUserInfo getCacheUserInfo(RelationUserInfo userInfo){
		
		// Only id, nickname and avatar come from the relation user; the counts are zeroed and the
		// relationship is left empty.
		CacheUserInfo cacheUserInfo = new CacheUserInfo();
		cacheUserInfo.id = String.valueOf(userInfo.getId());
		cacheUserInfo.name = userInfo.getNickname();
		cacheUserInfo.avatarUrl = userInfo.getAvatar();
		cacheUserInfo.photoCount = 0;
		cacheUserInfo.fansCount = 0;
		cacheUserInfo.followerCount = 0;
		cacheUserInfo.relationship = "";
		
		return cacheUserInfo;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy and does not notify the list, so the
	 * caller must refresh the view afterwards.
	 */
	public void setArrayRelationUser(ArrayList<RelationUserInfo> userArray){
		
		mArrayRelationUsers = userArray;
	}
	
	/**
	 * Creates the list on first use, then appends; userArray must not be null, as ArrayList.addAll
	 * throws on null.
	 */
	public void addArrayRelationUser(ArrayList<RelationUserInfo> userArray){
		
		if(mArrayRelationUsers == null){
			
			mArrayRelationUsers = new ArrayList<RelationUserInfo>();
		}
		mArrayRelationUsers.addAll(userArray);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View viewConvert = null;
		
		// The type decides both which holder class the recycled view carries and how the position
		// maps into its data list.
		final int currType = getItemViewType(position);
		if(currType == _TYPE_USER_RELATION){
			
			ItemViewHolderRelation holder;
			// A recycled view always carries the holder class of its own type, because the list
			// only reuses views of the same type.
			if(convertView == null){
				
				convertView = LayoutInflater.from(getContext()).
						inflate(R.layout.item_user_relation, null);
				
				holder = new ItemViewHolderRelation();
				holder.mItemCircleImageView = (ControlCircleImageView) convertView
						.findViewById(R.id.id_avatar_item_users_follower);
				// The user is read from the avatar's tag, not captured, so this one listener set
				// at inflate time stays correct after the row is rebound to another user.
				holder.mItemCircleImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						RelationUserInfo cacheUserProfile = (RelationUserInfo) v.getTag();
						
						JumpRouterActionUtil.openActivityUserSpace(getContext(), 
								getCacheUserInfo(cacheUserProfile));
					}
				});
				
				holder.mItemTextViewName = (TextView) convertView
						.findViewById(R.id.id_name_item_users_follower);
				holder.mItemTextViewContent = (TextView) convertView
						.findViewById(R.id.id_content_item_users_follower);
				holder.mItemFollowerAction = (ControlFollowerAction) convertView.findViewById(R.id.id_action_item_users_follower);
				holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
				// Writes the new status back by list index so a follow or unfollow survives
				// scrolling, since the next bind reads the stored relationship; the bounds check
				// guards against the list having shrunk since the row was bound.
				holder.mItemFollowerAction.setFollowStatusChangedListener(new FollowStatusChangedListener() {
					
					@Override
					public void onFollowStatusChanged(int order, String accountId, String status) {
						
						if(order >= 0 &&
								mArrayRelationUsers != null && order < mArrayRelationUsers.size()){
							
							mArrayRelationUsers.get(order).setRelationship(status);
						}
					}
				});
				
				convertView.setTag(holder);
				viewConvert = convertView;
			}else{
				
				holder = (ItemViewHolderRelation) convertView.getTag();
				viewConvert = convertView;
			}

			// Turns the adapter position into a list index past the header: with the relation
			// header at 0, positions 1, 2 and 3 map to indexes 0, 1 and 2.
			final int order = position - mDividerSectionRelation - 1;
			RelationUserInfo userInfo = mArrayRelationUsers.get(order);
			if(userInfo != null){
				
				holder.mItemCircleImageView.setTag(userInfo);
				holder.mItemCircleImageView.load(userInfo.getAvatar());
				holder.mItemTextViewName.setText(userInfo.getNickname());
				holder.mItemTextViewContent.setText(userInfo.getDesc());
				holder.mItemFollowerAction.setCurrentPosition(order);
				holder.mItemFollowerAction.setFollowerActionParams(String.valueOf(userInfo.getId()), 
						userInfo.getRelationship());
			}
		}else if(currType == _TYPE_USER_SOCIAL){
			
			ItemViewHolder holder;
			if(convertView == null){
				
				// Social rows reuse the relation row layout.
				convertView = LayoutInflater.from(getContext()).
						inflate(R.layout.item_user_relation, null);
				
				holder = new ItemViewHolder();
				holder.mItemCircleImageView = (ControlCircleImageView) convertView
						.findViewById(R.id.id_avatar_item_users_follower);
				holder.mItemTextViewName = (TextView) convertView
						.findViewById(R.id.id_name_item_users_follower);
				holder.mItemTextViewContent = (TextView) convertView
						.findViewById(R.id.id_content_item_users_follower);
				holder.mItemFollowerAction = (ControlFollowerAction) convertView.findViewById(R.id.id_action_item_users_follower);
				holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
				
				convertView.setTag(holder);
				viewConvert = convertView;
			}else{
				
				holder = (ItemViewHolder) convertView.getTag();
				viewConvert = convertView;
			}

			// Social rows start after their own header: with 3 relation users that header sits at
			// 4, so position 5 maps to index 0 of the base adapter's data.
			final int order = position - mDividerSectionSocial - 1;
			final SocialUserInfo userInfo = getItem(order);
			if(userInfo != null){
				
				holder.mItemCircleImageView.setTag(userInfo);
				holder.mItemCircleImageView.load(userInfo.getAvatar());
				holder.mItemTextViewName.setText(userInfo.getNickname());
				holder.mItemTextViewContent.setText(userInfo.getDesc());
				holder.mItemFollowerAction.setCurrentPosition(position);
				holder.mItemFollowerAction.setInviteFriendMode();
				// A new listener is set on each bind so it captures the user shown in the row now.
				holder.mItemFollowerAction.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The message starts with "@nickname "; with a config loaded it appends
						// the invite description and URL, otherwise title and URL stay empty and
						// only the mention is shared.
						StringBuilder contentSB = new StringBuilder();
						contentSB.append("@" + userInfo.getNickname() + " ");
						
						String title = "";
				    	String url = "";
				    	DefaultConfig config = ApplicationGaltenia.getAppInstance().getsDefaultConfig();
				    	if(config != null){
				    		
				    		title = config.getInvite_content().getMobile().getTitle();
				    		url = config.getInvite_content().getMobile().getUrl();
				    		
				    		contentSB.append(config.getInvite_content().getMobile().getDescription());
				    		contentSB.append(" " + config.getInvite_content().getMobile().getUrl());
				    	}
				    	JumpRouterActionUtil.showDialogSocialShared(getContext(), SinaWeibo.NAME, 
				    			title, contentSB.toString(), url);
					}
				});
			}
		}else if(currType == _TYPE_DIVIDER_SECTION){
			
			ItemViewHolderSection holderSection;
			if(convertView == null){
				
				// Divider rows are built in code as a TextView with half the grid side padding on
				// three sides and 2.5 times that on the left; a 16 px side padding gives 8 px and
				// 20 px.
				final int color_cell_subject = getContext().getResources()
						.getColor(R.color.color_cell_subject);
				final int padding = getContext().getResources()
						.getDimensionPixelSize(R.dimen.dm_grid_side_padding) / 2;
				
				final TextView itemTextView = new TextView(getContext());
				itemTextView.setTextColor(color_cell_subject);
				itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				double paddingLeft = 2.5 * padding;
				itemTextView.setPadding((int) paddingLeft, padding, padding, padding);
				
				holderSection = new ItemViewHolderSection();
				holderSection.mItemTitle = itemTextView;
				convertView = itemTextView;
				convertView.setTag(holderSection);
				viewConvert = convertView;
			}else{
				
				holderSection = (ItemViewHolderSection) convertView.getTag();
				viewConvert = convertView;
			}

			// The social header is checked first; a divider position matching neither header keeps
			// whatever text the recycled view had.
			if((getArrayList() != null) && (position == mDividerSectionSocial)){
				
				final String labelCount 
					= getContext().getString(R.string.str_invite_count, getArrayList().size());
				holderSection.mItemTitle.setText(labelCount);
			}else if((mArrayRelationUsers != null) && (position == mDividerSectionRelation)){
				
				final String labelCount = getContext().getString(R.string.str_joinin_count, 
						mArrayRelationUsers.size());
				holderSection.mItemTitle.setText(labelCount);
			}
		}
		
		return viewConvert;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
    public int getViewTypeCount() {
		
	    // One each for relation, social and divider rows.
	    return 3;
    }
	
	/**
	 * Also places the headers: with 3 relation users and 5 social users the relation header is 0,
	 * its rows 1 to 3, the social header 4, and the total 4 + 5 + 1 = 10.
	 */
	@Override
	public int getCount() {
		
		int allCount = 0;
		
		int relationListCount = 0;
		// An empty or missing relation list adds no header, so the social header moves to 0.
		if((mArrayRelationUsers != null) && (mArrayRelationUsers.size() > 0)){
			
			mDividerSectionRelation = 0;
			relationListCount = mArrayRelationUsers.size() + 1;
			allCount = relationListCount;
		}else{
			
			mDividerSectionRelation = -1;
		}
		
		// With no social users there is no social header either, so the count may be 0.
		int socialListCount = super.getCount();
		if(socialListCount > 0){
			
			mDividerSectionSocial = relationListCount;
			allCount = allCount + socialListCount + 1;
		}else{
			
			mDividerSectionSocial = -1;
		}
		
		return allCount;
	}
	
	/**
	 * Relies on the header fields from the latest getCount; any position that is not a header and
	 * lies past the relation block, or any when there are no relation users, is a social row.
	 */
	@Override
    public int getItemViewType(int position) {
		
		int typeResult = _TYPE_USER_SOCIAL;
		if((position == mDividerSectionSocial) || 
				(position == mDividerSectionRelation)){
			
			typeResult = _TYPE_DIVIDER_SECTION;
		}else if(mDividerSectionRelation == 0 && 
				(position > mDividerSectionRelation) && 
				(position <= mArrayRelationUsers.size())){
			
			typeResult = _TYPE_USER_RELATION;
		}else{
			
			typeResult = _TYPE_USER_SOCIAL;
		}
	    
	    return typeResult;
    }
}
