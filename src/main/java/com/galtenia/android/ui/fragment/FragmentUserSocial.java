/*
 * Shows a paged list of friend suggestions from social contacts. Each page returns two lists:
 * social users for the main rows, and related users kept in mArrayRelationUser.
 * loadArrayRelationUsers stores the related users and the has-more flag in fields.
 * onPostExecuteLoadCompleted then hands both lists to the adapter, replacing them for page 0 and
 * appending them for later pages. The load must therefore run before the completion step for the
 * same page.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizFriend;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.sdk.pojo.SocialUserInfo;
import com.galtenia.android.sdk.pojo.SocialUserInfoList;
import com.galtenia.android.ui.adapter.AdapterUserSocial;

import java.util.ArrayList;

public class FragmentUserSocial extends FragmentParentList<SocialUserInfo> {
    private AdapterUserSocial mAdapterUserSocial;
    /**
     * Written by each load and read by the next completion step, so the two must stay paired page
     * by page.
     */
    private ArrayList<RelationUserInfo> mArrayRelationUser;

    /**
     * 720 is used until initRuntimeEnv reads the real width in onCreate.
     */
    protected int mScreenWidth = 720;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        if (mAdapterUserSocial == null) {
            mAdapterUserSocial = new AdapterUserSocial(getActivity());
        }
        mAdapterUserSocial.setMatrixWidth(mScreenWidth);
        return mAdapterUserSocial;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<SocialUserInfo> result) {
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        if (!isSuccess) {
            return false;
        }
        if (mAdapterUserSocial != null) {
            if (result.pageIndex == 0) {
                // Both lists are set together so the related users and the social rows come from
                // the same response.
                mAdapterUserSocial.setArrayRelationUser(mArrayRelationUser);
                mAdapterUserSocial.setArrayList(result.tObjectArray);
            } else {
                mAdapterUserSocial.addArrayRelationUser(mArrayRelationUser);
                mAdapterUserSocial.addArrayList(result.tObjectArray);
            }
        }
        return true;
    }

    /**
     * Null when the request fails.
     */
    public ArrayList<SocialUserInfo> loadArrayRelationUsers(int offset, int limit) {
        SocialUserInfoList users = null;
        ArrayList<SocialUserInfo> arrayUsers = null;
        try {
            users = BizFriend.getInstance().getFriendAddSocialList(offset, limit);
            if (users == null) {
                // An empty response clears the related users; a thrown request leaves the previous
                // page's list in place.
                mArrayRelationUser = null;
            } else {
                mArrayRelationUser = users.getUsers();
                // Updated only when a response arrives; onExecuteLoadResultTask reads it right
                // after this call.
                isHasMore = users.isHas_more();
                arrayUsers = users.getSocial_users();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayUsers;
    }

    @Override
    protected ResultAsyncTask<SocialUserInfo> onExecuteLoadResultTask(
            int offset, int limit) {
        ResultAsyncTask<SocialUserInfo> result = new ResultAsyncTask<SocialUserInfo>();
        try {
            ArrayList<SocialUserInfo> arrayUserProfile = loadArrayRelationUsers(offset, limit);
            result.hasMore = isHasMore;
            result.tObjectArray = arrayUserProfile;
            // A failed load leaves both shown lists and the page as they were.
            if (arrayUserProfile == null) result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            result.errMessage = e.getMessage();
            result.resultCode = ResultAsyncTask.CODE_UNKNOWN;
        }
        return result;
    }

}
