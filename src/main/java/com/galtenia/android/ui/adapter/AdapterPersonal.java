/*
 * Declares an empty class with no fields or methods.
 */
package com.galtenia.android.ui.adapter;

public class AdapterPersonal {
}
