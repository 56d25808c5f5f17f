package com.galtenia.android.common.util;

/**
 * String util.
 */
public class StringUtil {

    /** True for null or "". */
    public static boolean isEmptyOrNull(String str) {
        // A whitespace-only string such as " " counts as non-empty.
        return str == null || str.length() == 0;
    }
}
