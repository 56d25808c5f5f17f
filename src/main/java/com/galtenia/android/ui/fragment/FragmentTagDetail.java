/*
 * Shows the name and description of a Brand or a TagEvent given through setTagParams, and the
 * brand is used when both are set. initBodyControl finds the views, detaches the bottom line and
 * the description from the container, then calls bindBodyControl, which fills the title and
 * appends the description at the end of the container.
 */
package com.galtenia.android.ui.fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.TagEvent;

public class FragmentTagDetail extends FragmentParentAbstract {
	
	private LinearLayout mLinearLayout;
	private TagEvent mTagEvent = null;
	private TextView mTextViewDesc;
	private TextView mTextViewName;
	private View mViewLineBottom;
	private Brand mTagBrand = null;
	
	/**
	 * Call this before the view is built, since initBodyControl binds straight away and a later
	 * call does not redraw.
	 */
	public void setTagParams(TagEvent tagEvent, Brand tagBrand){
		this.mTagEvent = tagEvent;
		this.mTagBrand = tagBrand;
	}
		
	@Override
	protected void initBodyControl(View v) {
		super.initBodyControl(v);
		
		mLinearLayout = (LinearLayout) v.findViewById(R.id.id_container_fragment_tag_detail);
		mTextViewName = (TextView) v.findViewById(R.id.id_title_fragment_tag_detail);		
		mViewLineBottom = v.findViewById(R.id.id_line_bottom_fragment_tag_detail);
		mTextViewDesc = (TextView) v.findViewById(R.id.id_description_fragment_tag_detail);
		
		// bindBodyControl adds the description back, so each bind needs this removal first; adding
		// a view that still has a parent throws IllegalStateException.
		mLinearLayout.removeView(mViewLineBottom);
		mLinearLayout.removeView(mTextViewDesc);		
		bindBodyControl();		
	}
	
	@Override
	protected int getViewContentLayout() {
		return R.layout.fragment_tag_detail;
	}	
		
	public void bindBodyControl(){
		
		// With neither a brand nor an event set, the title is left unchanged and the description
		// is shown empty.
		String desc = "";
		boolean isNeedLineBottom = false;
		
		if (mTagBrand!=null){
			mTextViewName.setText(mTagBrand.getName());
			desc = mTagBrand.getDescription();
		}else if (mTagEvent!=null){	
			mTextViewName.setText(mTagEvent.getName());
			desc = mTagEvent.getDescription();			
		}
		
		if (isNeedLineBottom){
			mLinearLayout.addView(mViewLineBottom);
		}
		
		mLinearLayout.addView(mTextViewDesc);
		mTextViewDesc.setText(desc);		
	}
	
	/**
	 * This builds a TextView with the cell colour, 16dp text, equal padding on all four sides and
	 * a section background, and returns it without attaching it to any layout.
	 */
	public TextView addTextView(String label, String value, boolean isBrand){		
		int color = getActivity().getResources().getColor(R.color.color_cell_subject);
		int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);
		TextView itemTextView = new TextView(getActivity());
		itemTextView.setTextColor(color);	
		itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		itemTextView.setPadding(padding, padding, padding, padding);
		itemTextView.setBackgroundResource(R.color.color_profile_section_background);
		return itemTextView;
	}
}
