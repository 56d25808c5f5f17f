package com.galtenia.android.graph.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are inflated from a layout and show getItemText. The text goes to
 * the view with id itemTextResource, or to the item itself when that id is 0 and the item is a
 * TextView; otherwise the subclass sets it.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mItemResource;
    private final int mItemTextResource;
    /**
     * Observers are only kept here; no code in this class notifies them.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A given convertView is filled again rather than inflated. The parent only supplies
        // layout params, and the view is not attached to it.
        View view = convertView != null ? convertView : mInflater.inflate(mItemResource, parent, false);
        // With id 0 the item itself takes the text; if the id finds no TextView, the text is left
        // for the subclass to set.
        View text = mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view;
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The empty item is a blank View that shows nothing.
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
