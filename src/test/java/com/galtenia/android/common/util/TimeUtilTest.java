/*
 * Checks TimeUtil.convertDisplayTime against timestamps measured back from the current time. It
 * covers the days, hours, minutes and seconds outputs and a timestamp in the future.
 */
package com.galtenia.android.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilTest {

    @Test
    public void relativeTimesUseTheLargestUnitThroughThePinnedIds() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();

        // 50 hours ago shows as 2 days, so the largest whole unit is used and the remainder is
        // dropped.
        assertEquals("2 days ago", TimeUtil.convertDisplayTime(context, now - 50 * 3600 * 1000L));
        // 90 minutes ago shows as 1 hour, again cut down to the whole unit, and the text keeps the
        // plural form.
        assertEquals("1 hours ago", TimeUtil.convertDisplayTime(context, now - 90 * 60 * 1000L));
        // The extra 500 ms puts the elapsed time just past 5 minutes, and it only grows before the
        // call is made.
        assertEquals("5 minutes ago", TimeUtil.convertDisplayTime(context, now - 5 * 60 * 1000L - 500));
        assertEquals("30 seconds ago", TimeUtil.convertDisplayTime(context, now - 30 * 1000L - 500));
        // A time one minute ahead of now shows as "just now".
        assertEquals("just now", TimeUtil.convertDisplayTime(context, now + 60 * 1000L));
    }
}
