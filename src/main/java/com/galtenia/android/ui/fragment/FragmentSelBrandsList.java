/*
 * A brand-selection list fragment that returns no adapter and no load task, so the base list has
 * nothing to show or fetch; initRuntimeEnv is an empty hook called before the base onCreate.
 */
package com.galtenia.android.ui.fragment;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.pojo.TagBrand;

public class FragmentSelBrandsList extends FragmentParentList<TagBrand> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initRuntimeEnv();
		super.onCreate(savedInstanceState);
	}

	protected void initRuntimeEnv() {
	}

	@Override
	protected ListAdapter getAdapterContent() {
		return null;
	}

	@Override
	protected ResultAsyncTask<TagBrand> onExecuteLoadResultTask(int offset, int limit) {
		return null;
	}
}
