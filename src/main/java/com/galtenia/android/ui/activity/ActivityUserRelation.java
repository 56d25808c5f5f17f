/*
 * Opens a user list whose kind is chosen from the navigation title passed in the intent, together
 * with an optional target id, and passes both to a reused FragmentUserRelation.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.ui.fragment.FragmentUserRelation;

/**
 * 关注，喜欢用户信息
 * 
 */
public class ActivityUserRelation extends ActivityParentFragment {

	private FragmentUserRelation mFragmentFollowersLikedUsers;

	private String mTargetId = null;
	/**
	 * 0 is fans, 1 is follow and 2 is liked; a missing or unmatched title keeps 0, the same as
	 * fans.
	 */
	private int mNavTitleFlag = 0;

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		if (getIntent() != null) {
			if (getIntent().hasExtra("_target_id")) {
				mTargetId = getIntent().getStringExtra("_target_id");
			}
			String activityNavTitle = getIntent().getStringExtra("_nav_title");
			// The title is applied even when null or empty, before it is matched against the three
			// string resources.
			setActivityNavTitle(activityNavTitle);
			if (!StringUtil.isEmptyOrNull(activityNavTitle)) {
				if (activityNavTitle
						.equals(getString(R.string.str_title_user_fans))) {
					mNavTitleFlag = 0;
				} else if (activityNavTitle
						.equals(getString(R.string.str_title_user_follow))) {
					mNavTitleFlag = 1;
				} else if (activityNavTitle
						.equals(getString(R.string.str_title_user_liked))) {
					mNavTitleFlag = 2;
				}
			}
		}
	}

	@Override
	protected Fragment getFragmentContent() {
		if (mFragmentFollowersLikedUsers == null) {
			mFragmentFollowersLikedUsers = new FragmentUserRelation();
		}

		mFragmentFollowersLikedUsers.setNavTitleFlag(mNavTitleFlag);
		mFragmentFollowersLikedUsers.setTargetId(mTargetId);
		return mFragmentFollowersLikedUsers;
	}

	@Override
	public boolean isNeedNavIconRight() {
		return false;
	}

}
