/*
 * Shows one user's space: a tabbed header with the user's profile sits above a pull-to-refresh
 * list, and feed pages are fetched for that user's id. The header is built lazily and reports tab
 * switches and loaded profiles back to this fragment. On the profile tab, the list adapter is
 * swapped for a profile adapter. The space user must be set through setSpaceUserInfo or
 * setLoginUserInfo before onStart, because both the profile load and feed loading read it.
 */
package com.galtenia.android.ui.fragment;

import android.view.View;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.adapter.AdapterUserProfile;
import com.galtenia.android.ui.control.ControlUserSpaceHeader;

import java.util.ArrayList;

public class FragmentUserSpace extends FragmentFeedsListAndGrid {

  private ControlUserSpaceHeader mControlSpaceHeader;

  private AdapterUserProfile mAdapterUserProfile;

  private UserSpaceProfileLoadedListener mUserSpaceProfileLoadedListener;

  /**
   * Null until a setter runs; while it is null, onStart loads no profile and feed loading returns
   * null.
   */
  private CacheUserInfo mSpaceUserInfo = null;
  
  @Override
  protected void initRuntimeEnv() {
    // The zero is assigned after the base setup, so it replaces whatever divider height the base
    // chose.
    super.initRuntimeEnv();
    // set divider list height is 0
    mDividerListHeight = 0;
  }
  
  @Override
  protected void initBodyControl(View root) {
    super.initBodyControl(root);
    if (mPullListView != null) {
      mPullListView.getRefreshableView().setDividerHeight(this.mDividerListHeight);
    }
  }
  
  @Override
  protected View getListViewHeader() {
    // Built only once, so repeated calls return the same header and its two listeners are
    // registered a single time.
    if (mControlSpaceHeader == null) {
      mControlSpaceHeader = new ControlUserSpaceHeader(getActivity());
      mControlSpaceHeader.setSpaceTabChangedListener(new ControlUserSpaceHeader.SpaceTabChangedListener() {
        
        public void onSpaceTabChanged(int index) {
          onSpaceTabChangedAction(index);
        }
      });
      mControlSpaceHeader.setProfileLoadedListener(new ControlUserSpaceHeader.ProfileLoadedListener() {
        
        @Override
        public void onProfileLoaded(UserInfo userInfo) {
          onUserProfileLoadedAction(userInfo);
          
          // The outer listener gets only a non-null nickname, while the profile adapter above was
          // refreshed even for a null profile.
          if (mUserSpaceProfileLoadedListener != null && userInfo != null && userInfo.getNickname() != null) {
            mUserSpaceProfileLoadedListener.userSpaceProfileLoaded(userInfo.getNickname());
          }
        }
      });
    }
    return mControlSpaceHeader;
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Reloads the profile on every start, but only once a space user is set and getListViewHeader
    // has built the header.
    if (null != mSpaceUserInfo && null != mControlSpaceHeader) {
      mControlSpaceHeader.onLoadUserProfileTaskAction(mSpaceUserInfo);
    }
  }

  /**
   * get current layout resource
   * @return return current view resource
   */
  protected int getViewContentLayout(){
    return R.layout.fragment_user_space;
  }
  
  public void setUserSpaceProfileLoadedListener(UserSpaceProfileLoadedListener listener) {
    mUserSpaceProfileLoadedListener = listener;
  }
  
  public void setSpaceUserInfo(CacheUserInfo info) {
    mSpaceUserInfo = info;
  }
  
  public void setLoginUserInfo(UserInfo currentLoginUserInfo) {
    // A null login user is ignored and leaves any earlier space user in place; the numeric id is
    // stored as a string, so 42 becomes "42".
    if (currentLoginUserInfo != null) {
      CacheUserInfo info = new CacheUserInfo();
      info.id = String.valueOf(currentLoginUserInfo.getId());
      info.name = currentLoginUserInfo.getNickname();
      info.avatarUrl = currentLoginUserInfo.getAvatar();
      setSpaceUserInfo(info);
    }
  }

  public void onUserProfileLoadedAction(UserInfo cacheUserProfile) {
    // tab 1 is the user profile page
    if (mCurrentTabIndex == ControlUserSpaceHeader._TAB_PROFILE) {
      // Tab changes pass null, so the header's last cached profile is shown instead.
      if (cacheUserProfile == null) {
        cacheUserProfile = mControlSpaceHeader.getCacheUserProfile();
      }
      if (mAdapterUserProfile == null ) {
        mAdapterUserProfile = new AdapterUserProfile(getActivity());
      } 
      if (mPullListView != null) {
        // set divider list height is 0 in user profile page
        mPullListView.getRefreshableView().setDividerHeight(this.mDividerListHeight);
        mPullListView.getRefreshableView().setAdapter(mAdapterUserProfile);
      }
      if (mAdapterUserProfile != null) {
        mAdapterUserProfile.setCacheUserProfile(cacheUserProfile);
      }
    }
  }
  
  public void onSpaceTabChangedAction(int index) {
    // The base tab handling runs first, and then the profile tab is filled at once from cached
    // data.
    super.onTabChangedAction(index);
    switch (index) {
      case ControlUserSpaceHeader._TAB_PROFILE:
        onUserProfileLoadedAction(null);
        break;
      default:
        break;
    }
  }

  // interface
  public static interface UserSpaceProfileLoadedListener {
    void userSpaceProfileLoaded(String profileNickName);
  }
  
  @Override
  public ArrayList<FeedDetail> onLoadArrayFeedDetailFromCloud(int offset, int limit) {
    ArrayList<FeedDetail> _feedDetailList = null;
    try {
      // Returns null without a request when no id is set; a non-numeric id throws
      // NumberFormatException, which is caught below, so null comes back then too.
      if (mSpaceUserInfo != null && !StringUtil.isEmptyOrNull(mSpaceUserInfo.id)) {
        FeedAllData _feedAllData = BizManager.getInstance().getUserFeeds(Integer.parseInt(mSpaceUserInfo.id), 0, 0, offset, limit);
        if (_feedAllData != null  && _feedAllData.getValues() != null) {
          // isHasMore changes only on a usable response, so a failed page keeps the previous
          // value.
          isHasMore = _feedAllData.isHas_more();
          _feedDetailList = _feedAllData.getValues();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return _feedDetailList;
  }
}
