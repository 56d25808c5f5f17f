/*
 * Public-field holder for one sliding-menu entry: a name, int icons for the normal and selected
 * states, and a flag.
 */
package com.galtenia.android.model;

public class CacheSlidingMenu {
	public String name;
	public int iconNormal;
	public int iconSelected;
	public int flag;
	public CacheSlidingMenu(String name, int iconNormal, int iconSelected,
			int flag) {
		super();
		this.name = name;
		this.iconNormal = iconNormal;
		this.iconSelected = iconSelected;
		this.flag = flag;
	}
}
