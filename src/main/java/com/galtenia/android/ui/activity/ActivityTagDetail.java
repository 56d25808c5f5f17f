/*
 * Opens a tag detail page for a brand, an event or both, taken from the intent. The navigation
 * title is the event's name if an event is present, else the brand's name, else empty. Both
 * objects are handed to FragmentTagDetail, and one of them may be null.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.ui.fragment.FragmentTagDetail;

public class ActivityTagDetail extends ActivityParentFragment {
	
	private FragmentTagDetail mFragmentTagDetail = null;
	private TagEvent mTagEvent = null;
	private Brand mTagBrand = null;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		
		if(getIntent() != null) {
			String	navTitle = "";
			if(getIntent().hasExtra("_tag_brand")) {
				mTagBrand = (Brand) getIntent().getSerializableExtra("_tag_brand");
				navTitle = mTagBrand.getName();
			}
			
			// The event is read after the brand, so when both extras are present the event's name
			// wins the title.
			if(getIntent().hasExtra("_tag_event")) {
				mTagEvent = (TagEvent) getIntent().getSerializableExtra("_tag_event");
				navTitle = mTagEvent.getName();
			}
			
			setActivityNavTitle(navTitle);
		}
		
		
		
	};
	
	@Override
	protected Fragment getFragmentContent() {
		// The fragment is created once and reused, but its tag params are set again on every call.
		if(mFragmentTagDetail == null) {
			mFragmentTagDetail = new FragmentTagDetail();
		}
		mFragmentTagDetail.setTagParams(mTagEvent, mTagBrand);
		return mFragmentTagDetail;
	}
	
	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}
	
	

}
