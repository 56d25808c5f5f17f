package com.galtenia.android.model;

/**
 * Cached sliding menu entry with separate icon resource ids for the normal and selected states.
 */
public class CacheSlidingMenu {
	public String name;
	public int iconNomarl;
	public int iconSelected;
	public int flag;
	public CacheSlidingMenu(String name, int iconNomarl, int iconSelected,
			int flag) {
		super();
		this.name = name;
		this.iconNomarl = iconNomarl;
		this.iconSelected = iconSelected;
		this.flag = flag;
	}
}
