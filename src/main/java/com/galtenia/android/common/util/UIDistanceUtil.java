package com.galtenia.android.common.util;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Pixel widths of texts as a view's paint draws them.
 */
public class UIDistanceUtil {

    public static float getEditTextLength(EditText editText, String text) {
        return getTextViewLength(editText, text);
    }

    public static float getTextViewLength(TextView textView, String text) {
        // A null text measures as "", width 0. The width is in pixels for the paint's current size
        // and typeface.
        return textView.getPaint().measureText(text == null ? "" : text);
    }
}
