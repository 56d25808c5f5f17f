/*
 * Shows a paged list of friend activity. The background load fetches one page through
 * arrayFriendDynamicFromCloud and marks a null result as a server error. On success, page 0
 * replaces the adapter's rows and later pages are appended. The adapter holds all rows; no
 * separate cache is kept.
 */
package com.galtenia.android.ui.fragment;

import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizFriend;
import com.galtenia.android.sdk.pojo.FriendDynamic;
import com.galtenia.android.sdk.pojo.FriendDynamicList;
import com.galtenia.android.ui.adapter.AdapterFriendTrends;

import java.util.ArrayList;

/**
 * @Description 展现好友动态列表
 */
public class FragmentFriendTrends extends FragmentParentList<FriendDynamic> {

    private AdapterFriendTrends mAdapterFriendTrends;

    /**
     * 获取ListView的适配器
     */
    @Override
    protected ListAdapter getAdapterContent() {
        // Created lazily; onPostExecuteLoadCompleted fills this same instance.
        if (mAdapterFriendTrends == null) mAdapterFriendTrends = new AdapterFriendTrends(getActivity());
        return mAdapterFriendTrends;
    }

    public ArrayList<FriendDynamic> arrayFriendDynamicFromCloud(int offset, int limit) {

        ArrayList<FriendDynamic> values = null;
        try {
            FriendDynamicList list = BizFriend.getInstance().getFriendDynamicList(offset, limit);
            // A null response throws here, is caught, and returns null, which becomes a server
            // error.
            isHasMore = list.isHas_more();
            values = list.getValues();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }


    @Override
    protected ResultAsyncTask<FriendDynamic> onExecuteLoadResultTask(int offset, int limit) {

        // 初始化返回类
        ResultAsyncTask<FriendDynamic> result = new ResultAsyncTask<FriendDynamic>();
        try {

            ArrayList<FriendDynamic> fds = arrayFriendDynamicFromCloud(offset, limit);

            result.tObjectArray = fds;
            // A failed load leaves the shown rows and the page as they were.
            if (fds == null) result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<FriendDynamic> result) {
        boolean isSuccess = super.onPostExecuteLoadCompleted(result);
        if (!isSuccess) {
            return false;
        }

        // 进行数据的填充,或追加
        if (mAdapterFriendTrends != null && result != null) {
            if (result.pageIndex == 0) {
                mAdapterFriendTrends.setArrayList(result.tObjectArray);
            } else {
                // Pages after 0 add to the rows already shown.
                mAdapterFriendTrends.addArrayList(result.tObjectArray);
            }
        }

        return true;
    }
}
