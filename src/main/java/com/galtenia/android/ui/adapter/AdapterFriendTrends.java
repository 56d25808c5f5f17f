/*
 * Renders a list of friends' activity, choosing one of three row layouts from each item's type
 * string. The three layouts are a plain follow row, a comment row with one picture and sub text,
 * and a like or new-feed row with up to four pictures. getItemViewType maps the type string to one
 * of five codes, and getView groups those codes into the three layouts, building a view holder on
 * first inflation and reusing it when the list recycles a row. Every row passes its HTML content
 * through parseSpannableString, whose links and the avatar both open a user space, while picture
 * taps open the feed comments screen. Tapped views find their data through tags set on each bind.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.common.util.TimeUtil;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.FriendDynamic;
import com.galtenia.android.sdk.pojo.FriendDynamicFeedInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;

public class AdapterFriendTrends extends AdapterParentBase<FriendDynamic>  implements OnClickListener{

	/**
	 * Codes returned by getItemViewType; they run 0 to 4 so each stays below the count of five
	 * from getViewTypeCount, which the list's recycler requires.
	 */
	private static final int _TYPE_FOLLOW = 0;
	private static final int _TYPE_RELATIONSHIP_COMMENT = 1;
	private static final int _TYPE_COMMENT = 2;
	private static final int _TYPE_LIKE = 3;
	private static final int _TYPE_NEW_FEED = 4;

	/**
	 * Color for link text drawn by MyURLSpan; the constructor replaces the blue default with a
	 * color resource.
	 */
	private int linkColor = Color.BLUE;

	public AdapterFriendTrends(Context ctx) {
		super(ctx);
		linkColor = ctx.getResources().getColor(R.color.color_cell_blue);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list only hands back a convertView that was inflated for the same view type, which
		// is why each branch can cast the recycled tag straight to its own holder class.
		int type = getItemViewType(position);
		switch(type){
		case _TYPE_FOLLOW:{
			ItemViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_trends, null);
				holder = new ItemViewHolder();
				holder.mItemImageViewAvatar = (ControlCircleImageView)convertView.findViewById(R.id.id_avatar_item_friend_trends);
				// The adapter itself handles avatar taps; the avatar's tag, reset on every bind,
				// carries the item so the shared listener knows which user to open.
				holder.mItemImageViewAvatar.setOnClickListener(this);
				holder.mItemTextViewContent = (TextView)convertView.findViewById(R.id.id_content_item_friend_trends);
				// LinkMovementMethod makes the clickable spans set by parseSpannableString respond
				// to taps; without it links are drawn but do nothing.
				holder.mItemTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
				holder.mItemTextViewTime = (TextView)convertView.findViewById(R.id.id_time_item_friend_trends);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			FriendDynamic friendDynamic = getItem(position);
			holder.mItemImageViewAvatar.setTag(friendDynamic);
			holder.mItemImageViewAvatar.load(friendDynamic.getByuser().getAvatar());

			parseSpannableString(friendDynamic.getContent(), holder.mItemTextViewContent);
			// Created time arrives in seconds and getDisplayTime scales it to milliseconds before
			// formatting.
			holder.mItemTextViewTime.setText(getDisplayTime(friendDynamic.getCreated_at()));
		}
		break;
		// related_comment and comment items share one layout and one binding.
		case _TYPE_RELATIONSHIP_COMMENT:
		case _TYPE_COMMENT: {
			ItemViewHolderComment holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_trends_comment, null);
				holder = new ItemViewHolderComment();
				holder.mItemImageViewAvatar = (ControlCircleImageView)convertView.findViewById(R.id.id_avatar_item_friend_trends);
				holder.mItemImageViewAvatar.setOnClickListener(this);
				holder.mItemTextViewContent = (TextView)convertView.findViewById(R.id.id_content_item_friend_trends);
				holder.mItemTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
				holder.mItemImageViewPic = (LoadableImageView)convertView.findViewById(R.id.id_pic_item_friend_trends);

				// One listener serves both the picture and the sub content, reading the feed id
				// from the item stored in the tapped view's tag.
				OnClickListener toFeedComments = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getTag() != null){
							FriendDynamic friendDynamic = (FriendDynamic) v.getTag();
							FeedDetail feedDetail = new FeedDetail();
							// The feed id comes from the first picture entry of the item, the same
							// entry whose image the bind below shows.
							feedDetail.setId(friendDynamic.getPics().get(0).getFeed_id());
							JumpRouterActionUtil.openActivityFeedComments(
									getContext(), feedDetail, false, false);
						}
					}
				};
				holder.mItemImageViewPic.setOnClickListener(toFeedComments);
				holder.mItemTextViewSubContent = (TextView)convertView.findViewById(R.id.id_sub_content_item_friend_trends);
				holder.mItemTextViewSubContent.setOnClickListener(toFeedComments);
				holder.mItemTextViewTime = (TextView)convertView.findViewById(R.id.id_time_item_friend_trends);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolderComment)convertView.getTag();
			}

			FriendDynamic friendDynamic = getItem(position);
			holder.mItemImageViewAvatar.setTag(friendDynamic);
			holder.mItemImageViewAvatar.load(friendDynamic.getByuser().getAvatar());

			parseSpannableString(friendDynamic.getContent(), holder.mItemTextViewContent);
			holder.mItemImageViewPic.load(friendDynamic.getPics().get(0).getPic());
			// Tags are set on every bind, not once at inflation, so a recycled row's picture and
			// sub text open the feed of the item now shown rather than the one the row last held.
			holder.mItemImageViewPic.setTag(friendDynamic);
			holder.mItemTextViewSubContent.setText(friendDynamic.getSub_content());
			holder.mItemTextViewSubContent.setTag(friendDynamic);
			holder.mItemTextViewTime.setText(getDisplayTime(friendDynamic.getCreated_at()));

		}
		break;
		// like and new_feed items share the four-picture layout.
		case _TYPE_LIKE:
		case _TYPE_NEW_FEED:{
			ItemViewHolderLike holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_trends_like, null);
				holder = new ItemViewHolderLike();
				holder.mItemImageViewAvatar = (ControlCircleImageView)convertView.findViewById(R.id.id_avatar_item_friend_trends);
				holder.mItemImageViewAvatar.setOnClickListener(this);
				holder.mItemTextViewContent = (TextView)convertView.findViewById(R.id.id_content_item_friend_trends);
				holder.mItemTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());

				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getTag() != null){
							// Here the tag is a single picture entry, not the whole item, so each
							// of the four pictures can open its own feed id.
							FriendDynamicFeedInfo friendDynamicFeedInfo = (FriendDynamicFeedInfo) v.getTag();
							FeedDetail feedDetail = new FeedDetail();
							feedDetail.setId(friendDynamicFeedInfo.getFeed_id());
							JumpRouterActionUtil.openActivityFeedComments(
									getContext(), feedDetail, false, false);
						}
					}
				};
				// 第一张图片
				holder.mItemImageViewPic1 = (LoadableImageView)convertView.findViewById(R.id.id_pic_1_item_friend_trends);
				holder.mItemImageViewPic1.setOnClickListener(listener);
				
				// 第二张图片
				holder.mItemImageViewPic2 = (LoadableImageView)convertView.findViewById(R.id.id_pic_2_item_friend_trends);
				holder.mItemImageViewPic2.setOnClickListener(listener);
				
				// 第三张图片
				holder.mItemImageViewPic3 = (LoadableImageView)convertView.findViewById(R.id.id_pic_3_item_friend_trends);
				holder.mItemImageViewPic3.setOnClickListener(listener);
				
				// 第四张图片
				holder.mItemImageViewPic4 = (LoadableImageView)convertView.findViewById(R.id.id_pic_4_item_friend_trends);
				holder.mItemImageViewPic4.setOnClickListener(listener);
				
				holder.mItemTextViewTime = (TextView)convertView.findViewById(R.id.id_time_item_friend_trends);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolderLike)convertView.getTag();
			}
			FriendDynamic friendDynamic = getItem(position);
			holder.mItemImageViewAvatar.setTag(friendDynamic);
			holder.mItemImageViewAvatar.load(friendDynamic.getByuser().getAvatar());
			parseSpannableString(friendDynamic.getContent(), holder.mItemTextViewContent);
			
			// Each of the four slots is shown only when the list has that many entries; e.g. with
			// two pictures, slots 1 and 2 load images and slots 3 and 4 become GONE, and entries
			// past the fourth are never shown.
			if(friendDynamic.getPics().size() > 0) {
				holder.mItemImageViewPic1.setVisibility(View.VISIBLE);
				holder.mItemImageViewPic1.load(friendDynamic.getPics().get(0).getPic());
				holder.mItemImageViewPic1.setTag(friendDynamic.getPics().get(0));
			} else {
				// A hidden slot keeps its old tag, but a GONE view receives no taps.
				holder.mItemImageViewPic1.setVisibility(View.GONE);
			}
			
			if(friendDynamic.getPics().size() > 1) {
				holder.mItemImageViewPic2.setVisibility(View.VISIBLE);
				holder.mItemImageViewPic2.load(friendDynamic.getPics().get(1).getPic());
				holder.mItemImageViewPic2.setTag(friendDynamic.getPics().get(1));
			} else {
				holder.mItemImageViewPic2.setVisibility(View.GONE);
			}

			if(friendDynamic.getPics().size() > 2) {
				holder.mItemImageViewPic3.setVisibility(View.VISIBLE);
				holder.mItemImageViewPic3.load(friendDynamic.getPics().get(2).getPic());
				holder.mItemImageViewPic3.setTag(friendDynamic.getPics().get(2));
			} else {
				holder.mItemImageViewPic3.setVisibility(View.GONE);
			}
			
			if(friendDynamic.getPics().size() > 3) {
				holder.mItemImageViewPic4.setVisibility(View.VISIBLE);
				holder.mItemImageViewPic4.load(friendDynamic.getPics().get(3).getPic());
				holder.mItemImageViewPic4.setTag(friendDynamic.getPics().get(3));
			} else {
				holder.mItemImageViewPic4.setVisibility(View.GONE);
			}
			
			holder.mItemTextViewTime.setText(getDisplayTime(friendDynamic.getCreated_at()));
		}
		break;	
		// getItemViewType yields only the codes handled above, so this branch returns convertView
		// untouched.
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Caches the views of a follow row found at inflation so rebinds skip findViewById.
	 */
	public static class ItemViewHolder {
		public ControlCircleImageView mItemImageViewAvatar;
		public TextView mItemTextViewContent;
		public TextView mItemTextViewTime;
	}
	
	/**
	 * Holder for the comment row, adding the single picture and the sub content.
	 */
	public static class ItemViewHolderComment {
		public ControlCircleImageView mItemImageViewAvatar;
		public TextView mItemTextViewContent;
		public TextView mItemTextViewSubContent;
		public LoadableImageView mItemImageViewPic;
		public TextView mItemTextViewTime;
	}
	
	/**
	 * Holder for the like and new-feed row, with its four picture slots.
	 */
	public static class ItemViewHolderLike {
		public ControlCircleImageView mItemImageViewAvatar;
		public TextView mItemTextViewContent;
		public LoadableImageView mItemImageViewPic1;
		public LoadableImageView mItemImageViewPic2;
		public LoadableImageView mItemImageViewPic3;
		public LoadableImageView mItemImageViewPic4;
		public TextView mItemTextViewTime;
	}
	
	/**
	 * Takes a time in seconds and passes milliseconds to TimeUtil; e.g. 90 becomes 90000.
	 */
	public String getDisplayTime(long second){
		return TimeUtil.convertDisplayTime(getContext(), second * 1000);
	}
	
	/**
	 * Parses HTML into styled text and sets it on textView, swapping each URLSpan for a MyURLSpan
	 * so a tapped link opens a user space in the app instead of the default URL handling.
	 */
	public void parseSpannableString(String html, TextView textView){
		Spanned content = Html.fromHtml(html);
    	if(content instanceof Spannable){
            int end = content.length();
            Spannable sp = (Spannable) content;
            // Link spans are read from the parsed text before the copy below is stripped; the copy
            // keeps the same characters, so the same start and end offsets apply to it.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // This removes every span on the copy, including any bold or other styling from the
            // HTML, so only the rebuilt link spans remain.
            style.clearSpans(); // should clear old spans
            for(URLSpan url : urls){
            	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // EXCLUSIVE_INCLUSIVE lets a link grow if text is inserted right at its end.
                style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url), 
                		Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);    
    	} else {
    		// A result that is not Spannable carries no spans to rewrite, so it is shown as is.
    		textView.setText(content);    
    	}
	}

	/**
	 * Link span holding the raw href, drawn in linkColor without an underline.
	 */
	private class MyURLSpan extends ClickableSpan {
    	 
        private String mUrl;
        public MyURLSpan(String url) {
            mUrl = url;
        }
 
        @Override
        public void updateDrawState(TextPaint ds) {
        	ds.setColor(linkColor);
        	ds.setUnderlineText(false);
        }

		@Override
		public void onClick(View widget) {
			// On tap, an href such as user/42 is cut to 42 and used as the user id; an href
			// without that prefix is used whole, and an empty or null href does nothing.
			if(!StringUtil.isEmptyOrNull(mUrl)){
				if(mUrl.startsWith("user/")){
					// The stripped value is written back to mUrl, so later taps already see 42 and
					// skip this step.
					mUrl = mUrl.replaceFirst("user/", "");
				}
				CacheUserInfo cacheUserInfo = new CacheUserInfo();
				cacheUserInfo.id = mUrl;
				JumpRouterActionUtil.openActivityUserSpace(getContext(), cacheUserInfo);
			}
		}
    }

	@Override
	public int getItemViewType(int position) {
		FriendDynamic friendDynamic = getItem(position);
		// Type strings are matched exactly; any other value falls through to the follow layout.
		if(friendDynamic.getType().equals("related_comment")){
			return _TYPE_RELATIONSHIP_COMMENT;
		} else if(friendDynamic.getType().equals("comment")){
			return _TYPE_COMMENT;
		} else if(friendDynamic.getType().equals("like")){
			return _TYPE_LIKE;
		} else if(friendDynamic.getType().equals("new_feed")){
			return _TYPE_NEW_FEED;
		}
		return _TYPE_FOLLOW;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the five codes above, since the list keeps one recycle pool per view type.
		return 5;
	}

	@Override
	public void onClick(View v) {
		// Registered only on avatars; the user id is converted to a string for CacheUserInfo, with
		// the nickname passed along.
		if(v.getTag() != null && v.getTag() instanceof FriendDynamic){
			FriendDynamic friendDynamic = (FriendDynamic) v.getTag();
			CacheUserInfo cacheUserInfo = new CacheUserInfo();
			cacheUserInfo.id = String.valueOf(friendDynamic.getByuser().getId());
			cacheUserInfo.name= friendDynamic.getByuser().getNickname();
			JumpRouterActionUtil.openActivityUserSpace(getContext(), cacheUserInfo);
		}
	}

}
