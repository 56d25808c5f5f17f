/*
 * Supplies a page count and an int icon id for each page index.
 */
package com.galtenia.android.graph.pageindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
