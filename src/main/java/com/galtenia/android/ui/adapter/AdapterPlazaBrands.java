/*
 * Lists brands in one row layout, showing logo, name, types, country and a count. getView inflates
 * a row only when no recycled view is offered, caching the five child views in a holder stored as
 * the row's tag. Every call rebinds all five from the Brand at that position.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.Brand;

public class AdapterPlazaBrands extends AdapterParentBase<Brand>{

	public AdapterPlazaBrands(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_plaza_brands, null);
			holder = new ItemViewHolder();
			holder.mItemViewLogo = (LoadableImageView)convertView.findViewById(R.id.id_image_item_plaza_brands);
			holder.mItemViewName = (TextView)convertView.findViewById(R.id.id_title_item_plaza_brands);
			holder.mItemViewType = (TextView)convertView.findViewById(R.id.id_types_item_plaza_brands);
			holder.mItemViewCountry = (TextView)convertView.findViewById(R.id.id_country_item_plaza_brands);
			holder.mItemViewCount = (TextView)convertView.findViewById(R.id.id_count_item_plaza_brands);
			convertView.setTag(holder);
		} else {
			// With a single view type, any recycled row was built by this method, so its tag is
			// this holder.
			holder = (ItemViewHolder)convertView.getTag();
		}
		Brand brand = getItem(position);
		holder.mItemViewLogo.load(brand.getLogo());
		holder.mItemViewName.setText(brand.getName());
		holder.mItemViewType.setText(brand.getTypes());
		holder.mItemViewCountry.setText(brand.getCountry());
		// String.valueOf is needed because TextView.setText with an int treats it as a string
		// resource id, not as a number to show.
		holder.mItemViewCount.setText(String.valueOf(brand.getCount()));

		return convertView;
	}
	
	public static class ItemViewHolder {
		public LoadableImageView mItemViewLogo;
		public TextView mItemViewName;
		public TextView mItemViewType;
		public TextView mItemViewCountry;
		public TextView mItemViewCount;
	}
}
