/*
 * Shows a grid as a list of rows, where each CacheAdsFeedGrid row fills up to three square image
 * slots, one per FeedDetail. The view type is the number of non-null column slots, and each type
 * builds an AdsFeedGridCell with that many image views, so recycled rows always have a matching
 * child count. Cell widths are computed when a cell is constructed, so setMetricsWidth must be
 * called before the list creates its first rows. Each image carries its FeedDetail as a tag, and
 * tapping it opens that feed's comments.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtenia.android.R;
import com.galtenia.android.model.CacheAdsFeedGrid;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;

/**
 * 圈子的适配器
 *
 */
public class AdapterFeedGrid extends AdapterParentBase<CacheAdsFeedGrid> {


    /**
     * These values equal both the column count and the numbers getItemViewType can return for one
     * to three filled slots.
     */
    private static final int _TYPE_COLUMN_1 = 1;
    private static final int _TYPE_COLUMN_2 = 2;
    private static final int _TYPE_COLUMN_3 = 3;
    /**
     * Available row width in pixels; it stays 0 until setMetricsWidth is called, and initControl
     * reads it.
     */
    private int mMetricsWidth = 0;

    public AdapterFeedGrid(Context ctx) {
        super(ctx);

    }

    public void setMetricsWidth(int width) {
        this.mMetricsWidth = width;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        ItemViewHolderColumn3 holderColumn3 = null;
        ItemViewHolderColumn2 holderColumn2 = null;
        ItemViewHolderColumn1 holderColumn1 = null;

        // A new cell gets one image view per column, and the holder for its type is stored as the
        // tag.
        if (convertView == null) {
            switch (viewType) {
                case _TYPE_COLUMN_1: {
                    AdsFeedGridCell feedItemCell = new AdsFeedGridCell(getContext(), 1);
                    feedItemCell.setClickable(true);
                    convertView = feedItemCell;
                    holderColumn1 = new ItemViewHolderColumn1();
                    holderColumn1.mItemFeedGridCell = feedItemCell;
                    convertView.setTag(holderColumn1);
                    break;
                }
                case _TYPE_COLUMN_2: {
                    AdsFeedGridCell feedItemCell = new AdsFeedGridCell(getContext(), 2);
                    feedItemCell.setClickable(true);
                    convertView = feedItemCell;
                    holderColumn2 = new ItemViewHolderColumn2();
                    holderColumn2.mItemFeedGridCell = feedItemCell;
                    convertView.setTag(holderColumn2);
                    break;
                }
                case _TYPE_COLUMN_3: {
                    AdsFeedGridCell feedItemCell = new AdsFeedGridCell(getContext(), 3);
                    feedItemCell.setClickable(true);
                    convertView = feedItemCell;
                    holderColumn3 = new ItemViewHolderColumn3();
                    holderColumn3.mItemFeedGridCell = feedItemCell;
                    convertView.setTag(holderColumn3);
                    break;
                }
            }
        } else {
            // The list recycles a view only into a row of the same type, so casting the tag by
            // viewType matches the holder created for it.
            switch (viewType) {
                case _TYPE_COLUMN_1: {
                    holderColumn1 = (ItemViewHolderColumn1) convertView.getTag();
                    break;
                }
                case _TYPE_COLUMN_2: {
                    holderColumn2 = (ItemViewHolderColumn2) convertView.getTag();
                    break;
                }
                case _TYPE_COLUMN_3: {
                    holderColumn3 = (ItemViewHolderColumn3) convertView.getTag();
                    break;
                }
            }
        }

        // 更新视图数据
        CacheAdsFeedGrid cacheAdsFeedGrid = getItem(position);
        // Binding always goes through the cell; only the holder class differs by type.
        switch (viewType) {
            case _TYPE_COLUMN_1: {
                holderColumn1.mItemFeedGridCell.setCacheAdsFeedGrid(cacheAdsFeedGrid);
                break;
            }
            case _TYPE_COLUMN_2: {
                holderColumn2.mItemFeedGridCell.setCacheAdsFeedGrid(cacheAdsFeedGrid);
                break;
            }
            case _TYPE_COLUMN_3: {
                holderColumn3.mItemFeedGridCell.setCacheAdsFeedGrid(cacheAdsFeedGrid);
                break;
            }
        }
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        CacheAdsFeedGrid cacheFeedGrid = getItem(position);
        int typeCount = 0;
        if (cacheFeedGrid.mCacheAdsGalteniaColumn1 != null) {
            typeCount++;
        }
        if (cacheFeedGrid.mCacheAdsGalteniaColumn2 != null) {
            typeCount++;
        }
        if (cacheFeedGrid.mCacheAdsGalteniaColumn3 != null) {
            typeCount++;
        }
        return typeCount;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * 视图单元，水平排列的图片视图
     */
    public class AdsFeedGridCell extends LinearLayout {
        /**
         * The value 16 applies only until initControl overwrites it with the dimension resource.
         */
        private int mFeedGridSpace = 16;

        public AdsFeedGridCell(Context context, int columnCount) {
            super(context);
            initControl(columnCount);
        }

        public void initControl(int columnCount) {
            mFeedGridSpace = getResources().getDimensionPixelSize(R.dimen.dm_feed_grid_space);
            // The width minus four gaps (left padding, two between images, right padding) is split
            // three ways and rounded up. Width 1080 with gap 16 leaves 1016, so 338 remainder 2
            // becomes 339, and a full row then takes 1081 pixels.
            int itemWidth = (mMetricsWidth - mFeedGridSpace * 4) / 3;
            int itemSpace = (mMetricsWidth - mFeedGridSpace * 4) % 3;
            if (itemSpace != 0) {
                itemWidth += 1;
            }
            for (int i = 0; i < columnCount; i++) {
                LoadableImageView mImageView = new LoadableImageView(getContext());
                mImageView.setMaxRequiredHeight(itemWidth + 10);
                mImageView.setMaxRequiredWidth(itemWidth + 10);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Reads the FeedDetail tag set in setCacheAdsFeedUnit; an image that was never
                // bound has no tag and ignores taps.
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            FeedDetail feedDetail = (FeedDetail) v.getTag();
                            JumpRouterActionUtil.openActivityFeedComments(getContext(), feedDetail, false, false);
                        }
                    }

                });
                // Slots are square, and every image after the first gets the gap as its left
                // margin.
                LayoutParams params = new LayoutParams(itemWidth, itemWidth);
                if (i != 0) {
                    params.leftMargin = mFeedGridSpace;
                }
                this.addView(mImageView, params);
            }
            // With no bottom padding, the space between rows comes from the next row's top
            // padding.
            this.setPadding(mFeedGridSpace, mFeedGridSpace, mFeedGridSpace, 0);
        }

        /**
         * Each slot maps to a fixed child index. A null grid leaves every image untouched.
         */
        public void setCacheAdsFeedGrid(CacheAdsFeedGrid cacheAdsFeedGrid) {
            if (cacheAdsFeedGrid != null) {
                setCacheAdsFeedUnit(cacheAdsFeedGrid.mCacheAdsGalteniaColumn1, 0);
                setCacheAdsFeedUnit(cacheAdsFeedGrid.mCacheAdsGalteniaColumn2, 1);
                setCacheAdsFeedUnit(cacheAdsFeedGrid.mCacheAdsGalteniaColumn3, 2);
            }
        }


        protected void setCacheAdsFeedUnit(FeedDetail feedDetail, int columnNum) {
            // The slot is skipped when its detail is null or the cell has no child at that index,
            // so the image keeps its previous tag and picture.
            if (feedDetail != null && getChildAt(columnNum) != null) {
                LoadableImageView mImageView = (LoadableImageView) getChildAt(columnNum);
                mImageView.setTag(feedDetail);
                // The tag is set even when there is no picture, so the slot can still be tapped.
                if (feedDetail.getPic() != null) {
                    mImageView.load(feedDetail.getPic().getUrl_small());
                }
            }
        }
    }

    /**
     * One holder class per column count, chosen by view type in getView.
     */
    public static class ItemViewHolderColumn1 {
        public AdsFeedGridCell mItemFeedGridCell;
    }

    public static class ItemViewHolderColumn2 {
        public AdsFeedGridCell mItemFeedGridCell;
    }

    public static class ItemViewHolderColumn3 {
        public AdsFeedGridCell mItemFeedGridCell;
    }
}
