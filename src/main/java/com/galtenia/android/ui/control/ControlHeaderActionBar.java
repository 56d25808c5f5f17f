/*
 * A RelativeLayout with no behaviour of its own, built either from XML attributes or directly in
 * code.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ControlHeaderActionBar extends RelativeLayout {

    public ControlHeaderActionBar(Context context,AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ControlHeaderActionBar(Context context) {
        super(context);
    }
}
