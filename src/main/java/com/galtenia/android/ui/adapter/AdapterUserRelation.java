/*
 * Lists related users, each row showing avatar, name, description and a follow control, plus a
 * strip of up to three feed thumbnails when the user has feeds. getItemViewType picks the plain or
 * feed layout per item, and getView builds and sizes a layout once per inflated view, then rebinds
 * data on every call. Rows keep their data in view tags: the avatar's tag holds the user for
 * opening the user space, and each thumbnail's tag holds its feed for onClick, which opens the
 * feed comments. Follow changes reported by the control are written back into the list so later
 * rebinds show them.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.control.ControlFollowerAction;
import com.galtenia.android.ui.control.ControlFollowerAction.FollowStatusChangedListener;

public class AdapterUserRelation extends AdapterParentBase<RelationUserInfo> implements
		OnClickListener {
	
	private static final int _TYPE_USER_RELATION = 0;
	private static final int _TYPE_USER_RELATION_FEED = 1;
	
	/**
	 * The constructor always overwrites this with the dm_feed_grid_space dimension.
	 */
	private int mDividerSpace = 8;
    /**
     * Row width in pixels used to size thumbnails; it is read only when a feed row is inflated, so
     * it must be set before the list first draws, and views already built keep their old sizes.
     */
    private int mMatrixWidth = 480;
	
	public AdapterUserRelation(Context ctx) {
		super(ctx);
		mDividerSpace = ctx.getResources().getDimensionPixelSize(R.dimen.dm_feed_grid_space);
	}
	
	public void setMatrixWidth(int matrixWidth){
		mMatrixWidth = matrixWidth;
	}
	
	/**
	 * Copies the fields the user space screen needs, turning the numeric id into a string; called
	 * from avatar taps with the user stored in the avatar's tag.
	 */
	public CacheUserInfo getCacheUserInfo(RelationUserInfo relationUserInfo){
	    CacheUserInfo cacheUserInfo = new CacheUserInfo();
	    cacheUserInfo.id = String.valueOf(relationUserInfo.getId());
	    cacheUserInfo.name = relationUserInfo.getNickname();
	    cacheUserInfo.avatarUrl = relationUserInfo.getAvatar();
	    cacheUserInfo.photoCount = relationUserInfo.getFeed_count();
	    cacheUserInfo.fansCount = relationUserInfo.getFans_count();
	    cacheUserInfo.followerCount = relationUserInfo.getFollow_count();
	    cacheUserInfo.relationship = relationUserInfo.getRelationship();
	    return cacheUserInfo;
	}

	@Override
	public View getView(final int position, View vw, ViewGroup parent) {
		
		int itemViewType = getItemViewType(position);
		if(itemViewType == _TYPE_USER_RELATION){
			ItemViewHolder holder = null;
			if(vw == null){
				// Holder, listeners and follow scene are set up once per inflated view; only the
				// bind section below runs again on reuse.
				vw = LayoutInflater.from(getContext()).inflate(R.layout.item_user_relation, null);
				
				holder = new ItemViewHolder();
				holder.mItemCircleImageView = (ControlCircleImageView) vw.findViewById(R.id.id_avatar_item_users_follower);
				// One listener serves every item this view will show, so it reads the user from
				// the tag set at bind time instead of capturing a position.
				holder.mItemCircleImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RelationUserInfo cacheUserProfile = (RelationUserInfo) v.getTag();
						JumpRouterActionUtil.openActivityUserSpace(getContext(), getCacheUserInfo(cacheUserProfile));
					}
				});
				holder.mItemTextViewName = (TextView) vw.findViewById(R.id.id_name_item_users_follower);
				holder.mItemTextViewContent = (TextView) vw.findViewById(R.id.id_content_item_users_follower);
				holder.mItemFollowerAction = (ControlFollowerAction) vw.findViewById(R.id.id_action_item_users_follower);
				holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
				holder.mItemFollowerAction.setFollowStatusChangedListener(new FollowStatusChangedListener() {
					
					@Override
					public void onFollowStatusChanged(int position,
							String accountId, String relationship) {
						// The position comes from setCurrentPosition at bind time; the bounds
						// check skips the write when the list has shrunk since. Storing the
						// relationship keeps the new status when the row is rebound.
						if(position>=0 && mArrayList != null && position < mArrayList.size()){
							mArrayList.get(position).setRelationship(relationship);
						}
					}
				});
				
				vw.setTag(holder);
			}else{
				holder = (ItemViewHolder) vw.getTag();
			}
			RelationUserInfo itemData = getItem(position);
			if(itemData != null){
				holder.mItemCircleImageView.setTag(itemData);
				holder.mItemCircleImageView.load(itemData.getAvatar());
				holder.mItemTextViewName.setText(itemData.getNickname());
				holder.mItemTextViewContent.setText(itemData.getDesc());
				
				// Updated on each bind because the control in a recycled view now stands for a
				// different item.
				holder.mItemFollowerAction.setCurrentPosition(position);
				holder.mItemFollowerAction.setFollowerActionParams(String.valueOf(itemData.getId()), itemData.getRelationship());
			}
			
		}else if(itemViewType == _TYPE_USER_RELATION_FEED){
			ItemViewHolderFeed holder = null;
			if(vw == null){
				vw = LayoutInflater.from(getContext()).inflate(R.layout.item_user_relation_feed, null);
				
				holder = new ItemViewHolderFeed();
				holder.mItemCircleImageView = (ControlCircleImageView) vw.findViewById(R.id.id_avatar_item_users_follower);
				holder.mItemCircleImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RelationUserInfo cacheUserProfile = (RelationUserInfo) v.getTag();
						JumpRouterActionUtil.openActivityUserSpace(getContext(), getCacheUserInfo(cacheUserProfile));
					}
				});
				holder.mItemTextViewName = (TextView) vw.findViewById(R.id.id_name_item_users_follower);
				holder.mItemTextViewContent = (TextView) vw.findViewById(R.id.id_content_item_users_follower);
				holder.mItemFollowerAction = (ControlFollowerAction) vw.findViewById(R.id.id_action_item_users_follower);
				holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
				holder.mItemFollowerAction.setFollowStatusChangedListener(new FollowStatusChangedListener() {
					
					@Override
					public void onFollowStatusChanged(int position,
							String accountId, String relationship) {
						if(position>=0 && mArrayList != null && position < mArrayList.size()){
							mArrayList.get(position).setRelationship(relationship);
						}
					}
				});
				
				// Three square thumbnails sharing the row width minus two dividers
				final int _SUM = 3;
		    	int _WIDTH_TOTAL = mMatrixWidth;
		    	int _DIVIDER_SPACE = mDividerSpace;
		    	// With width 480 and divider 8: (480 - 16) / 3 = 154 per square, leaving 480 - 462
		    	// = 18 pixels, so each gap is 9.
		    	int _AVERAGE = (_WIDTH_TOTAL - _DIVIDER_SPACE*2)/_SUM;
		    	
		    	int _SPACE = _WIDTH_TOTAL - _AVERAGE*_SUM;
		    	int _MARGIN = 0;
		    	// An odd leftover is rounded up, e.g. width 482 and divider 8 give squares of 155
		    	// and a leftover of 17, so each gap is 9.
		    	if(_SPACE%2 == 0){
		    		_MARGIN = (_WIDTH_TOTAL - _AVERAGE*_SUM)/2;
		    	}else{
		    		_MARGIN = (_WIDTH_TOTAL - _AVERAGE*_SUM)/2 + 1;
		    	}
		    	
		    	holder.mItemLoadImageFeed1 = (LoadableImageView) vw.findViewById(R.id.id_feed_1_item_users_follower);
				holder.mItemLoadImageFeed1.setOnClickListener(this);
				holder.mItemLoadImageFeed2 = (LoadableImageView) vw.findViewById(R.id.id_feed_2_item_users_follower);
				holder.mItemLoadImageFeed2.setOnClickListener(this);
				holder.mItemLoadImageFeed3 = (LoadableImageView) vw.findViewById(R.id.id_feed_3_item_users_follower);
				holder.mItemLoadImageFeed3.setOnClickListener(this);
				
				// The casts require the thumbnails' parent to be a RelativeLayout, else
				// ClassCastException; the first thumbnail has no left margin, and the two gaps sit
				// before the second and third.
				LayoutParams lp = (LayoutParams) holder.mItemLoadImageFeed1.getLayoutParams();
				lp.height = _AVERAGE;
				lp.width  = _AVERAGE;
				lp.leftMargin = 0;
				holder.mItemLoadImageFeed1.setLayoutParams(lp);
				
				lp = (LayoutParams) holder.mItemLoadImageFeed2.getLayoutParams();
				lp.height = _AVERAGE;
				lp.width  = _AVERAGE;
				lp.leftMargin = _MARGIN;
				holder.mItemLoadImageFeed2.setLayoutParams(lp);
				
				lp = (LayoutParams) holder.mItemLoadImageFeed3.getLayoutParams();
				lp.height = _AVERAGE;
				lp.width  = _AVERAGE;
				lp.leftMargin = _MARGIN;
				holder.mItemLoadImageFeed3.setLayoutParams(lp);
				
				vw.setTag(holder);
			}else{
				holder = (ItemViewHolderFeed) vw.getTag();
			}
			RelationUserInfo itemData = getItem(position);
			if(itemData != null){
				holder.mItemCircleImageView.setTag(itemData);
				holder.mItemCircleImageView.load(itemData.getAvatar());
				holder.mItemTextViewName.setText(itemData.getNickname());
				holder.mItemTextViewContent.setText(itemData.getDesc());
				
				holder.mItemFollowerAction.setCurrentPosition(position);
				holder.mItemFollowerAction.setFollowerActionParams(String.valueOf(itemData.getId()), itemData.getRelationship());
				
				// Feed rows are chosen when the list holds at least one feed; the second and third
				// thumbnails are hidden when there is no such feed.
				FeedDetail feedDetail = itemData.getFeeds().get(0);
				holder.mItemLoadImageFeed1.setTag(feedDetail);
				// Without a picture the empty image is loaded, so a recycled thumbnail does not
				// keep the image it held before.
				if(feedDetail.getPic()!=null) {
					holder.mItemLoadImageFeed1.load(feedDetail.getPic().getUrl());
				} else {
					holder.mItemLoadImageFeed1.load(null);
				}
				
				feedDetail = itemData.getFeeds().size() > 1 ? itemData.getFeeds().get(1) : null;
				holder.mItemLoadImageFeed2.setTag(feedDetail);
				// INVISIBLE rather than GONE keeps the slot's width, so the other thumbnails stay
				// in their columns.
				holder.mItemLoadImageFeed2.setVisibility(feedDetail != null ? View.VISIBLE : View.INVISIBLE);
				if(feedDetail != null && feedDetail.getPic()!=null) {
					holder.mItemLoadImageFeed2.load(feedDetail.getPic().getUrl());
				} else {
					holder.mItemLoadImageFeed2.load(null);
				}
				
				feedDetail = itemData.getFeeds().size() > 2 ? itemData.getFeeds().get(2) : null;
				holder.mItemLoadImageFeed3.setTag(feedDetail);
				holder.mItemLoadImageFeed3.setVisibility(feedDetail != null ? View.VISIBLE : View.INVISIBLE);
				if(feedDetail != null && feedDetail.getPic()!=null) {
					holder.mItemLoadImageFeed3.load(feedDetail.getPic().getUrl());
				} else {
					holder.mItemLoadImageFeed3.load(null);
				}
				
			}
		}
		return vw;
	}
	
	public static class ItemViewHolder{
		public ControlCircleImageView mItemCircleImageView;
		public TextView mItemTextViewName;
		public TextView mItemTextViewContent;
		public ControlFollowerAction mItemFollowerAction;
	}
	
	public static class ItemViewHolderFeed{
		public ControlCircleImageView mItemCircleImageView;
		public TextView mItemTextViewName;
		public TextView mItemTextViewContent;
		public ControlFollowerAction mItemFollowerAction;
		public LoadableImageView mItemLoadImageFeed1;
		public LoadableImageView mItemLoadImageFeed2;
		public LoadableImageView mItemLoadImageFeed3;
	}

	@Override
	public void onClick(View v) {
	    try {
	        // Thumbnail tags hold the feed bound to them, or null for an empty slot; any exception
	        // from the cast or the navigation is caught and printed rather than passed on.
	        FeedDetail feedDetail = (FeedDetail) v.getTag();
        	JumpRouterActionUtil.openActivityFeedComments(getContext(), feedDetail, false, false);
	    } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public int getViewTypeCount() {
		// Two pools let plain rows and feed rows be recycled only into their own layouts, whose
		// holders differ.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		RelationUserInfo cacheUserProfile = getItem(position);
		// A null or empty feed list gives the plain row and only a non-empty one gives the feed
		// row, which is why getView reads the first feed without checking.
		return cacheUserProfile.getFeeds()==null ? _TYPE_USER_RELATION : cacheUserProfile.getFeeds().size()>0 ? _TYPE_USER_RELATION_FEED : _TYPE_USER_RELATION;
	}

}
