package com.galtenia.android.sdk.pojo;

/**
 * Holds no fields or methods.
 */
public class CommonPojo {
}
