/*
 * Wraps a list of DefaultType entries in one data field, which is null until set.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class DefaultTypeList {

    private ArrayList<DefaultType> data;

    public ArrayList<DefaultType> getData() {
        return data;
    }

    public void setData(ArrayList<DefaultType> data) {
        this.data = data;
    }

}
