/*
 * Shows a paged list of users, chosen by mNavTitleFlag: a target user's fans, the users they
 * follow, the users who liked an item of theirs, or hot and new friend suggestions. Each load
 * calls loadArrayRelationUsers for one page. That call stores the server's has-more flag in the
 * inherited isHasMore, and onExecuteLoadResultTask then copies it into the result.
 * onPostExecuteLoadCompleted replaces the adapter's rows for page 0 and appends them for later
 * pages. setNavTitleFlag and setTargetId must be called before loading, and the screen width is
 * measured in onCreate for the adapter.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFriend;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.ui.adapter.AdapterUserRelation;

import java.util.ArrayList;

public class FragmentUserRelation extends FragmentParentList<RelationUserInfo> {
    private AdapterUserRelation mAdapterUserRelation;

    private String mTargetId = null;
    /**
     * Defaults to fans; a value outside the five constants below loads nothing and returns null.
     */
    private int mNavTitleFlag = _NAV_FANS;
    /**
     * 720 is used until initRuntimeEnv reads the real width.
     */
    protected int mScreenWidth = 720;

    public static final int _NAV_FANS = 0;
    public static final int _NAV_FOLLOWING = 1;
    public static final int _NAV_FEED_LIKED = 2;

    public static final int _NAV_FRIEND_ADD_HOT = 3;
    public static final int _NAV_FRIEND_ADD_NEW = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate, so mScreenWidth already holds the display width by then.
        initRuntimeEnv();
        super.onCreate(savedInstanceState);
    }

    protected void initRuntimeEnv() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    protected ListAdapter getAdapterContent() {
        if (mAdapterUserRelation == null) {
            mAdapterUserRelation = new AdapterUserRelation(getActivity());
        }
        // Applied on every call, so a reused adapter gets the current width.
        mAdapterUserRelation.setMatrixWidth(mScreenWidth);
        return mAdapterUserRelation;
    }

    public void setNavTitleFlag(int navTitleFlag) {
        mNavTitleFlag = navTitleFlag;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<RelationUserInfo> result) {
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        // When the base reports failure, the adapter is left as it was and false is passed up.
        if (!isSuccess) {
            return false;
        }
        if (mAdapterUserRelation != null) {
            if (result.pageIndex == 0) {
                mAdapterUserRelation.setArrayList(result.tObjectArray);
            } else {
                mAdapterUserRelation.addArrayList(result.tObjectArray);
            }
        }
        return true;
    }

    /**
     * mTargetId must hold an integer for the first three modes; null or non-numeric text throws,
     * which is caught and gives null, as a failed request does. The last two modes ignore it.
     */
    public ArrayList<RelationUserInfo> loadArrayRelationUsers(int offset, int limit) {
        RelationUserInfoList users = null;
        ArrayList<RelationUserInfo> arrayUsers = null;
        try {
            if (mNavTitleFlag == _NAV_FOLLOWING) {
                // Zeros are passed as the two middle arguments; only the target id, offset and
                // limit vary.
                users = BizManager.getInstance().getFollowingUsers(Integer.parseInt(mTargetId), 0, 0, offset, limit);
            } else if (mNavTitleFlag == _NAV_FANS) {
                users = BizManager.getInstance().getFansUsers(Integer.parseInt(mTargetId), offset, limit);
            } else if (mNavTitleFlag == _NAV_FEED_LIKED) {
                users = BizManager.getInstance().getLikedUsers(Integer.parseInt(mTargetId), offset, limit);
            } else if (mNavTitleFlag == _NAV_FRIEND_ADD_HOT) {
                users = BizFriend.getInstance().getFriendAddHotList(offset, limit);
            } else if (mNavTitleFlag == _NAV_FRIEND_ADD_NEW) {
                users = BizFriend.getInstance().getFriendAddNewList(offset, limit);
            }
            // isHasMore changes only when a response arrives, so a failed page keeps the previous
            // value.
            if (users != null) {
                isHasMore = users.isHas_more();
                arrayUsers = users.getValues();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayUsers;
    }

    @Override
    protected ResultAsyncTask<RelationUserInfo> onExecuteLoadResultTask(
            int offset, int limit) {
        ResultAsyncTask<RelationUserInfo> result = new ResultAsyncTask<RelationUserInfo>();
        try {
            ArrayList<RelationUserInfo> arrayUserProfile = loadArrayRelationUsers(offset, limit);
            // Read after loadArrayRelationUsers, because that call is what updates isHasMore.
            result.hasMore = isHasMore;
            result.tObjectArray = arrayUserProfile;
            // A failed load leaves the shown rows and the page as they were.
            if (arrayUserProfile == null) result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            result.errMessage = e.getMessage();
            result.resultCode = ResultAsyncTask.CODE_UNKNOWN;
        }
        return result;
    }

}
