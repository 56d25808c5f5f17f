/*
 * Backs a list view with a typed ArrayList. The count and items are read from that list, and the
 * item id is simply the position. setArrayList and addArrayList replace or extend the list and
 * then refresh the view. Before any list is set, the count is 0. A single Toast is kept and reused
 * for every message.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 列表适配器基类: holds the caller's list itself (not a copy) and refreshes on every change.
 */
public abstract class AdapterParentBase<T> extends BaseAdapter {

    protected Context mContext;

    protected ArrayList<T> mArrayList;

    private Toast mToast;

    public AdapterParentBase(Context ctx) {
        mContext = ctx;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<T> getArrayList() {
        return mArrayList;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setArrayList(ArrayList<T> arrayList) {
        // The same list object is kept, so later changes the caller makes to it show up here after
        // the next refresh.
        mArrayList = arrayList != null ? arrayList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addArrayList(ArrayList<T> arrayList) {
        // Appending goes into whichever list setArrayList stored, and that is the caller's own
        // object.
        if (mArrayList == null) {
            mArrayList = new ArrayList<T>();
        }
        // A null argument adds nothing, but the view is still refreshed.
        if (arrayList != null) {
            mArrayList.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    /**
     * Null outside the list.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < getCount() ? mArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void showToastMessage(String msg, int duration) {
        // The toast is made once; later calls only change its text and duration and show it again.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, duration);
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.show();
    }
}
