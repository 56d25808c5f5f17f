package com.galtenia.android.graph.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links take taps while every other touch is left to its parent, so a list row
 * holding it still gets its clicks. Use it with LocalLinkMovementMethod.
 */
public class TextViewFixTouchConsume extends TextView {

    private boolean mLinkHit;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The link movement method makes the view focusable, and a row with a focusable child is not
     * clicked by its list; this view does not count as one.
     */
    @Override
    public boolean hasExplicitFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset for each event; the movement method sets it while super handles the event.
        mLinkHit = false;
        super.onTouchEvent(event);
        // True only when a link took the event. A DOWN off the links returns false, so the rest of
        // that gesture goes to the parent and not to this view.
        return mLinkHit;
    }

    /**
     * Clicks a ClickableSpan under the finger and tells the TextViewFixTouchConsume that the
     * touch was a link's; touches off the links only scroll the text.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * One instance shared by all views.
         */
        private static LocalLinkMovementMethod sInstance;

        public static MovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            // Only DOWN and UP are checked against links; moves only scroll.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Into layout coordinates: padding taken off, the text's scroll added.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length > 0) {
                    // UP clicks the link; DOWN only selects its range so it shows as pressed.
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).mLinkHit = true;
                    }
                    return true;
                }
                // A touch off the links clears any link selection left from DOWN.
                Selection.removeSelection(buffer);
            }
            // Scrolls the text, but still reports the event as not taken.
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
    }
}
