/*
 * Serializable tag record with an int id, a name and a type string whose named values are the
 * TYPE_ constants.
 */
package com.galtenia.android.model;

import java.io.Serializable;

public class TagFeedInfo implements Serializable {
    public static final String TYPE_TAG = "tag"; // exact tag
    public static final String TYPE_KEYWORD = "keyword";
    public static final String TYPE_SPORT = "sport_type";
    public static final String TYPE_BRAND = "brand";
    public static final String TYPE_EVENT = "event";

    public int id;
    public String name;
    /**
     * A plain String, so values outside the constants, or null, can be stored.
     */
    public String type;
}
