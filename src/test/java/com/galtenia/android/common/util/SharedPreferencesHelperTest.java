/*
 * Checks the helper's string-list storage against the app's preferences under Robolectric, using a
 * plain Application. A key never written reads back as an empty list. A stored list reads back in
 * the same order it had when stored.
 */
package com.galtenia.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesHelperTest {

    @Test
    public void storedListKeepsItsOrderAndMissingListIsEmpty() {
        SharedPreferencesHelper helper =
                SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // The check runs before any put, so it relies on a missing key giving an empty list rather
        // than null.
        assertTrue(helper.getArrayList("_sp_topic_history_string_arraylist").isEmpty());

        ArrayList<String> history = new ArrayList<String>(Arrays.asList("run", "swim"));
        // Inserting at the front makes the stored order ski, run, swim, which the final assertion
        // expects back unchanged.
        history.add(0, "ski");
        helper.putArrayList("_sp_topic_history_string_arraylist", history);

        assertEquals(Arrays.asList("ski", "run", "swim"),
                helper.getArrayList("_sp_topic_history_string_arraylist"));
    }
}
