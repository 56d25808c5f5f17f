package com.galtenia.android.graph.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定一个ViewPager，不设置初始选中page
     *
     * @param view for the PageIndicator from.
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定一个ViewPager并设置初始选中page
     *
     * @param view        for the PageIndicator from.
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 当选中page改变时调用
     *
     * @param item to select
     */
    void setCurrentItem(int item);

    /**
     * 设置ViewPager.OnPageChangeListener监听器
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知数据源改变，更新Indicator的视图.
     * 注意：仅在ViewPager绑定的Adapter的数据源改变时调用，例如Adapter执行了notifyDataSetChanged()
     */
    void notifyDataSetChanged();
}
