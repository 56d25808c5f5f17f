/*
 * Shows the feed for one tag described by a TagFeedInfo from the intent. The title and a
 * FragmentTagFeeds get their data from that info. The fragment can later replace the title with
 * the name it loads. Back opens the main activity first if it is not running.
 */
package com.galtenia.android.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.ui.fragment.FragmentTagFeeds;

/**
 * Description: 标签详情（默认标签列表）
 */
public class ActivityTagFeeds extends ActivityParentFragment {
	
	private FragmentTagFeeds mFragmentTagFeeds = null;
	private TagFeedInfo mTagFeedInfo = null;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		
		if(getIntent() != null && getIntent().hasExtra("_tag_feed_info")) {
			mTagFeedInfo = (TagFeedInfo) getIntent().getSerializableExtra("_tag_feed_info");
			if(mTagFeedInfo != null) {
				// An id of -1 gets no "#" prefix. For example, id 5 with name "run" shows "#run",
				// while id -1 shows just "run".
				if(mTagFeedInfo.id != -1) {
					setActivityNavTitle("#" + mTagFeedInfo.name);
				} else {
					setActivityNavTitle(mTagFeedInfo.name);
				}
			}
		}
		
	};
	
	@Override
	protected Fragment getFragmentContent() {
		if(mFragmentTagFeeds == null) {
			mFragmentTagFeeds = new FragmentTagFeeds();
		 
		}
		// The listener is set again on every call. A non-empty loaded tag name overwrites the
		// title set in initRuntimeEnv.
		mFragmentTagFeeds.setTagFeedLoadedListener(new FragmentTagFeeds.TagFeedLoadedListener() {

			@Override
			public void onTagFeedLoaded(String tagName) {
				if(mTextViewNavTitle != null && !StringUtil.isEmptyOrNull(tagName)) {
					mTextViewNavTitle.setText(tagName);
				}
			}
		 
		});
		// These calls read mTagFeedInfo directly, so the intent must have supplied
		// "_tag_feed_info".
		mFragmentTagFeeds.setTagFeedId(String.valueOf(mTagFeedInfo.id));
		mFragmentTagFeeds.setTagFeedInfo(mTagFeedInfo);
		mFragmentTagFeeds.setTagType(mTagFeedInfo.type);
		return mFragmentTagFeeds;
	}
	
	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}
	
	
	
	@Override
	public void onBackPressed() {
		// When the tag feed was opened with no main activity alive, the main activity is started
		// first so that leaving this page lands inside the app.
		if(!ActivityMain.isMainAlive()) {
			Intent intent = new Intent(this, ActivityMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		super.onBackPressed();
	}
	
	

}
