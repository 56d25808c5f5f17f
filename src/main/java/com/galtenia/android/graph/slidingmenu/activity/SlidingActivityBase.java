/*
 * Contract for a host of a SlidingMenu. It sets the content shown behind the main view, by int id
 * or by View with optional layout params. It also switches between the content, the menu and the
 * secondary menu, or toggles between them.
 */
package com.galtenia.android.graph.slidingmenu.activity;

import android.view.View;
import android.view.ViewGroup;

import com.galtenia.android.graph.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View v);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean enabled);

}
