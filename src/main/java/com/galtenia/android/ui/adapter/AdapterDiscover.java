/*
 * Feeds a discovery list with three kinds of rows: one large event per row, small events paired
 * two per row, and one tag per row showing its name and three feed images. getCount builds the row
 * boundaries mPositionBig and mPositionSmall, and getItemViewType and the bind methods rely on
 * them, so counts must be taken after each setDiscoveryData and before any row is bound. Clicks
 * from every row arrive at onClick, which reads the model stored in the view's tag and opens the
 * matching screen.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.sdk.pojo.DiscoveryData;
import com.galtenia.android.sdk.pojo.DiscoveryEvent;
import com.galtenia.android.sdk.pojo.DiscoveryTags;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ScaleLoadableImageView;

/**
 * 说明：发现适配器
 */

public class AdapterDiscover extends AdapterParentBase<String> implements View.OnClickListener {

    /**
     * Row types in list order; getViewTypeCount reports three, so ListView recycles each row only
     * into a view of its own layout.
     */
    private static final int TYPE_DISCOVER_COLUMN_1 = 0;
    private static final int TYPE_DISCOVER_COLUMN_2 = 1;
    private static final int TYPE_DISCOVER_COLUMN_3 = 2;

    public static final String PREFIX_HASHTAG = "#";

    /**
     * Written by getCount: rows below mPositionBig are large events, rows below mPositionSmall are
     * small pairs, and the rest are tags. Both stay -1 until the first count.
     */
    private int mPositionBig = -1;
    private int mPositionSmall = -1;

    /**
     * Both are pixels: the gap comes from a dimension in the constructor and the width from
     * setMatrixWidth. They are used only when a row view is first inflated, so a later width
     * change does not resize recycled rows.
     */
    private int mDividerSpace = 8;
    private int mMatrixWidth = 480;

    private DiscoveryData mDiscoveryData = null;

    public AdapterDiscover(Context ctx) {
        super(ctx);
        mDividerSpace = ctx.getResources().getDimensionPixelSize(R.dimen.dm_feed_grid_space);
    }

    public void setMatrixWidth(int width) {
        mMatrixWidth = width;
    }

    public void setDiscoveryData(DiscoveryData discoveryData) {
        this.mDiscoveryData = discoveryData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 2 big, 5 small and 3 tags give mPositionBig 2, mPositionSmall 4 and 7 rows.
        int count = 0;
        if (mDiscoveryData != null) {
            if (mDiscoveryData.getBig() != null) {
                count = mDiscoveryData.getBig().size();
            }
            mPositionBig = count;
            if (mDiscoveryData.getSmall() != null) {
                int smallCount = mDiscoveryData.getSmall().size();
                // Integer division drops an odd last small event, e.g. 5 events give 2 rows and
                // the fifth is not shown.
                smallCount = smallCount / 2; // 每一列为两条数据
                count += smallCount;
            }
            mPositionSmall = count;
            if (mDiscoveryData.getTags() != null) {
                count += mDiscoveryData.getTags().size();
            }
        }
        return count;
    }

    /**
     * Routes clicks from the given views to onClick; this runs once per view when the row is
     * inflated, while the tag that onClick reads is reset on every bind.
     */
    public void setOnClickListener(View... views) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag, or with a tag of another type, do nothing.
        if (v.getTag() != null) {
            if (v.getTag() instanceof DiscoveryEvent) {
                DiscoveryEvent disEvent = (DiscoveryEvent) v.getTag();
                String linkType = disEvent.getLink_type();
                String linkValue = disEvent.getLink_value();
                String title = disEvent.getName();
                JumpRouterActionUtil.openActivityLinkType(getContext(), linkType, linkValue, title);
            } else if (v.getTag()instanceof DiscoveryTags) {
                DiscoveryTags disTags = (DiscoveryTags) v.getTag();
                // Only the tag's id and name are passed on to the tag feed screen.
                TagFeedInfo tagFeedInfo = new TagFeedInfo();
                tagFeedInfo.id = disTags.getId();
                tagFeedInfo.name = disTags.getName();
                JumpRouterActionUtil.openActivityTagFeedsAction(getContext(), tagFeedInfo);
            } else if (v.getTag()instanceof FeedDetail) {
                // Reached from the three feed images of a tag row, whose tags are FeedDetail
                // entries.
                FeedDetail feedDetail = (FeedDetail) v.getTag();
                JumpRouterActionUtil.openActivityFeedComments(getContext(), feedDetail, false, false);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each type has its own layout and holder, so the holder cast in each bind method matches
        // the recycled view.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DISCOVER_COLUMN_1:
                convertView = getViewDiscoverGridColumn1(position, convertView);
                break;
            case TYPE_DISCOVER_COLUMN_2:
                convertView = getViewDiscoverGridColumn2(position, convertView);
                break;
            case TYPE_DISCOVER_COLUMN_3:
                convertView = getViewDiscoverGridColumn3(position, convertView);
                break;
        }
        return convertView;
    }

    public View getViewDiscoverGridColumn1(int position, View convertView) {
        ItemViewHolderColumn1 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_colum_1, null);

            holder = new ItemViewHolderColumn1();
            holder.mItemViewImage = (ScaleLoadableImageView) convertView.findViewById(R.id.id_image_item_discover);
            holder.mItemViewImage.setMaxRequiredSize(640, 300);
            holder.mItemViewImage.setImageDisplaySize(640, 300);
            holder.mItemViewName = (TextView) convertView.findViewById(R.id.id_name_item_discover);
            holder.mItemViewDesc = (TextView) convertView.findViewById(R.id.id_desc_item_discover);

            setOnClickListener(holder.mItemViewImage);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolderColumn1) convertView.getTag();
        }

        // Large rows map one to one onto the big list, so position is the index.
        DiscoveryEvent disEvent = mDiscoveryData.getBig().get(position);

        holder.mItemViewImage.load(disEvent.getPic());
        holder.mItemViewImage.setTag(disEvent);
        holder.mItemViewName.setText(disEvent.getName());
        holder.mItemViewDesc.setText(disEvent.getDesc());

        return convertView;
    }

    public View getViewDiscoverGridColumn2(int position, View convertView) {
        ItemViewHolderColumn2 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_colum_2, null);

            holder = new ItemViewHolderColumn2();
            holder.mItemViewImage = (ScaleLoadableImageView) convertView.findViewById(R.id.id_image_item_discover);
            holder.mItemViewImage.setMaxRequiredSize(400, 240);
            holder.mItemViewImage.setImageDisplaySize(640, 300);
            holder.mItemViewName = (TextView) convertView.findViewById(R.id.id_name_item_discover);
            holder.mItemViewDesc = (TextView) convertView.findViewById(R.id.id_desc_item_discover);

            holder.mItemViewImage2 = (ScaleLoadableImageView) convertView.findViewById(R.id.id_image_2_item_discover);
            holder.mItemViewImage2.setMaxRequiredSize(400, 240);
            holder.mItemViewImage2.setImageDisplaySize(640, 300);
            holder.mItemViewName2 = (TextView) convertView.findViewById(R.id.id_name_2_item_discover);
            holder.mItemViewDesc2 = (TextView) convertView.findViewById(R.id.id_desc_2_item_discover);

            // Two equal squares with three gaps; space is the leftover split into three and
            // rounded up. Example: width 480 and gap 8 give (480-24)/2 = 228 and space 24/3 = 8;
            // width 481 gives 228 and 25/3 rounded up to 9.
            int width = (mMatrixWidth - mDividerSpace * 3) / 2;
            int space = (mMatrixWidth - width * 2) % 3 == 0 ? (mMatrixWidth - width * 2) / 3 : (mMatrixWidth - width * 2) / 3 + 1;

            // L
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mItemViewImage.getLayoutParams();
            lp.height = width;
            lp.width = width;
            // The left image has no left margin; only the right one is offset by space.
            lp.leftMargin = 0;
            holder.mItemViewImage.setLayoutParams(lp);

            // R
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.mItemViewImage2.getLayoutParams();
            lp2.height = width;
            lp2.width = width;
            lp2.leftMargin = space;
            holder.mItemViewImage2.setLayoutParams(lp2);

            setOnClickListener(holder.mItemViewImage, holder.mItemViewImage2);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolderColumn2) convertView.getTag();
        }

        // 每行两条数据，起始下标为行号的两倍
        int smallItemNum = position - mPositionBig;
        // Worked example: with mPositionBig 2, position 2 gives 0 and position 3 gives 1 + 1 = 2,
        // so row n shows indexes 2n and 2n + 1.
        if (position > mPositionBig) {
            smallItemNum = smallItemNum + (position - mPositionBig);
        }

        int vposition = smallItemNum;
        // getCount only creates rows for full pairs, so both indexes fall inside the list for any
        // row it counted.
        if (vposition < mDiscoveryData.getSmall().size()) {
            DiscoveryEvent disEvent = mDiscoveryData.getSmall().get(vposition);
            holder.mItemViewImage.load(disEvent.getPic());
            holder.mItemViewImage.setTag(disEvent);
            holder.mItemViewName.setText(disEvent.getName());
            holder.mItemViewDesc.setText(disEvent.getDesc());
        }

        vposition = smallItemNum + 1;
        if (vposition < mDiscoveryData.getSmall().size()) {
            DiscoveryEvent disEvent = mDiscoveryData.getSmall().get(vposition);
            holder.mItemViewImage2.load(disEvent.getPic());
            holder.mItemViewImage2.setTag(disEvent);
            holder.mItemViewName2.setText(disEvent.getName());
            holder.mItemViewDesc2.setText(disEvent.getDesc());
        }

        return convertView;
    }

    public View getViewDiscoverGridColumn3(int position, View convertView) {
        ItemViewHolderColumn3 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_colum_3, null);

            holder = new ItemViewHolderColumn3();
            holder.mItemViewName = (TextView) convertView.findViewById(R.id.id_name_item_discover);

            holder.mItemViewImage = (ScaleLoadableImageView) convertView.findViewById(R.id.id_feed_1_item_discover);
            holder.mItemViewImage.setMaxRequiredSize(240, 240);
            holder.mItemViewImage.setImageDisplaySize(1, 1);

            holder.mItemViewImage2 = (ScaleLoadableImageView) convertView.findViewById(R.id.id_feed_2_item_discover);
            holder.mItemViewImage2.setMaxRequiredSize(240, 240);
            holder.mItemViewImage2.setImageDisplaySize(1, 1);

            holder.mItemViewImage3 = (ScaleLoadableImageView) convertView.findViewById(R.id.id_feed_3_item_discover);
            holder.mItemViewImage3.setMaxRequiredSize(240, 240);
            holder.mItemViewImage3.setImageDisplaySize(1, 1);

            // Three squares with four gaps; the leftover is split into four and rounded up.
            // Example: width 480 and gap 8 give (480-32)/3 = 149 and 33/4 rounded up to 9, so the
            // margins are 8, 9 and 9 on the left and 8 on the right.
            int width = (mMatrixWidth - mDividerSpace * 4) / 3;
            int space = (mMatrixWidth - width * 3) % 4 == 0 ? (mMatrixWidth - width * 3) / 4 : (mMatrixWidth - width * 3) / 4 + 1;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mItemViewImage.getLayoutParams();
            lp.height = width;
            lp.width = width;
            lp.leftMargin = mDividerSpace;
            holder.mItemViewImage.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.mItemViewImage2.getLayoutParams();
            lp2.height = width;
            lp2.width = width;
            lp2.leftMargin = space;
            holder.mItemViewImage2.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.mItemViewImage3.getLayoutParams();
            lp4.height = width;
            lp4.width = width;
            lp4.leftMargin = space;
            lp4.rightMargin = mDividerSpace;
            holder.mItemViewImage3.setLayoutParams(lp4);

            // The name and all three images are clickable; the name carries the DiscoveryTags, and
            // each image carries its feed.
            setOnClickListener(holder.mItemViewName, holder.mItemViewImage, holder.mItemViewImage2, holder.mItemViewImage3);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolderColumn3) convertView.getTag();
        }

        // Tag rows follow the small rows, e.g. with mPositionSmall 4, position 4 is tag 0.
        int vpos = position - mPositionSmall;
        DiscoveryTags disTags = mDiscoveryData.getTags().get(vpos);

        // The name is shown after the "#" prefix, e.g. "food" becomes "#food".
        holder.mItemViewName.setText(PREFIX_HASHTAG + disTags.getName());
        holder.mItemViewName.setTag(disTags);

        // Each tag must hold at least three feeds, or get throws.
        holder.mItemViewImage.load(disTags.getFeeds().get(0).getPic().getUrl());
        holder.mItemViewImage.setTag(disTags.getFeeds().get(0));

        holder.mItemViewImage2.load(disTags.getFeeds().get(1).getPic().getUrl());
        holder.mItemViewImage2.setTag(disTags.getFeeds().get(1));

        holder.mItemViewImage3.load(disTags.getFeeds().get(2).getPic().getUrl());
        holder.mItemViewImage3.setTag(disTags.getFeeds().get(2));

        return convertView;
    }

    /**
     * Must match the three type constants, which run from 0 to 2 as ListView requires.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        return position < mPositionBig ? TYPE_DISCOVER_COLUMN_1 : (position < mPositionSmall ? TYPE_DISCOVER_COLUMN_2 : TYPE_DISCOVER_COLUMN_3);
    }

    /**
     * Cached views for a large row, stored in the row's tag so a recycled row skips findViewById.
     */
    public static class ItemViewHolderColumn1 {

        public TextView mItemViewName;

        public TextView mItemViewDesc;

        public ScaleLoadableImageView mItemViewImage;
    }

    /**
     * Left and right halves of a small-event row; fields ending in 2 belong to the right image.
     */
    public static class ItemViewHolderColumn2 {

        public TextView mItemViewName;

        public TextView mItemViewDesc;

        public ScaleLoadableImageView mItemViewImage;

        public TextView mItemViewName2;

        public TextView mItemViewDesc2;

        public ScaleLoadableImageView mItemViewImage2;
    }

    /**
     * Holds the tag name view and the three feed image views of a tag row.
     */
    public static class ItemViewHolderColumn3 {

        public TextView mItemViewName;

        public ScaleLoadableImageView mItemViewImage;

        public ScaleLoadableImageView mItemViewImage2;

        public ScaleLoadableImageView mItemViewImage3;
    }
}
