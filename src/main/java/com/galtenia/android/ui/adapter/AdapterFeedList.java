/*
 * Lists FeedDetail items, with an optional ad row at position 0 while a FeedAd is set. getCount
 * adds one for the ad, and getFeedDetail shifts positions back by one, so list positions and
 * backing-list indices differ whenever an ad is present. getItemViewType picks one of three
 * layouts: the ad row; a video row that stacks a ControlGalteniaCell under a ControlVideoView in
 * an inflated FrameLayout; or a plain cell. Like changes from any cell go through
 * onLikedStatusChangedAction, which copies them into the matching backing item by feed id and
 * refreshes the list.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedAd;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlGalteniaCell;
import com.galtenia.android.ui.control.ControlVideoView;

/**
 * 列表适配器
 *
 */
public class AdapterFeedList extends AdapterParentBase<FeedDetail> {

    /**
     * Type values must stay within 0 to getViewTypeCount() - 1, which is 0 to 2.
     */
    private static final int _TYPE_FEED_CELL = 0;
    private static final int _TYPE_FEED_AD = 1;
    private static final int _TYPE_FEED_VIDEO = 2;
    /**
     * The ad row exists only while this is non-null. setFeedAd does not refresh the list itself.
     */
    private FeedAd mFeedDetailAd = null;
    private ItemViewHolder mItemViewHolder;

    public AdapterFeedList(Context ctx) {
        super(ctx);
    }

    public void setFeedAd(FeedAd feedAd) {
        this.mFeedDetailAd = feedAd;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == _TYPE_FEED_AD) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_cell_ad, null);
                // The ad is read at click time, so the listener follows later setFeedAd calls.
                // Nothing happens when the link type is null or empty.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFeedDetailAd != null && !StringUtil.isEmptyOrNull(mFeedDetailAd.getLink_type())) {
                            String title = mFeedDetailAd.getTitle();
                            String linkType = mFeedDetailAd.getLink_type();
                            String linkValue = mFeedDetailAd.getLink_value();
                            JumpRouterActionUtil.openActivityLinkType(getContext(), linkType, linkValue, title);
                        }
                    }
                });
                ItemViewHolderAd holder = new ItemViewHolderAd();
                holder.mItemCircleImageView = (LoadableImageView) convertView.findViewById(R.id.id_icon_item_feed_cell_ad);
                holder.mItemTitle = (TextView) convertView.findViewById(R.id.id_title_item_feed_cell_ad);
                holder.mItemDescription = (TextView) convertView.findViewById(R.id.id_desc_item_feed_cell_ad);
                convertView.setTag(holder);
            }
            // 更新视图数据
            ItemViewHolderAd holder = (ItemViewHolderAd) convertView.getTag();
            if (mFeedDetailAd != null) {
                holder.mItemCircleImageView.load(mFeedDetailAd.getIcon());
                holder.mItemTitle.setText(mFeedDetailAd.getTitle());
                holder.mItemDescription.setText(mFeedDetailAd.getDescription() + "  ");
            }
        } else if (type == _TYPE_FEED_VIDEO) {
            // The position is shifted past the ad row when one is present.
            FeedDetail feedDetail = getFeedDetail(position);
            if (convertView == null) {
                ControlGalteniaCell cell = new ControlGalteniaCell(getContext());
                cell.setBackgroundResource(R.color.color_white);
                // Every cell sends like changes back to this adapter so the backing list stays in
                // step.
                cell.setLikedStatusChangeListener(new ControlGalteniaCell.LikedStatusChangeListener() {
                    @Override
                    public void onLikedStatusChanged(int feedId, FeedDetail feedDetail) {
                        onLikedStatusChangedAction(feedId, feedDetail);
                    }
                });
                // Adding the cell at index 0 places it beneath the group's existing children,
                // since a FrameLayout draws later children on top.
                FrameLayout group = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_feed_cell_group, null);
                ItemViewHolderVideo holder = new ItemViewHolderVideo();
                holder.mItemGalteniaCellVideo = (ControlVideoView) group.findViewById(R.id.id_video_item_feed_cell_group);
                group.addView(cell, 0);
                holder.mItemGalteniaCell = cell;
                convertView = group;
                convertView.setTag(holder);
            }
            // 更新视图数据
            ItemViewHolderVideo holder = (ItemViewHolderVideo) convertView.getTag();
            holder.mItemGalteniaCell.setFeedDetail(feedDetail);
            holder.mItemGalteniaCellVideo.setFeedDetail(feedDetail);
        } else {
            FeedDetail feedDetail = getFeedDetail(position);
            if (convertView == null) {
                ControlGalteniaCell cell = new ControlGalteniaCell(getContext());
                cell.setBackgroundResource(R.color.color_white);
                cell.setLikedStatusChangeListener(new ControlGalteniaCell.LikedStatusChangeListener() {
                    @Override
                    public void onLikedStatusChanged(int feedId, FeedDetail feedDetail) {
                        onLikedStatusChangedAction(feedId, feedDetail);
                    }
                });
                ItemViewHolder holder = new ItemViewHolder();
                holder.mItemGalteniaCell = cell;
                convertView = cell;
                convertView.setTag(holder);
            }
            // 更新视图数据
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            holder.mItemGalteniaCell.setFeedDetail(feedDetail);
        }
        return convertView;
    }

    /**
     * Finds the first item whose id matches by linear search, then copies the liked flag and the
     * liked users into it. The list is refreshed even when no id matches. A null list does
     * nothing.
     */
    public void onLikedStatusChangedAction(int feedId, FeedDetail feedDetail) {
        if (getArrayList() != null) {

            // 找到点赞的feedDetail
            int index = -1;
            for (int i = 0; i < getArrayList().size(); i++) {
                if (feedId == getArrayList().get(i).getId()) {
                    index = i;
                    break;
                }
            }

            // 点赞状态更新
            if (index >= 0) {
                getArrayList().get(index).setLiked(feedDetail.isLiked());
                getArrayList().get(index).setLiked_users(feedDetail.getLiked_users());
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // For example, 10 feed items plus an ad give 11 rows.
        int count = super.getCount();
        if (mFeedDetailAd != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * With an ad present, position 1 maps to item 0. Position 0 would map to -1, which is why
     * getItemViewType handles the ad row before calling this method.
     */
    public FeedDetail getFeedDetail(int position) {
        int cp = position;
        if (mFeedDetailAd != null) {
            cp = position - 1;
        }
        return getItem(cp);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = _TYPE_FEED_CELL;
        // The ad row is only ever position 0. Every other row is a video row when its category
        // equals CAT_VIDEO, and a plain cell otherwise.
        if (mFeedDetailAd != null && position == 0) {
            viewType = _TYPE_FEED_AD;
        } else {
            FeedDetail feedDetail = getFeedDetail(position);
            if (feedDetail.getCat() == ControlGalteniaCell.CAT_VIDEO) { //视频
                viewType = _TYPE_FEED_VIDEO;
            } else {
                viewType = _TYPE_FEED_CELL;
            }
        }
        return viewType;
    }

    /**
     * Holder for plain rows, where the cell itself is the row view.
     */
    public static class ItemViewHolder {
        public ControlGalteniaCell mItemGalteniaCell;
    }

    public static class ItemViewHolderAd {
        public LoadableImageView mItemCircleImageView;
        public TextView mItemTitle;
        public TextView mItemDescription;
    }

    /**
     * Holder for video rows; both controls are bound to the same FeedDetail.
     */
    public static class ItemViewHolderVideo {
        public ControlGalteniaCell mItemGalteniaCell;
        public ControlVideoView mItemGalteniaCellVideo;
    }
}
