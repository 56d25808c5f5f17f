/*
 * Binds TagEvent items into list rows that show the event's icon, name, description and up to
 * three feed thumbnails in one horizontal strip. The size of each thumbnail is computed once per
 * inflated row from mMatrixWidth and mDividerSpace. Later binds reuse those sizes through the
 * ItemViewHolderFeed stored as the view's tag. Clicking a row opens the event's tag feed. Clicking
 * a thumbnail goes through onClick, which opens the comments of the FeedDetail stored as that
 * thumbnail's tag.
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
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.control.ControlFollowerAction;

public class AdapterPlazaEvents extends AdapterParentBase<TagEvent>  implements View.OnClickListener{

    /**
     * Pixel gap between thumbnails. The constructor replaces the default 8 with the grid-space
     * dimension. The value is only used to work out the thumbnail size, never applied as a margin
     * itself.
     */
    private int mDividerSpace = 8;
    /**
     * Total width available for the three thumbnails. It is read only when a row is first
     * inflated, so a new width affects only rows created after it is set.
     */
    private int mMatrixWidth = 480;


    public AdapterPlazaEvents(Context ctx) {
        super(ctx);
        mDividerSpace = ctx.getResources().getDimensionPixelSize(R.dimen.dm_feed_grid_space);
    }

    /**
     * Stores the strip width without refreshing anything. Rows already inflated keep the sizes
     * computed when they were created.
     */
    public void setMatrixWidth(int matrixWidth){
        mMatrixWidth = matrixWidth;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolderFeed viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_event_feed, null);
            // The row listener is attached once per inflated view. It reads the event at click
            // time from the keyed tag set during binding, so a recycled row opens whatever event
            // it currently shows. A row that has never been bound to a non-null item does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag(R.string.app_name)!=null){
                        TagEvent tagEvent = (TagEvent) v.getTag(R.string.app_name);
                        TagFeedInfo tagFeedInfo = new TagFeedInfo();
                        tagFeedInfo.id = tagEvent.getId();
                        tagFeedInfo.name = tagEvent.getName();
                        // Marks the tag as an event for the tag-feeds screen.
                        tagFeedInfo.type = "event";
                        JumpRouterActionUtil.openActivityTagFeedsAction(getContext(),tagFeedInfo);
                    }
                }
            });
            viewHolder = new ItemViewHolderFeed();
            viewHolder.mItemCircleImageView = (ControlCircleImageView) convertView.findViewById(R.id.id_avatar_item_tag_event_feed);
            viewHolder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_name_item_tag_event_feed);
            viewHolder.mItemTextViewContent = (TextView) convertView.findViewById(R.id.id_content_item_tag_event_feed);

            // Each thumbnail gets a third of the width left after two gaps, truncated. With the
            // defaults 480 and 8 this is (480 - 16) / 3 = 154.
            int feedImageSize = (mMatrixWidth - mDividerSpace*2)/3;
            // Pixels not covered by the three squares, including what truncation lost. For 480 and
            // 8 this is 480 - 462 = 18.
            int remainder = mMatrixWidth - feedImageSize*3;

            // the leftover width is split between the two gaps, rounding up when odd
            int divider;
            // Example: a remainder of 18 is even, giving 9 per gap. A width of 482 gives size 155
            // and remainder 17, so each gap is 17 / 2 + 1 = 9.
            if(remainder%2==0){
                divider = (mMatrixWidth - feedImageSize*3)/2;
            }else{
                divider = (mMatrixWidth - feedImageSize*3)/2+1;
            }


            viewHolder.mItemLoadImageFeed1 = (LoadableImageView) convertView.findViewById(R.id.id_feed_1_item_tag_event_feed);
            // All three thumbnails share the adapter as their listener, which reads the FeedDetail
            // from the clicked view's tag.
            viewHolder.mItemLoadImageFeed1.setOnClickListener(this);
            viewHolder.mItemLoadImageFeed2 = (LoadableImageView) convertView.findViewById(R.id.id_feed_2_item_tag_event_feed);
            viewHolder.mItemLoadImageFeed2.setOnClickListener(this);
            viewHolder.mItemLoadImageFeed3 = (LoadableImageView) convertView.findViewById(R.id.id_feed_3_item_tag_event_feed);
            viewHolder.mItemLoadImageFeed3.setOnClickListener(this);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)viewHolder.mItemLoadImageFeed1.getLayoutParams();
            layoutParams1.height = feedImageSize;
            layoutParams1.width = feedImageSize;
            // The first thumbnail sits flush left. The second and third each take divider as their
            // left margin.
            layoutParams1.leftMargin = 0;
            viewHolder.mItemLoadImageFeed1.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)viewHolder.mItemLoadImageFeed2.getLayoutParams();
            layoutParams2.height = feedImageSize;
            layoutParams2.width = feedImageSize;
            layoutParams2.leftMargin = divider;
            viewHolder.mItemLoadImageFeed2.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)viewHolder.mItemLoadImageFeed3.getLayoutParams();
            layoutParams3.height = feedImageSize;
            layoutParams3.width = feedImageSize;
            layoutParams3.leftMargin = divider;
            viewHolder.mItemLoadImageFeed3.setLayoutParams(layoutParams3);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolderFeed) convertView.getTag();
        }
        TagEvent tagEvent = getItem(position);
        if(tagEvent!=null){
            // View.setTag with a key needs a resource id. R.string.app_name serves as that key,
            // which keeps the TagEvent apart from the view holder stored by the plain setTag.
            convertView.setTag(R.string.app_name,tagEvent);

            viewHolder.mItemCircleImageView.setTag(tagEvent);
            viewHolder.mItemCircleImageView.load(tagEvent.getIcon());
            viewHolder.mItemTextViewName.setText(tagEvent.getName());
            viewHolder.mItemTextViewContent.setText(tagEvent.getDescription());
            // Feeds beyond the third are ignored. With two feeds, slots 1 and 2 load their
            // pictures and slot 3 is set GONE, which also hides anything left over from a recycled
            // row.
            if(tagEvent.getFeeds().size()>0){
                FeedDetail feedDetail = tagEvent.getFeeds().get(0);
                viewHolder.mItemLoadImageFeed1.setTag(feedDetail);
                viewHolder.mItemLoadImageFeed1.load(feedDetail.getPic().getUrl());
                viewHolder.mItemLoadImageFeed1.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mItemLoadImageFeed1.setVisibility(View.GONE);
            }
            if(tagEvent.getFeeds().size()>1){
                FeedDetail feedDetail = tagEvent.getFeeds().get(1);
                viewHolder.mItemLoadImageFeed2.setTag(feedDetail);
                viewHolder.mItemLoadImageFeed2.load(feedDetail.getPic().getUrl());
                viewHolder.mItemLoadImageFeed2.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mItemLoadImageFeed2.setVisibility(View.GONE);
            }
            if(tagEvent.getFeeds().size()>2){
                FeedDetail feedDetail = tagEvent.getFeeds().get(2);
                viewHolder.mItemLoadImageFeed3.setTag(feedDetail);
                viewHolder.mItemLoadImageFeed3.load(feedDetail.getPic().getUrl());
                viewHolder.mItemLoadImageFeed3.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mItemLoadImageFeed3.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            // A thumbnail that was never bound has no tag, so a null FeedDetail is passed on. Any
            // exception from the cast or the jump is printed and swallowed.
            FeedDetail feedDetail = v.getTag()==null ? null:(FeedDetail)v.getTag();
            JumpRouterActionUtil.openActivityFeedComments(getContext(),feedDetail,false,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    public static class ItemViewHolderFeed {
        public ControlCircleImageView mItemCircleImageView;
        public TextView mItemTextViewName;
        public TextView mItemTextViewContent;
        public LoadableImageView mItemLoadImageFeed1;
        public LoadableImageView mItemLoadImageFeed2;
        public LoadableImageView mItemLoadImageFeed3;
        public ControlFollowerAction mItemFollowerAction;
    }

}
