/*
 * Paged list of push notices loaded through BizMember, shown in spaced, padded rows. Page 0
 * replaces the adapter's contents and later pages are appended. Tapping a notice that has a link
 * type opens the target given by its link type and value.
 */
package com.galtenia.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.NoticeInfo;
import com.galtenia.android.sdk.pojo.NoticeInfoAll;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterNotice;

public class FragmentPushNotice extends FragmentParentList<NoticeInfo> implements AdapterView.OnItemClickListener {

	/**
	 * Created lazily by getAdapterContent, which initBodyControl calls before any click can
	 * arrive.
	 */
	private AdapterNotice mAdapterNotice = null;
	
	@Override
	protected void initBodyControl(View v) {
		super.initBodyControl(v);
		mPullListView.getRefreshableView().setBackgroundResource(R.color.color_window_background);
		mPullListView.getRefreshableView().setDivider(null);
		mPullListView.getRefreshableView().setDividerHeight(getDividerHeight());
		// Padding values are raw pixels, not density-scaled.
		mPullListView.getRefreshableView().setPadding(15, 0, 15, 0);
		
		mPullListView.getRefreshableView().setOnItemClickListener(this);
	}
	
	@Override
	protected ListAdapter getAdapterContent() {
		if(mAdapterNotice == null) {
			mAdapterNotice = new AdapterNotice(getActivity());
		}
		return mAdapterNotice;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is used as is and larger positions drop by one, so positions 0 and 1 both map
		// to notice 0 and position 2 maps to notice 1.
		int ipos = (position > 0) ? position - 1 : position;
		NoticeInfo noticeInfo = mAdapterNotice.getItem(ipos);
		// Notices without a link type do nothing when tapped.
		if(!StringUtil.isEmptyOrNull(noticeInfo.getLink_type())) {
			String title = noticeInfo.getTitle();
			String linkType = noticeInfo.getLink_type();
			String linkValue = noticeInfo.getLink_value();
			JumpRouterActionUtil.openActivityLinkType(getActivity(), 
					linkType, linkValue, title);
		}
	}
	
	@Override
	protected int getDividerHeight() {
		return 15;
	}
	
	@Override
	protected ResultAsyncTask<NoticeInfo> onExecuteLoadResultTask(int start,
			int limit) {
		ResultAsyncTask<NoticeInfo> result = new ResultAsyncTask<NoticeInfo>();
		try {
			// Unlike the other lists, this one does not null-check the response. Any exception,
			// including one from a null response, is caught, and null is returned as a failure.
			NoticeInfoAll niAll = BizMember.getInstance(getActivity()).getNoticeInfoAll(start, limit);
			result.tObjectArray = niAll.getValues();
			isHasMore = niAll.isHas_more();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	@Override
	protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<NoticeInfo> result) {
		// Returns the base result as it is, so callers see failure whether or not the adapter
		// exists.
		boolean isSuccess = super.onPostExecuteLoadCompleted(result);
		if(isSuccess && mAdapterNotice != null) {
			if(result.pageIndex == 0) {
				mAdapterNotice.setArrayList(result.tObjectArray);
			} else {
				mAdapterNotice.addArrayList(result.tObjectArray);
			}
		}
		return isSuccess;
	}
	
}
