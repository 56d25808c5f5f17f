/*
 * Shows the discovery plaza as a list without dividers, under a fixed header of four shortcut
 * entries. Screen width is measured before the parent's creation code runs and is handed to the
 * adapter each time the parent asks for it. A load fetches the whole plaza in one background call
 * and reports no further pages. A successful result is passed to the adapter, and a failed one
 * comes back as null.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.galtenia.android.R;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.sdk.biz.BizDiscovery;
import com.galtenia.android.sdk.pojo.DiscoveryData;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterDiscover;

/**
 * 
 * 发现页面
 */
public class FragmentDiscover extends FragmentParentList<DiscoveryData> {
    private AdapterDiscover mAdapterDiscover;
    /**
     * Fallback width in pixels, used only until initRuntimeEnv replaces it with the display's real
     * width.
     */
    protected int mScreenWidth = 720;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that mScreenWidth holds the measured width by the time
        // the parent's onCreate runs. getActivity() must already be attached at this point.
        initRuntimeEnv();
        super.onCreate(savedInstanceState);
    }

    protected void initRuntimeEnv() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    @Override
    protected void initBodyControl(View v) {
        super.initBodyControl(v);
        // Clearing both the divider and its height removes the gaps between plaza rows.
        mPullListView.getRefreshableView().setDivider(null);
        mPullListView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    protected View getListViewHeader() {
        // Inflated with a null parent. Each of the four entries below opens its own screen through
        // JumpRouterActionUtil.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_header, null);
        View view = v.findViewById(R.id.id_event_item_discover);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpRouterActionUtil.openActivityPlazaEvents(getActivity());
            }
        });
        view = v.findViewById(R.id.id_newest_item_discover);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The newest feed opens as a tag page built on the spot, with id -1 and the
                // localized newest label as its name.
                TagFeedInfo tagFeedInfo = new TagFeedInfo();
                tagFeedInfo.id = -1;
                tagFeedInfo.name = getString(R.string.str_plaza_newest);
                JumpRouterActionUtil.openActivityTagFeedsAction(getActivity(), tagFeedInfo);
            }
        });
        view = v.findViewById(R.id.id_brand_item_discover);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpRouterActionUtil.openActivityPlazaBrands(getActivity());
            }
        });
        view = v.findViewById(R.id.id_search_item_discover);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpRouterActionUtil.openActDiscoverSearchBox(getActivity());
            }
        });
        return v;
    }

    @Override
    protected ListAdapter getAdapterContent() {
        // The adapter is created once and reused, while the width is reapplied on every call.
        if (mAdapterDiscover == null) {
            mAdapterDiscover = new AdapterDiscover(getActivity());
        }
        mAdapterDiscover.setMatrixWidth(mScreenWidth);
        return mAdapterDiscover;
    }

    @Override
    protected ResultAsyncTask<DiscoveryData> onExecuteLoadResultTask(int pageIndex, int pageSize) {
        ResultAsyncTask<DiscoveryData> result = new ResultAsyncTask<DiscoveryData>();
        try {
            // pageIndex and pageSize are ignored because the plaza comes back whole, so hasMore is
            // set false to mark this as the only page.
            DiscoveryData discoveryData = BizDiscovery.getInstance()
                    .getDiscoveryPlaza();
            result.tObject = discoveryData;
            result.hasMore = false;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load leaves the shown plaza as it was.
            result = null;
        }
        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<DiscoveryData> result) {
        if (!super.onPostExecuteLoadCompleted(result)) {
            return false;
        }
        // Reached only when the parent accepted the result. It relies on mAdapterDiscover having
        // already been created by getAdapterContent.
        mAdapterDiscover.setDiscoveryData(result.tObject);
        return true;
    }

}
