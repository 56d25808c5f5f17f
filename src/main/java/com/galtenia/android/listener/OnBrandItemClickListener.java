/*
 * Callback that receives the TagBrand item that was clicked.
 */
package com.galtenia.android.listener;

import com.galtenia.android.sdk.pojo.TagBrand;

public interface OnBrandItemClickListener {

	public void onItemClick(TagBrand item);
	
}
