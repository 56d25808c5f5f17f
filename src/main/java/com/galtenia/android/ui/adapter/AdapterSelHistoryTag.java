/*
 * Shows the saved history of feed tags, where each row is either a plain hashtag or a brand with a
 * logo and an optional model. Every row carries a delete icon. Deleting removes the entry from the
 * adapter's list and serializes the remaining FeedTagInfo entries to JSON strings. It stores them
 * in shared preferences under the brand-tag history key and refreshes the list.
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
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.picture.widget.LoadableImageView;

import java.util.ArrayList;

public class AdapterSelHistoryTag extends AdapterParentBase<FeedTagInfo> {

    /**
     * Context passed to the constructor, used to reach the application context when the history is
     * saved.
     */
    private Context mContext;

    public static class ItemViewHolderBrand {
        public LoadableImageView mItemLoadImageIcon;
        public TextView mItemTextViewName;
        public TextView mItemTvModel;
        public ImageView mItemImageViewDelete;
    }

    public AdapterSelHistoryTag(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolderBrand viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sel_brand_add_tag, null);

            viewHolder = new ItemViewHolderBrand();
            viewHolder.mItemLoadImageIcon = (LoadableImageView) convertView.findViewById(R.id.id_liv_brand_icon_item_sel_brand_add_tag);
            viewHolder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_tv_brand_name_item_sel_brand_add_tag);
            viewHolder.mItemTvModel = (TextView) convertView.findViewById(R.id.id_tv_brand_model_item_sel_brand_add_tag);

            viewHolder.mItemImageViewDelete = (ImageView) convertView.findViewById(R.id.id_iv_del_brand_item_sel_brand_add_tag);
            // The delete icon is made visible once, at inflation, since every row in this list can
            // be removed.
            viewHolder.mItemImageViewDelete.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolderBrand) convertView.getTag();
        }
        FeedTagInfo tagBrand = getItem(position);
        String tagName = "";
        // Type 0 is a plain tag shown as #name with no icon or model. Type 1 is a brand that shows
        // its logo, and its model only when the model is non-empty. Any other type leaves the name
        // blank and keeps whatever icon and model visibility the previous bind left.
        switch (tagBrand.getType()) {
            case 0:
                viewHolder.mItemTvModel.setVisibility(View.GONE);
                viewHolder.mItemLoadImageIcon.setVisibility(View.GONE);
                viewHolder.mItemTvModel.setVisibility(View.GONE);
                tagName = "#" + tagBrand.getName();
                break;
            case 1:
                viewHolder.mItemLoadImageIcon.setVisibility(View.VISIBLE);
                viewHolder.mItemLoadImageIcon.load(tagBrand.getLogo());
                // A null or empty model hides the model line instead of showing a blank one.
                if (StringUtil.isEmptyOrNull(tagBrand.getModel())) {
                    viewHolder.mItemTvModel.setVisibility(View.GONE);
                } else {
                    viewHolder.mItemTvModel.setVisibility(View.VISIBLE);
                    viewHolder.mItemTvModel.setText(tagBrand.getModel());
                }
                tagName = tagBrand.getName();
                break;
        }
        viewHolder.mItemTextViewName.setText(tagName);
        // Set on every bind so the captured position matches the row's current item. The history
        // is rewritten from the whole remaining list, so deleting one of three entries saves the
        // other two.
        viewHolder.mItemImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArrayList().remove(position);
                ArrayList<FeedTagInfo> tagBrandsHistory = getArrayList();
                ArrayList<String> arrStrTagHistory = new ArrayList<String>();
                String strTagInfo;
                try {
                    for (FeedTagInfo mtagBrand : tagBrandsHistory) {
                        strTagInfo = JsonMapper.getJsonString(mtagBrand);
                        arrStrTagHistory.add(strTagInfo);
                    }
                    SharedPreferencesHelper.getInstance(mContext.getApplicationContext())
                            .putArrayList("_sp_brand_tag_history_feedtaginfo_arraylist",arrStrTagHistory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the row leaves the screen even if saving fails.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


}
