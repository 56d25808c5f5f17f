/*
 * Feeds a list that shows a user's profile. Odd positions hold bold section titles and even
 * positions hold content rows, and a verification row leads the list only when the user's verify
 * text is non-empty. setCacheUserProfile stores the UserInfo and refreshes the list. getCount,
 * getItemViewType and getViewSection each recheck that same verify condition, so all three must
 * agree on the layout. getView picks a builder per row type; only section rows reuse a passed-in
 * view, while the other builders make a fresh view on every call.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.control.ControlScrollFeedType;

public class AdapterUserProfile extends AdapterParentBase<String>
{
    private static final int            _TYPE_VERIFY     = 0;   // 认证
    private static final int            _TYPE_SECTION    = 1;   // 标题
    private static final int            _TYPE_INTERESTS  = 2;
    private static final int            _TYPE_BASIC      = 3;
    private static final int            _TYPE_SIGNATURE  = 4;
    /**
     * Profile read by every row; it is null until setCacheUserProfile runs, and until then each
     * builder falls back to a default text or leaves its views blank.
     */
    private UserInfo mUserInfo = null;
    
    /**
     * Holder kept in a section view's tag, so a reused section row can be retitled without
     * restyling its TextView.
     */
    public class ItemViewHolderSection
    {
        public TextView mItemTitle;
    }
    
    public AdapterUserProfile(Context ctx)
    {
        super(ctx);
    }
    
    /**
     * Replaces the profile and asks the list to rebind, which also recomputes the row count,
     * because a verify text that appears or disappears adds or removes two rows.
     */
    public void setCacheUserProfile(UserInfo userInfo)
    {
        mUserInfo = userInfo;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // Without verification there are five rows: interests, basic-info title, basic info,
        // signature title and signature. A non-empty verify text adds the verify row and an
        // interests title, giving seven.
        int len = 5;
        if (mUserInfo != null && !StringUtil.isEmptyOrNull(mUserInfo.getVerify())) {
            len += 2;
        } 
        return len;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Dispatch on the type so each builder only sees positions of its own kind; the default
        // branch returns convertView unchanged.
        int itemType = getItemViewType(position);
        switch (itemType)
        {
            case _TYPE_VERIFY:
                convertView = getViewVerify(position, convertView);
                break;
            case _TYPE_SECTION:
                convertView = getViewSection(position, convertView);
                break;
            case _TYPE_INTERESTS:
                convertView = getViewInterests(position, convertView);
                break;
            case _TYPE_BASIC:
                convertView = getViewBasicInfo(position, convertView);
                break;
            case _TYPE_SIGNATURE:
                convertView = getViewSignature(position, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }
    
    protected View getViewSection(int position, View convertView)
    {
        ItemViewHolderSection holderSection = null;
        // A new TextView is styled once and tagged with its holder; a reused one already carries
        // that styling, so only the title below is set.
        if (convertView == null)
        {
            int text_color = getContext().getResources().getColor(R.color.color_cell_subject);
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);
            TextView itemTextView = new TextView(getContext());
            itemTextView.setTextColor(text_color);
            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            itemTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemTextView.setPadding(padding, padding, padding, padding);
            itemTextView.setBackgroundResource(R.color.color_profile_section_background);
            holderSection = new ItemViewHolderSection();
            holderSection.mItemTitle = itemTextView;
            convertView = itemTextView;
            convertView.setTag(holderSection);
        } else {
            holderSection = (ItemViewHolderSection)convertView.getTag();
        }
        // Titles follow the layout traced in getCount. With verification, positions 1, 3 and 5
        // title interests, basic info and signature. Without it, 1 and 3 title basic info and
        // signature, and no title sits above the interests row at position 0.
        if (mUserInfo != null && !StringUtil.isEmptyOrNull(mUserInfo.getVerify())) {
            if (position == 1) {
                holderSection.mItemTitle.setText(R.string.str_profile_section_interests);
            } else if (position== 3) {
                holderSection.mItemTitle.setText(R.string.str_profile_section_basic_info);
            } else if (position == 5) {
                holderSection.mItemTitle.setText(R.string.str_profile_section_signature);
            }
        } else {
            if (position == 1) {
                holderSection.mItemTitle.setText(R.string.str_profile_section_basic_info);
            } else if (position== 3) {
                holderSection.mItemTitle.setText(R.string.str_profile_section_signature);
            }
        }
        return convertView;
    }
    
    protected View getViewInterests(int position, View convertView)
    {
        // A new grid is built on each call at full width and a fixed dimension height, using list
        // layout params; favourite sports are set only when a profile exists.
        ControlScrollFeedType mItemGrids = new ControlScrollFeedType(getContext());
        mItemGrids.setBackgroundColor(Color.WHITE);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dm_item_profile_scroll_feed_type_h);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        mItemGrids.setLayoutParams(lp);
        if (mUserInfo != null) {
            mItemGrids.setArrayFavSport(mUserInfo.getFav());
        }
        convertView = mItemGrids;
        return convertView;
    }
    
    protected View getViewBasicInfo(int position, View convertView)
    {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_basic_info, null);
        TextView itemTextView = (TextView) convertView.findViewById(R.id.id_value_1_item_profile_basic_info);
        // Sex 1 shows male and any other value shows female; with no profile data, the first value
        // keeps whatever text the layout gives it.
        if (mUserInfo != null && mUserInfo.getData() != null) {
            if (mUserInfo.getData().getSex() == 1) {
                itemTextView.setText(R.string.str_profile_gender_male);
            } else {
                itemTextView.setText(R.string.str_profile_gender_female);
            }
        }
        itemTextView = (TextView) convertView.findViewById(R.id.id_value_2_item_profile_basic_info);
        // Age is shown as stored text; a null or empty age falls back to the unknown string.
        if (mUserInfo != null && mUserInfo.getData() != null && !StringUtil.isEmptyOrNull(mUserInfo.getData().getAge())) {
            itemTextView.setText(mUserInfo.getData().getAge());
        } else {
            itemTextView.setText(R.string.str_unknow);
        }
        return convertView;
    }
    
    protected View getViewSignature(int position, View convertView)
    {
        int text_color = getContext().getResources().getColor(R.color.color_cell_subject);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);
        TextView itemTextView = new TextView(getContext());
        itemTextView.setTextColor(text_color);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemTextView.setPadding(padding, padding, padding, padding);
        itemTextView.setBackgroundResource(R.color.color_white);
        // A missing or empty signature shows the default signature string instead of a blank row.
        if (mUserInfo != null && !StringUtil.isEmptyOrNull(mUserInfo.getSign())) {
            itemTextView.setText(mUserInfo.getSign());
        } else {
            itemTextView.setText(R.string.str_profile_signature_default);
        }
        convertView = itemTextView;
        return convertView;
    }
    
    protected View getViewVerify(int position, View convertView)
    {
        int text_color = getContext().getResources().getColor(R.color.color_cell_subject);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);
        TextView itemTextView = new TextView(getContext());
        itemTextView.setTextColor(text_color);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        itemTextView.setPadding(padding, padding, padding, padding);
        // The guard repeats the check that made this row appear in getItemViewType; when it fails,
        // the TextView stays empty.
        if (mUserInfo != null && !StringUtil.isEmptyOrNull(mUserInfo.getVerify())) {
            itemTextView.setText(mUserInfo.getVerify());
        }
        convertView = itemTextView;
        return convertView;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Odd positions are always titles. Even positions map through the verify condition:
        // position 4 is basic info with verification and the signature without it. An even
        // position outside both tables falls through to a section.
        if (position % 2 == 1) {
            return _TYPE_SECTION;
        } else {
            if (mUserInfo != null && !StringUtil.isEmptyOrNull(mUserInfo.getVerify())) {
                if (position == 0) {
                    return _TYPE_VERIFY;
                } else if (position == 2) {
                    return _TYPE_INTERESTS;
                } else if (position == 4) {
                    return _TYPE_BASIC;
                } else if (position == 6) {
                    return _TYPE_SIGNATURE;
                }
            } else {
                if (position== 0) {
                    return _TYPE_INTERESTS;
                } else if (position== 2) {
                    return _TYPE_BASIC;
                } else if (position== 4) {
                    return _TYPE_SIGNATURE;
                }
            }
        }
        return _TYPE_SECTION;
    }
    
    @Override
    public int getViewTypeCount()
    {
        // Must cover every value getItemViewType returns, which runs from 0 to 4.
        return 6;
    }
}
