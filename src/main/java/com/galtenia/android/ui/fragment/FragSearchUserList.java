/*
 * Declares an empty class with no fields or behaviour.
 */
package com.galtenia.android.ui.fragment;

public class FragSearchUserList {
}
