/*
 * Drives a WheelView with a ten-item text adapter through a slow touch drag, an animated jump and
 * an adapter reset, checking the scrolling listener and the current item. The drag is sized from
 * the laid-out height, taken as five visible rows, so its distance is just over two items.
 */
package com.galtenia.android.graph.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galtenia.android.graph.wheel.adapter.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    /**
     * The item count is a field, so the test can shrink the data and then set the same adapter
     * again.
     */
    private static class NumberAdapter extends AbstractWheelTextAdapter {
        int mCount = 10;

        NumberAdapter(Context context) {
            // Items are built from a framework one-line layout.
            super(context, android.R.layout.simple_list_item_1, 0);
        }

        @Override
        public int getItemsCount() {
            return mCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "item " + index;
        }
    }

    @Test
    public void reportsTheChosenItemWhenScrollingEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WheelView wheel = new WheelView(activity, null);
        NumberAdapter adapter = new NumberAdapter(activity);
        wheel.setViewAdapter(adapter);
        final List<String> events = new ArrayList<String>();
        wheel.addScrollingListener(new OnWheelScrollListener() {
            // Records the start, and on finish the item the wheel settled on.
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            public void onScrollingFinished(WheelView w) {
                events.add("end " + w.getCurrentItem());
            }
        });
        // Full width and wrap-content height, so the wheel's own measuring decides its height.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes five visible rows, so one item's height is a fifth of the view's height.
        int itemHeight = wheel.getHeight() / 5;

        // Drags up by two items and a bit, slowly, then lets go.
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, ending 2 * itemHeight + 5 px above y = 200. For example,
            // with itemHeight 50 the y values run 189.5, 179, … 95.
            float y = 200 - (2 * itemHeight + 5) * i / 10f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The up comes at the final point, 500 ms after the last move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 200 - 2 * itemHeight - 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One start and one finish, ending on item 2, so the extra 5 px is expected to settle back
        // onto the nearest item.
        assertEquals(Arrays.asList("start", "end 2"), events);

        // Animated scroll to item 7; the idle lets it finish before reading.
        wheel.setCurrentItem(7, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, wheel.getCurrentItem());

        // The same adapter set again after its data shrank is read again.
        adapter.mCount = 3;
        wheel.setViewAdapter(adapter);
        // With only three items left, the former current item 7 is expected to be brought down to
        // 2, the last index.
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        assertEquals(0, wheel.getCurrentItem());
    }
}
