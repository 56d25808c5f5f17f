/*
 * Lists RelationUserInfo entries from a user search, showing avatar, nickname and description in
 * every row. mListType decides whether a delete icon appears. In history mode, clicking the icon
 * removes that user from the adapter's list and writes the remaining users as JSON strings to
 * shared preferences under the user-history key. It then refreshes the list.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.control.ControlCircleImageView;

import java.util.ArrayList;

public class AdapterSearchUserList extends AdapterParentBase<RelationUserInfo> {

    /**
     * Mode values. Only the history value changes a row; every other value hides the delete icon.
     */
    public static int LIST_DATA_TYPE_SUGGEST = 1;
    public static int LIST_DATA_TYPE_HISTORY = 2;
    private int mListType = LIST_DATA_TYPE_SUGGEST;

    public AdapterSearchUserList(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolderUser viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_user_search, null);
            viewHolder = new ItemViewHolderUser();
            viewHolder.mItemLoadImageIcon = (ControlCircleImageView) convertView.findViewById(R.id.id_avatar_item_users_search_discover);
            viewHolder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_name_item_users_search_discover);
            viewHolder.mItemTvFavorite = (TextView) convertView.findViewById(R.id.id_favorite_item_users_search_discover);
            viewHolder.mItemIvDelHistory = (ImageView) convertView.findViewById(R.id.id_iv_del_history_item_users_search_discover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolderUser) convertView.getTag();
        }
        RelationUserInfo user = getItem(position);
        viewHolder.mItemLoadImageIcon.load(user.getAvatar());
        viewHolder.mItemTextViewName.setText(user.getNickname());
        viewHolder.mItemTvFavorite.setText(user.getDesc());

        if (mListType == LIST_DATA_TYPE_HISTORY) {
            viewHolder.mItemIvDelHistory.setVisibility(View.VISIBLE);
            // Reattached on each bind, so the captured position is the one this recycled row now
            // shows.
            viewHolder.mItemIvDelHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing first means only the users still shown are saved. When the last
                    // user is removed, an empty list of strings goes to the preferences helper.
                    getArrayList().remove(position);
                    ArrayList<RelationUserInfo> tagHistoryUsers = getArrayList();
                    ArrayList<String> arrStrUserHistory = new ArrayList<String>();
                    String strUser;
                    try {
                        for (RelationUserInfo user2 : tagHistoryUsers) {
                            strUser = JsonMapper.getJsonString(user2);
                            arrStrUserHistory.add(strUser);
                        }
                        SharedPreferencesHelper.getInstance(mContext.getApplicationContext())
                                .putArrayList("_sp_discover_search_user_relationuserinfo_arraylist",arrStrUserHistory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called outside the try, so the list refreshes even if serialization or
                    // saving throws.
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.mItemIvDelHistory.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ItemViewHolderUser {
        public ControlCircleImageView mItemLoadImageIcon;
        public TextView mItemTextViewName;
        public TextView mItemTvFavorite;
        public ImageView mItemIvDelHistory;
    }

    public int getListType() {
        return mListType;
    }

    /**
     * Stores the mode without refreshing. Rows reflect it when they are next bound.
     */
    public void setListType(int listType) {
        mListType = listType;
    }
}
