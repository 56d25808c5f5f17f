/*
 * Declares an empty public class with only the implicit default constructor.
 */
package com.galtenia.android.third;

public class SinaWeiboConfig {
}
