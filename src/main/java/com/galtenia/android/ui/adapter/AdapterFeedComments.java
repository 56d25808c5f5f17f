/*
 * Displays a list of FeedComment rows, each with the author's avatar, nickname, a display time and
 * the comment text. getView inflates a row only when no recycled view is supplied and caches its
 * child views in an ItemViewHolder. On every bind it stores the row position as a tag on the
 * avatar and name views, so click listeners created once per row still resolve the current item
 * through openUserSpaceAction. Replies to another user get a prefix built by
 * parseSpannableContent, where an AtUserNameSpan makes the target's name clickable. addFeedComment
 * appends one comment and refreshes the list.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.common.util.TimeUtil;
import com.galtenia.android.graph.widget.TextViewFixTouchConsume;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.sdk.pojo.FeedComment;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;

import java.util.ArrayList;

/**
 * 圈子回复的适配器
 *
 */
public class AdapterFeedComments extends AdapterParentBase<FeedComment> {
    /**
     * Colour for the reply-target name; the constructor replaces the blue default with a colour
     * resource, and AtUserNameSpan reads it when drawing.
     */
    private int linkColor = Color.BLUE;

    public AdapterFeedComments(Context ctx) {
        super(ctx);
        linkColor = ctx.getResources().getColor(R.color.color_cell_blue);
    }

    /**
     * Creates the inherited backing list on first use, appends at the end without checking for
     * duplicates, then redraws the list.
     */
    public void addFeedComment(FeedComment feedComment) {
        if (mArrayList == null) {
            mArrayList = new ArrayList<FeedComment>();
        }
        mArrayList.add(feedComment);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_comment, null);
            ItemViewHolder holder = new ItemViewHolder();
            holder.mItemAvatar = (ControlCircleImageView) convertView.findViewById(R.id.id_avatar_item_feed_comment);
            // Created once per inflated row, but the position comes from the tag set on each bind,
            // so after recycling the click follows the row currently shown.
            holder.mItemAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vposition = (Integer) v.getTag();
                    openUserSpaceAction(vposition);
                }
            });
            holder.mItemName = (TextView) convertView.findViewById(R.id.id_name_item_feed_comment);
            holder.mItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vposition = (Integer) v.getTag();
                    openUserSpaceAction(vposition);
                }
            });
            holder.mItemTime = (TextView) convertView.findViewById(R.id.id_time_item_feed_comment);
            holder.mItemContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.id_content_item_feed_comment);
            holder.mItemContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            convertView.setTag(holder);
        } else {
            ItemViewHolder tag = (ItemViewHolder) convertView.getTag();
        }
        // 更新视图数据
        FeedComment comment = getItem(position);
        // Read again here so that new and recycled rows share one binding path.
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        holder.mItemAvatar.setTag(position);
        holder.mItemAvatar.load(comment.getUser().getAvatar());
        holder.mItemName.setTag(position);
        holder.mItemName.setText(comment.getUser().getNickname());
        // Treated as seconds and scaled to milliseconds; the cast to long comes first, since
        // 1,500,000,000 * 1000 would overflow an int.
        holder.mItemTime.setText(TimeUtil.convertDisplayTime(getContext(), ((long) comment.getCreated_at()) * 1000));
        parseSpannableContent(comment, holder.mItemContent);
        return convertView;
    }


    /***
     * 对服务端返回的原始的内容进行解析,方便做 @处理
     */
    protected void parseSpannableContent(FeedComment comment, TextView tv) {
        // Without a reply target the raw content is shown as plain text, with no span.
        if (comment.getTouser() == null) {
            tv.setText(comment.getContent());
        } else {
            String name = comment.getTouser().getNickname();
            // The resource is formatted with the target's nickname, and the comment body is
            // appended after it.
            String preContent = getContext().getString(R.string.str_comment_reply_pre, name);
            preContent += comment.getContent();
            SpannableStringBuilder style = new SpannableStringBuilder(preContent);
            // The span range uses only fixed offsets and the name length: for the name "Ann" it
            // covers indices 2 up to 6, exclusive. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at
            // the end join the span.
            int start = 2;
            int end = start + name.length() + 1;
            AtUserNameSpan mAtNameSpan = new AtUserNameSpan(name, comment.getTouser().getId());
            style.setSpan(mAtNameSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(style);
        }
    }

    /**
     * @param position 在适配器里的位置
     */
    protected void openUserSpaceAction(int position) {
        // Builds the user info from the comment author's id, nickname and avatar. Any exception,
        // such as a bad position, is printed rather than thrown out of the click handler.
        try {
            FeedComment comment = getItem(position);
            CacheUserInfo userInfo = new CacheUserInfo();
            userInfo.id = String.valueOf(comment.getUser().getId());
            userInfo.name = comment.getUser().getNickname();
            userInfo.avatarUrl = comment.getUser().getAvatar();
            JumpRouterActionUtil.openActivityUserSpace(getContext(), userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overrides updateDrawState without calling super, so the name is only recoloured and gets no
     * underline.
     */
    private class AtUserNameSpan extends ClickableSpan {

        private String name;
        private int id;

        public AtUserNameSpan(String name, int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }

        @Override
        public void onClick(View widget) {
            // Shows the name, then opens the user space with only the id filled in.
            Toast.makeText(getContext(), name, Toast.LENGTH_LONG).show();
            CacheUserInfo cacheUserInfo = new CacheUserInfo();
            cacheUserInfo.id = String.valueOf(this.id);
            JumpRouterActionUtil.openActivityUserSpace(getContext(), cacheUserInfo);
        }
    }

    public interface OnFeedCommentItemClick {


        public void onFeedCommentItemClicked();
    }


    /**
     * Caches the row's child views so each bind avoids findViewById.
     */
    public static class ItemViewHolder {
        public ControlCircleImageView mItemAvatar;
        public TextView mItemName;
        public TextView mItemTime;
        public TextViewFixTouchConsume mItemContent;
    }
}
