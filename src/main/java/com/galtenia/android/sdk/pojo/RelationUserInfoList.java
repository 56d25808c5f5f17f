/*
 * Holds a page of RelationUserInfo values with a has_more flag. The list is null and the flag
 * false until their setters assign them.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

public class RelationUserInfoList {

    private boolean has_more;
    private ArrayList<RelationUserInfo> values;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public ArrayList<RelationUserInfo> getValues() {
        return values;
    }

    public void setValues(ArrayList<RelationUserInfo> values) {
        this.values = values;
    }

}
