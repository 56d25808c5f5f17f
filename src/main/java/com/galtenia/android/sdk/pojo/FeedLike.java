/*
 * Declares an empty class with no fields or methods.
 */
package com.galtenia.android.sdk.pojo;

public class FeedLike {

}
