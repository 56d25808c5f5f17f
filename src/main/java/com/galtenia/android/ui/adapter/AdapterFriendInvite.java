/*
 * Shows a list of FriendInvite entries, each drawing an icon and a label from resource ids through
 * a cached ItemViewHolder. An entry whose two ids are both -1 is drawn as a blank row on the
 * window background colour, while every other entry shows its icon and text on white.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.android.R;

/**
 * 好友邀请适配器
 */
public class AdapterFriendInvite extends AdapterParentBase<AdapterFriendInvite.FriendInvite> {

    public AdapterFriendInvite(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows use one layout, so getView simply delegates to getViewSection.
        return getViewSection(position, convertView);
    }

    protected View getViewSection(int position, View convertView) {
        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_invite, null);
            viewHolder = new ItemViewHolder();
            viewHolder.mItemTextViewTitle = (TextView) convertView.findViewById(R.id.id_label_item_friend_invite);
            viewHolder.mItemImageViewIcon = (ImageView) convertView.findViewById(R.id.id_icon_item_friend_invite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        FriendInvite friendInvite = getItem(position);
        // Both ids must be -1 to get a spacer row. The label is hidden as INVISIBLE, so it keeps
        // its height, while the icon is GONE.
        if (friendInvite.icon == -1 && friendInvite.string == -1) {
            viewHolder.mItemTextViewTitle.setText("");
            viewHolder.mItemTextViewTitle.setVisibility(View.INVISIBLE);
            viewHolder.mItemImageViewIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.color_window_background);
        } else {
            // Visibility and background are reset each time, because a recycled view may
            // previously have been a spacer row.
            viewHolder.mItemTextViewTitle.setText(friendInvite.string);
            viewHolder.mItemTextViewTitle.setVisibility(View.VISIBLE);
            viewHolder.mItemImageViewIcon.setImageResource(friendInvite.icon);
            viewHolder.mItemImageViewIcon.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.color.color_white);
        }
        return convertView;
    }

    /**
     * icon is passed to setImageResource and string to setText as resource ids; the value -1 in
     * both marks a spacer row.
     */
    public static class FriendInvite {
        public int icon;
        public int string;

        public FriendInvite(int icon, int string) {
            this.icon = icon;
            this.string = string;
        }
    }

    public static class ItemViewHolder {
        public ImageView mItemImageViewIcon;
        public TextView mItemTextViewTitle;
    }
}
