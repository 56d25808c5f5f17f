/*
 * Base fragment that inflates the layout from getViewContentLayout and hands its root to
 * initBodyControl, which subclasses override to wire up views. onResume and onPause report page
 * start and end to analytics under the runtime class's simple name, so each subclass is tracked
 * under its own name.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;

public class FragmentParentAbstract extends Fragment {

	private Toast mToast;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(getViewContentLayout(), null);
		initBodyControl(v);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTrackerUtil.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTrackerUtil.onPageEnd(getClass().getSimpleName());
	}
	
	protected void initBodyControl(View v) {
		
	}
	
	protected int getViewContentLayout() {
		return R.layout.fragment_listview;
	}

	public String getTitle() {
		return "";
	}
	
	public void onOpen() {
		
	}

	public void onOpened() {
		
	}

	public void onClose() {
		
	}

	public void onClosed() {
		
	}
	
	/**
	 * Shows a toast, reusing a single Toast instance.
	 * **/
	public void showToastMessage(String message, int duration) {
		// Skipped when detached or finishing, because the toast needs the activity as its context.
		if(getActivity() != null && !getActivity().isFinishing()) {
			if(mToast == null) {
				// The first message creates the toast; later calls only change its text and
				// duration before showing it again.
				mToast = Toast.makeText(getActivity(), message, duration);
			}
			mToast.setText(message);
			mToast.setDuration(duration);
			mToast.show();
		}
	}
}
