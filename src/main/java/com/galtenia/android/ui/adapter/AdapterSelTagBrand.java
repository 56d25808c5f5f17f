/*
 * Binds TagBrand items to rows that show the brand's logo and name, reusing recycled row views
 * through a holder stored in the view's tag.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.TagBrand;

public class AdapterSelTagBrand extends AdapterParentBase<TagBrand> {

    public AdapterSelTagBrand(Context ctx) {
        super(ctx);
    }

    /**
     * A new row is inflated only when the list offers no recycled view. Otherwise the holder
     * cached in the tag is reused, and both the logo and the name are rebound each time so no
     * stale content from the previous brand stays visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolderBrand itemViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_sel_brand_add_tag, null);
            itemViewHolder = new ItemViewHolderBrand();
            itemViewHolder.mItemLoadImageIcon = (LoadableImageView) convertView
                    .findViewById(R.id.id_liv_brand_icon_item_sel_brand_add_tag);
            itemViewHolder.mItemTextViewName = (TextView) convertView
                    .findViewById(R.id.id_tv_brand_name_item_sel_brand_add_tag);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolderBrand) convertView.getTag();
        }
        TagBrand tagBrand = getItem(position);
        itemViewHolder.mItemLoadImageIcon.load(tagBrand.getLogo());
        itemViewHolder.mItemTextViewName.setText(tagBrand.getName());
        return convertView;
    }

    /**
     * Caches the two child views looked up once per inflated row, so rebinding skips findViewById.
     */
    public static class ItemViewHolderBrand {
        public LoadableImageView mItemLoadImageIcon;
        public TextView mItemTextViewName;
    }
}
