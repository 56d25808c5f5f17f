/*
 * Flattens a list of recommendation groups into the rows of one list adapter: each group gives a
 * header row with its name, followed by one row per recommended user. setArrayList records where
 * each header sits and how many rows there are in all. getSectionIndex, getItemViewType and
 * getView use those header positions to map any list position back to its group and user. User
 * rows come in two view types: a plain one, and one that adds up to three square feed thumbnails
 * sized from the matrix width. Tapping an avatar opens that user's space, tapping a thumbnail
 * opens the feed's comments, and follow-state changes are written back into the user model so
 * rebound rows show the new relationship.
 */
package com.galtenia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RecommendFriend;
import com.galtenia.android.sdk.pojo.RecommendUserInfoList;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.control.ControlFollowerAction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint hint to use a sparse array for the Integer-keyed HashMap of header
 * positions.
 */
@SuppressLint("UseSparseArrays")
public class AdapterFriendRecommend extends AdapterParentBase<RecommendUserInfoList> implements OnClickListener {
    /**
     * View type ids; ListView requires them to lie between 0 and getViewTypeCount() - 1, so the
     * values 0, 1 and 2 match the count of 3.
     */
    private static final int _TYPE_SECTION = 0;
    private static final int _TYPE_USER_RELATION = 1;
    private static final int _TYPE_USER_RELATION_FEED = 2;

    /**
     * Maps each header row's position in the flattened list to its group; a position is a header
     * exactly when it is a key here.
     */
    private HashMap<Integer, RecommendUserInfoList> mRecommendUserInfoList;
    /**
     * Header positions in ascending order, as added by setArrayList; getSectionIndex scans it to
     * find a row's group.
     */
    private ArrayList<Integer> mArraySectionIndex;

    /**
     * Set in getView to the users of the group of the row being bound.
     */
    private ArrayList<RecommendFriend> mRecommendFriendList;

    /**
     * Number of rows in the list: one header per group plus one per user.
     */
    private int mTotalCount;
    /**
     * Pixel gap between feed thumbnails, read from a dimension resource.
     */
    private int mDividerSpace;

    /**
     * Width in pixels that the three thumbnails share; 480 until setMatrixWidth is called.
     */
    private int mMatrixWidth;

    public AdapterFriendRecommend(Context ctx) {
        super(ctx);
        mRecommendUserInfoList = null;
        mArraySectionIndex = null;
        mTotalCount = 0;
        mMatrixWidth = 480;

        mRecommendUserInfoList = new HashMap<Integer, RecommendUserInfoList>();
        mArraySectionIndex = new ArrayList<Integer>();

        mDividerSpace = ctx.getResources().getDimensionPixelSize(R.dimen.dm_feed_grid_space);
    }

    /**
     * Only feed rows inflated after this call use the new width, because thumbnail sizes are
     * computed once, when a row view is first created, and recycled rows keep theirs.
     */
    public void setMatrixWidth(int width) {
        mMatrixWidth = width;
    }

    /**
     * Copies a recommended user's profile fields into the cache model that is passed when opening
     * the user space; the numeric id becomes a string.
     */
    public CacheUserInfo getCacheUserInfo(RecommendFriend userInfo) {
        CacheUserInfo cacheUserInfo = new CacheUserInfo();
        cacheUserInfo.id = String.valueOf(userInfo.getId());
        cacheUserInfo.name = userInfo.getNickname();
        cacheUserInfo.avatarUrl = userInfo.getAvatar();
        cacheUserInfo.photoCount = userInfo.getFeed_count();
        cacheUserInfo.fansCount = userInfo.getFans_count();
        cacheUserInfo.followerCount = userInfo.getFollow_count();
        cacheUserInfo.relationship = userInfo.getRelationship();
        return cacheUserInfo;
    }

    @Override
    public void setArrayList(ArrayList<RecommendUserInfoList> pArray) {
        // Starts with one row per group header; user counts are added in the loop. A null list
        // leaves the adapter empty.
        mTotalCount = pArray != null ? pArray.size() : 0;
        // Both indexes are rebuilt from scratch, so stale header positions from an earlier list
        // never remain.
        mRecommendUserInfoList.clear();
        mArraySectionIndex.clear();

        if (pArray != null) {
            int sectionIndex = 0;
            for (int i = 0; i < pArray.size(); i++) {
                RecommendUserInfoList lists = pArray.get(i);
                int usersCount = lists.getUsers().size();
                // The header sits at sectionIndex and its users follow right after it, so the next
                // header is usersCount + 1 rows later. Example: groups of 3 and 2 users give
                // headers at 0 and 4, users at 1-3 and 5-6, and mTotalCount 2 + 5 = 7. A group
                // with no users takes just its header row.
                mArraySectionIndex.add(sectionIndex);
                mRecommendUserInfoList.put(sectionIndex, lists);

                mTotalCount += usersCount;
                sectionIndex += usersCount + 1;
            }
        }

        // Makes the list re-read getCount and rebind its rows against the new layout.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Every position, header or not, resolves to the header at or before it, so userInfoList
        // is the row's group.
        int sectionIndex = getSectionIndex(position);
        RecommendUserInfoList userInfoList = mRecommendUserInfoList.get(sectionIndex);
        // 进行赋值
        mRecommendFriendList = userInfoList.getUsers();
        // lposition is 0 for the header and the user's index plus one otherwise; for example,
        // position 5 under the header at 4 gives lposition 1, which is user 0.
        int lposition = position - sectionIndex;
        switch (type) {
        case _TYPE_SECTION: {
            ItemViewHolderSection holderSection = null;

            // Header views are built in code rather than inflated; a recycled view of this type
            // already carries its holder in the tag.
            if (convertView == null) {
                int color = getContext().getResources().getColor(R.color.color_cell_subject);
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);

                TextView itemTextView = new TextView(getContext());
                itemTextView.setTextColor(color);
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                itemTextView.setPadding(padding, padding, padding, padding);
                itemTextView.setBackgroundResource(R.color.color_profile_section_background);

                holderSection = new ItemViewHolderSection();
                holderSection.mItemTitle = itemTextView;

                convertView = itemTextView;
                convertView.setTag(holderSection);
            } else {
                holderSection = (ItemViewHolderSection) convertView.getTag();
            }

            // Headers are keyed by their own position, so the group name is looked up directly.
            if (mRecommendUserInfoList.containsKey(position)) {
                RecommendUserInfoList userInfo = mRecommendUserInfoList.get(position);
                String text = userInfo.getName();
                holderSection.mItemTitle.setText(text);
            }
            break;
        }
        case _TYPE_USER_RELATION: {
            ItemViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_relation, null);

                holder = new ItemViewHolder();

                // 头像设置点击事件
                holder.mItemCircleImageView = (ControlCircleImageView) convertView
                        .findViewById(R.id.id_avatar_item_users_follower);
                // The avatar's tag holds the user bound to this row and is refreshed on each bind,
                // so a recycled view opens the user it currently shows.
                holder.mItemCircleImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecommendFriend cacheUserProfile = (RecommendFriend) v.getTag();
                        JumpRouterActionUtil.openActivityUserSpace(getContext(), getCacheUserInfo(cacheUserProfile));
                    }
                });
                holder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_name_item_users_follower);
                holder.mItemTextViewContent = (TextView) convertView.findViewById(R.id.id_content_item_users_follower);

                // 关注行为
                holder.mItemFollowerAction = (ControlFollowerAction) convertView
                        .findViewById(R.id.id_action_item_users_follower);
                holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
                holder.mItemFollowerAction
                        .setFollowStatusChangedListener(new ControlFollowerAction.FollowStatusChangedListener() {

                            @Override
                            public void onFollowStatusChanged(int cposition, String accountId, String relationship) {
                                // The position reported back is the row's position, as set through
                                // setCurrentPosition; its group is found from it. Header rows and
                                // out-of-range values are ignored.
                                int section = getSectionIndex(cposition);
                                // The user index is the position minus the header position minus
                                // one: position 5 under the header at 4 is user 0. Writing into
                                // the model lets later binds show the new relationship.
                                if ((cposition > section) && (cposition < mTotalCount)) {
                                    mRecommendUserInfoList.get(section).getUsers().get(cposition - section - 1)
                                            .setRelationship(relationship);
                                }
                            }
                        });

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // lposition - 1 is the user's index within the group; getItemViewType has already
            // picked this type from the same user.
            RecommendFriend userInfo = userInfoList.getUsers().get(lposition - 1);
            if (userInfo != null) {
                holder.mItemCircleImageView.setTag(userInfo);
                holder.mItemCircleImageView.load(userInfo.getAvatar());

                holder.mItemTextViewName.setText(userInfo.getNickname());
                holder.mItemTextViewContent.setText(userInfo.getDesc());

                // The list position is handed to the follow control, which reports it back to the
                // status listener so it can locate this user.
                holder.mItemFollowerAction.setCurrentPosition(position);
                holder.mItemFollowerAction
                        .setFollowerActionParams(String.valueOf(userInfo.getId()), userInfo.getRelationship());
            }
            break;
        }
        case _TYPE_USER_RELATION_FEED: {
            ItemViewHolderFeed holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_relation_feed, null);

                holder = new ItemViewHolderFeed();

                // 头像设置点击事件
                holder.mItemCircleImageView = (ControlCircleImageView) convertView
                        .findViewById(R.id.id_avatar_item_users_follower);
                // Same avatar handling as in the plain user row.
                holder.mItemCircleImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RecommendFriend cacheUserProfile = (RecommendFriend) v.getTag();
                        JumpRouterActionUtil.openActivityUserSpace(getContext(), getCacheUserInfo(cacheUserProfile));
                    }
                });
                holder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_name_item_users_follower);
                holder.mItemTextViewContent = (TextView) convertView.findViewById(R.id.id_content_item_users_follower);

                // 关注行为
                holder.mItemFollowerAction = (ControlFollowerAction) convertView
                        .findViewById(R.id.id_action_item_users_follower);
                holder.mItemFollowerAction.setSceneUse(ControlFollowerAction._SCENE_LIST);
                holder.mItemFollowerAction
                        .setFollowStatusChangedListener(new ControlFollowerAction.FollowStatusChangedListener() {

                            @Override
                            public void onFollowStatusChanged(int cposition, String accountId, String relationship) {
                                // Same write-back as in the plain user row: the reported position
                                // is mapped to its group and user index.
                                int section = getSectionIndex(cposition);
                                if ((cposition > section) && (cposition < mTotalCount)) {
                                    mRecommendUserInfoList.get(section).getUsers().get(cposition - section - 1)
                                            .setRelationship(relationship);
                                }
                            }
                        });

                // 图片
                int gridWidth = (mMatrixWidth - mDividerSpace * 2) / 3;
                int leftMargin = 0;
                if (((mMatrixWidth - gridWidth * 3) % 2) == 0) {
                    leftMargin = (mMatrixWidth - gridWidth * 3) / 2;
                } else {
                    leftMargin = (mMatrixWidth - gridWidth * 3) / 2 + 1;
                }

                // Thumbnail taps go to this adapter's onClick, which reads the FeedDetail stored
                // in the tapped view's tag.
                holder.mItemLoadImageFeed1 = (LoadableImageView) convertView
                        .findViewById(R.id.id_feed_1_item_users_follower);
                holder.mItemLoadImageFeed1.setOnClickListener(this);
                holder.mItemLoadImageFeed2 = (LoadableImageView) convertView
                        .findViewById(R.id.id_feed_2_item_users_follower);
                holder.mItemLoadImageFeed2.setOnClickListener(this);
                holder.mItemLoadImageFeed3 = (LoadableImageView) convertView
                        .findViewById(R.id.id_feed_3_item_users_follower);
                holder.mItemLoadImageFeed3.setOnClickListener(this);

                // The first square starts with no left margin; the other two are offset by the
                // computed margin.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mItemLoadImageFeed1
                        .getLayoutParams();
                lp.height = gridWidth;
                lp.width = gridWidth;
                lp.leftMargin = 0;
                holder.mItemLoadImageFeed1.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) holder.mItemLoadImageFeed2.getLayoutParams();
                lp.height = gridWidth;
                lp.width = gridWidth;
                lp.leftMargin = leftMargin;
                holder.mItemLoadImageFeed2.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) holder.mItemLoadImageFeed3.getLayoutParams();
                lp.height = gridWidth;
                lp.width = gridWidth;
                lp.leftMargin = leftMargin;
                holder.mItemLoadImageFeed3.setLayoutParams(lp);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolderFeed) convertView.getTag();
            }

            RecommendFriend userInfo = userInfoList.getUsers().get(lposition - 1);
            if (userInfo != null) {
                holder.mItemCircleImageView.setTag(userInfo);
                holder.mItemCircleImageView.load(userInfo.getAvatar());

                holder.mItemTextViewName.setText(userInfo.getNickname());
                holder.mItemTextViewContent.setText(userInfo.getDesc());

                holder.mItemFollowerAction.setCurrentPosition(position);
                holder.mItemFollowerAction
                        .setFollowerActionParams(String.valueOf(userInfo.getId()), userInfo.getRelationship());

                // The feed type is chosen when at least one feed exists; the second and third
                // images are hidden when the user has no such feed.
                FeedDetail feedDetail = userInfo.getFeeds().get(0);
                // Tags carry each thumbnail's feed so onClick opens the right one; a missing feed
                // leaves a null tag.
                holder.mItemLoadImageFeed1.setTag(feedDetail);
                holder.mItemLoadImageFeed1.load(feedDetail.getPic().getUrl());

                feedDetail = userInfo.getFeeds().size() > 1 ? userInfo.getFeeds().get(1) : null;
                holder.mItemLoadImageFeed2.setTag(feedDetail);
                // INVISIBLE rather than GONE keeps the empty square's space, so the other
                // thumbnails stay in place; loading null replaces any image left over from the
                // view's previous user.
                holder.mItemLoadImageFeed2.setVisibility(feedDetail != null ? View.VISIBLE : View.INVISIBLE);
                holder.mItemLoadImageFeed2.load(feedDetail != null ? feedDetail.getPic().getUrl() : null);

                feedDetail = userInfo.getFeeds().size() > 2 ? userInfo.getFeeds().get(2) : null;
                holder.mItemLoadImageFeed3.setTag(feedDetail);
                holder.mItemLoadImageFeed3.setVisibility(feedDetail != null ? View.VISIBLE : View.INVISIBLE);
                holder.mItemLoadImageFeed3.load(feedDetail != null ? feedDetail.getPic().getUrl() : null);
            }
            break;
        }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a FeedDetail makes the cast throw; the exception is printed and the
        // tap goes no further.
        try {
            FeedDetail feedDetail = (FeedDetail) v.getTag();
            JumpRouterActionUtil.openActivityFeedComments(getContext(), feedDetail, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest header position not greater than position, scanning the ascending list
     * and stopping at the first header past it; 0 when there are no groups. Example: headers 0 and
     * 4 map position 3 to 0 and positions 4 to 6 to 4.
     */
    public int getSectionIndex(int position) {
        int sectionIndex = 0;

        for (int i = 0; i < mArraySectionIndex.size(); i++) {
            int value = mArraySectionIndex.get(i);
            if (value > position) {
                break;
            }

            sectionIndex = value;
        }

        return sectionIndex;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = _TYPE_SECTION;
        // A header position is the section type. Otherwise the user at that row decides: a
        // non-null, non-empty feed list selects the feed layout, and anything else selects the
        // plain one.
        if (mRecommendUserInfoList.containsKey(position)) {
            type = _TYPE_SECTION;
        } else {
            int sectionIndex = getSectionIndex(position);
            RecommendUserInfoList userInfoList = mRecommendUserInfoList.get(sectionIndex);
            int lposition = position - sectionIndex;
            RecommendFriend userInfo = userInfoList.getUsers().get(lposition - 1);
            if ((userInfo.getFeeds() != null) && (userInfo.getFeeds().size() > 0)) {
                type = _TYPE_USER_RELATION_FEED;
            } else {
                type = _TYPE_USER_RELATION;
            }
        }

        return type;
    }

    @Override
    public int getCount() {
        // Counts header rows as well as users, as set by setArrayList.
        return mTotalCount;
    }

    /**
     * Holds the views of a plain user row so rebinding skips findViewById.
     */
    public static class ItemViewHolder {
        // 头像
        public ControlCircleImageView mItemCircleImageView;
        // 名称
        public TextView mItemTextViewName;
        // 描述
        public TextView mItemTextViewContent;
        // 关注操作
        public ControlFollowerAction mItemFollowerAction;
    }

    /**
     * Holder for a feed row: the plain row's views plus the three thumbnails, whose sizes are set
     * once at inflation.
     */
    public static class ItemViewHolderFeed {
        // 头像
        public ControlCircleImageView mItemCircleImageView;
        // 名称
        public TextView mItemTextViewName;
        // 描述
        public TextView mItemTextViewContent;
        // 关注操作
        public ControlFollowerAction mItemFollowerAction;
        public LoadableImageView mItemLoadImageFeed1;
        public LoadableImageView mItemLoadImageFeed2;
        public LoadableImageView mItemLoadImageFeed3;
    }

    /**
     * Holder for a header row, whose only view is the title text.
     */
    public static class ItemViewHolderSection {
        public TextView mItemTitle;
    }
}
