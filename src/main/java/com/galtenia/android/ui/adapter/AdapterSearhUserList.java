/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.galtenia.android.ui.adapter;

public class AdapterSearhUserList {
}
