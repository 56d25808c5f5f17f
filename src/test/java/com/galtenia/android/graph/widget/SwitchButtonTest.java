/*
 * Checks that a SwitchButton reports checked changes from setChecked and from a tap, and only real
 * changes. After layout, the listener collects each reported state. Two setChecked(true) calls and
 * one tap are expected to give exactly true, then false.
 */
package com.galtenia.android.graph.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void reportsSetAndTappedChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity, null);
        activity.setContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Laying out first gives the button a size, so the tap at (5, 5) falls inside it.
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> changes = new ArrayList<Boolean>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        button.setChecked(true);
        // Sets the same state again; the expected list shows no second report for it.
        button.setChecked(true);
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point with no move form a tap, expected to toggle the button
        // back to off.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs any work the button posted after the up before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true, false), changes);
    }
}
