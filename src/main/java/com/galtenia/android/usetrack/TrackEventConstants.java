/*
 * Declares a public class with no fields or methods.
 */
package com.galtenia.android.usetrack;

public class TrackEventConstants {
}
