package com.galtenia.android.graph.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment input box. Emoji are typed as ordinary text, so it is a plain EditText.
 */
public class EmojiconEditText extends EditText {

    /**
     * Only the inflation constructor exists, so this view is created from XML.
     */
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
