package com.galtenia.android.graph.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * 获取item数量
     * 
     * @return The total item count
     */
    public int getItemsCount();

    /**
     * 获取指定index的item视图
     * 
     * @param index
     *            item的下标
     * @param convertView
     * @param parent
     *            The parent of the item view
     * @return item的视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns a view to display when no more items can be loaded because we are
     * at the end of the list
     * 
     * @param convertView
     * @param parent
     *            The parent of the item view
     * @return A view to display as the last child
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer to listen for datasheet changes
     * 
     * @param observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer currently listening for datasheet changes
     * 
     * @param observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
