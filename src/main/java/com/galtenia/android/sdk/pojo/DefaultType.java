package com.galtenia.android.sdk.pojo;

/**
 * A sport-type group of the post page.
 */
public class DefaultType {

}
