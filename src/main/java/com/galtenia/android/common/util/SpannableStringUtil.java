/*
 * Wraps text in a builder whose whole length is coloured orange, for showing in text views.
 */
package com.galtenia.android.common.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Spannable String util.
 */
public class SpannableStringUtil {

    public static SpannableStringBuilder toSpannableString(String potentialString) {
        // A null argument throws NullPointerException here.
        int length = potentialString.length();
        SpannableStringBuilder spanText = new SpannableStringBuilder(potentialString);
        // Colour 0xFF6600 spans the full text; EXCLUSIVE_INCLUSIVE makes text later appended at
        // the end take the same colour.
        spanText.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x66, 0)), 0,
                length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }
}
