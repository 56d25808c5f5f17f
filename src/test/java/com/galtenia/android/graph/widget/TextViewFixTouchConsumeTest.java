/*
 * Checks a ListView row made of a TextViewFixTouchConsume with a clickable span. A tap on the span
 * should run the span, and a tap on plain text should run the row's item click instead. Both taps
 * go to the list, and both handlers record into one list, so the order of events is checked too.
 */
package com.galtenia.android.graph.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextViewFixTouchConsumeTest {

    /**
     * Written by both the span's onClick and the row's item-click listener.
     */
    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void linkTapClicksTheLinkAndOtherTapsClickTheRow() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // One empty-string item. getView ignores it and builds a fresh text view each time, with
        // LocalLinkMovementMethod and a span over the first 8 characters, "@someone".
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "" }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextViewFixTouchConsume text = new TextViewFixTouchConsume(activity, null);
                text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                SpannableStringBuilder content = new SpannableStringBuilder("@someone and some plain words after it");
                content.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mEvents.add("link");
                    }
                }, 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                text.setText(content);
                return text;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEvents.add("row");
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // x = 3 lands on the start of the span; x = 300 is expected to fall among the plain words.
        // y = 5 is on the first line of the only row.
        tap(list, 3);
        tap(list, 300);
        // One link event, then one row event, in tap order, so the link tap must not also click
        // the row.
        assertEquals("[link, row]", mEvents.toString());
    }

    /**
     * Down, then up 50 ms later at the same point, then a one-second idle so the list's posted
     * click work runs.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
