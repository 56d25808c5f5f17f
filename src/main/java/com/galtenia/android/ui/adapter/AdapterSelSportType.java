/*
 * Builds the rows of a grouped sport-type picker from GroupLvSportType items, where level 0 items
 * become group title rows and level 1 items become rows holding one or two sport-type icons.
 * Tapping an icon opens the add-tag screen through JumpRouterActionUtil. That call passes the
 * picture path and size stored by setPictureInfo along with the tapped sport type. Title rows are
 * disabled so only the icon rows respond to touch.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.model.GroupLvSportType;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.ui.JumpRouterActionUtil;

public class AdapterSelSportType extends AdapterParentBase<GroupLvSportType> {
    /**
     * Picture details handed to the add-tag screen on every icon tap. They stay null and zero
     * until setPictureInfo is called, so it should run before the user can tap an icon.
     */
    private String picPath;
    private int picWidth;
    private int picHeight;

    public AdapterSelSportType(Context ctx) {
        super(ctx);
    }

    public void setPictureInfo(String pPicPath, int pPicWidth,int pPicHeight){
        this.picPath = pPicPath;
        this.picWidth = pPicWidth;
        this.picHeight = pPicHeight;
    }

    /**
     * Each call inflates a fresh layout and ignores the recycled convertView, so state set on an
     * earlier row never carries over. For example, the right icon hidden for an odd last row
     * cannot leak into a later full row. Any level other than 0 or 1 matches no case and returns
     * convertView as passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GroupLvSportType itemData = getItem(position);
        switch (itemData.getItemLevel()) {
            case 0: {
                // The layout is inflated with a null parent, so the list lays the row out with
                // default layout params instead of the root's own.
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_sel_sport_type_title, null);
                ItemViewHolderGroup holderGroup = new ItemViewHolderGroup();
                holderGroup.mTvGroupTitle = (TextView) convertView
                        .findViewById(R.id.id_tv_sel_sport_type_item_title_sel_st);
                convertView.setTag(holderGroup);

                holderGroup.mTvGroupTitle.setText(itemData.getGroupName());

                break;
            }
            case 1: {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_sel_sport_type_content, null);
                ItemViewHolderItem holderItem = new ItemViewHolderItem();
                holderItem.mItemImageLeft = (LoadableImageView) convertView
                        .findViewById(R.id.id_liv_sport_type_left_item_sel_st);
                holderItem.mItemImageRight = (LoadableImageView) convertView
                        .findViewById(R.id.id_liv_sport_type_right_item_sel_st);
                convertView.setTag(holderItem);

                holderItem.mItemImageLeft.setIfNeedDefaultImage(false);
                holderItem.mItemImageRight.setIfNeedDefaultImage(false);

                // The listener captures the final itemData, and it reads picPath, picWidth and
                // picHeight at tap time rather than at bind time. A later setPictureInfo call
                // therefore affects rows that are already on screen.
                holderItem.mItemImageLeft.load(itemData.getSportType1()
                        .getIcon());
                holderItem.mItemImageLeft
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JumpRouterActionUtil
                                        .openActivityAddTag(mContext,
                                                picPath,
                                                picWidth,
                                                picHeight,
                                                itemData.getSportType1());
                            }
                        });
                // A level 1 item may hold only one sport type. In that case the second slot is
                // null, and the right image is cleared, made unclickable and hidden with INVISIBLE
                // so the left icon keeps its place in the row.
                if (itemData.getSportType2() != null) {
                    holderItem.mItemImageRight.load(itemData.getSportType2()
                            .getIcon());
                    holderItem.mItemImageRight
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    JumpRouterActionUtil
                                            .openActivityAddTag(mContext,
                                                    picPath,
                                                    picWidth,
                                                    picHeight,
                                                    itemData.getSportType2());
                                }
                            });
                } else {
                    holderItem.mItemImageRight.load(null);
                    holderItem.mItemImageRight.setOnClickListener(null);
                    holderItem.mItemImageRight.setVisibility(View.INVISIBLE);
                }

                break;
            }
        }

        return convertView;
    }

    /**
     * Title rows return false so the list treats them as non-selectable headers. Every other row
     * defers to the base class.
     */
    @Override
    public boolean isEnabled(int position) {
        GroupLvSportType itemData = getItem(position);
        if (itemData.getItemLevel() == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    public static class ItemViewHolderGroup {
        public TextView mTvGroupTitle;
    }

    public static class ItemViewHolderItem {
        public LoadableImageView mItemImageLeft;
        public LoadableImageView mItemImageRight;
    }
}
