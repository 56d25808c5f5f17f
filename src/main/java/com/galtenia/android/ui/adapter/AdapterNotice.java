/*
 * Lists notices in a single row layout, showing title, content, time and an optional picture.
 * getView inflates the row once and keeps its views in a holder that later rebinds reuse. Content
 * and picture are hidden when their strings are empty or null, and the time string is shown as
 * given.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.NoticeInfo;

public class AdapterNotice extends AdapterParentBase<NoticeInfo> {

	public AdapterNotice(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_push_notice, null);
			holder = new ItemViewHolder();
			holder.mItemSubject = (TextView)convertView.findViewById(R.id.id_title_item_push_notice);
			holder.mItemImage = (LoadableImageView)convertView.findViewById(R.id.id_image_item_push_notice);
			holder.mItemContent = (TextView)convertView.findViewById(R.id.id_content_item_push_notice);
			holder.mItemTime = (TextView)convertView.findViewById(R.id.id_time_item_push_notice);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder)convertView.getTag();
		}
		
		NoticeInfo pushNotice = getItem(position);
		holder.mItemSubject.setText(pushNotice.getTitle());
		// Visibility is set in both branches because a recycled row may have been hidden for an
		// earlier notice.
		if(StringUtil.isEmptyOrNull(pushNotice.getContent())){
			holder.mItemContent.setVisibility(View.GONE);
		} else {
			holder.mItemContent.setVisibility(View.VISIBLE);
		}
		
		// Text is set even when the view is hidden, so the row never keeps content from a previous
		// notice.
		holder.mItemContent.setText(pushNotice.getContent());
		// Created time is already a string here and is shown without conversion.
		holder.mItemTime.setText(pushNotice.getCreated_at());
		// The picture loads only when a URL is present; otherwise GONE drops it from the layout.
		if(!StringUtil.isEmptyOrNull(pushNotice.getPic())){
			holder.mItemImage.setVisibility(View.VISIBLE);
			holder.mItemImage.load(pushNotice.getPic());
		} else {
			holder.mItemImage.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public static class ItemViewHolder {
		public TextView mItemSubject;
		public TextView mItemContent;
		public TextView mItemTime;
		public LoadableImageView mItemImage;
	}

}
