/*
 * Shows paged groups of recommended users from the weibo source. A background load calls
 * loadArrayRecommendFriend, which also updates isHasMore. onPostExecuteLoadCompleted then merges
 * the groups into mArrayRecommend and passes that list to the adapter.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizFriend;
import com.galtenia.android.sdk.pojo.RecommendUserInfo;
import com.galtenia.android.sdk.pojo.RecommendUserInfoList;
import com.galtenia.android.ui.adapter.AdapterFriendRecommend;

import java.util.ArrayList;

/**
 * @Description 展现用户推荐列表
 */
public class FragmentFriendRecommend extends FragmentParentList<RecommendUserInfoList> {

    /**
     * Replaced in onCreate by the display's pixel width; it sets the adapter's matrix width.
     */
    protected int mScreenWidth = 720;

    private AdapterFriendRecommend mAdapterFriendRecommend;
    /**
     * The groups of every page loaded since the last refresh, which the adapter shows.
     */
    private ArrayList<RecommendUserInfoList> mArrayRecommend = new ArrayList<RecommendUserInfoList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the parent's onCreate so the width is ready for getAdapterContent.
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
        // The width is set again on each call, not only at creation.
        if (mAdapterFriendRecommend == null) mAdapterFriendRecommend = new AdapterFriendRecommend(getActivity());
        mAdapterFriendRecommend.setMatrixWidth(mScreenWidth);
        return mAdapterFriendRecommend;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<RecommendUserInfoList> result) {
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        if (!isSuccess) return false;

        // Page 0 replaces the groups and later pages are appended to them.
        if (result.pageIndex == 0) mArrayRecommend.clear();
        // The adapter gets the same list object on every page.
        mArrayRecommend.addAll(result.tObjectArray);
        if (mAdapterFriendRecommend != null)
            mAdapterFriendRecommend.setArrayList(mArrayRecommend);
        return true;
    }

    public ArrayList<RecommendUserInfoList> loadArrayRecommendFriend(int offset, int limit) {

        // Returns null when the call fails, but the values themselves when the response holds
        // them.
        ArrayList<RecommendUserInfoList> arrayUsers = null;
        try {

            // Asks for the weibo source with the given offset and limit.
            RecommendUserInfo userInfo = BizFriend.getInstance().getFriendNewList("weibo", offset, limit);
            if (userInfo != null) {
                // isHasMore changes only for a non-null response; a failed call leaves the
                // previous value.
                isHasMore = userInfo.isHas_more();
                arrayUsers = userInfo.getValues();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayUsers;
    }

    @Override
    protected ResultAsyncTask<RecommendUserInfoList> onExecuteLoadResultTask(int offset, int limit) {

        // 初始化返回类
        ResultAsyncTask<RecommendUserInfoList> result = new ResultAsyncTask<RecommendUserInfoList>();
        try {

            ArrayList<RecommendUserInfoList> arrayUserProfile = loadArrayRecommendFriend(offset, limit);

            // Copies the flag that loadArrayRecommendFriend just set, or its old value if the call
            // failed.
            result.hasMore = isHasMore;
            result.tObjectArray = arrayUserProfile;
            // A failed load leaves the shown groups and the page as they were.
            if (arrayUserProfile == null) result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;

        } catch (Exception e) {
            e.printStackTrace();

            // 异常信息
            result.errMessage = e.getMessage();
            // Only an exception escaping the loader reaches here, giving an unknown code with its
            // message.
            result.resultCode = ResultAsyncTask.CODE_UNKNOWN;

        }

        return result;
    }
}
