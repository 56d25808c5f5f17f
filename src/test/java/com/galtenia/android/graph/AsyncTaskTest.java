/*
 * Checks the project's AsyncTask under Robolectric with a task that records each callback. The
 * task's background step blocks on a latch that the test controls. One test lets the step finish
 * and checks that the result arrives on the main looper's thread, which differs from the
 * background thread. The other test cancels the running step and checks that nothing but the
 * pre-execute event was recorded.
 */
package com.galtenia.android.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncTaskTest {

    private static class RecordingTask extends AsyncTask<String, Void, String> {
        final List<String> events = new ArrayList<String>();
        /**
         * started tells the test that the background step is running. release holds that step
         * until the test lets it go, or for at most 5 seconds.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        volatile Thread backgroundThread;
        Thread postThread;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            events.add("pre");
        }

        @Override
        protected String doInBackground(String... params) {
            backgroundThread = Thread.currentThread();
            started.countDown();
            try {
                // Cancelling with an interrupt ends this wait early; the step still returns its
                // joined string afterwards.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // cancelled
            }
            // With params "a" and "b" the result is "ab", which is why the test expects "post:ab".
            return params[0] + params[1];
        }

        @Override
        protected void onPostExecute(String result) {
            postThread = Thread.currentThread();
            events.add("post:" + result);
        }
    }

    @Test
    public void deliversResultOnMainThread() throws Exception {
        RecordingTask task = new RecordingTask();
        // The background params are "a" and "b".
        task.execute(2, "a", "b");
        // "pre" is already recorded when execute returns, so onPreExecute runs on the calling
        // thread before the background step.
        assertEquals("pre", task.events.get(0));
        task.release.countDown();
        // The background step is released before polling, so the result can be posted to the main
        // looper.
        waitForPost(task);

        assertEquals("post:ab", task.events.get(1));
        // The result must come back on the main looper's thread, not on the thread that ran
        // doInBackground.
        assertSame(Looper.getMainLooper().getThread(), task.postThread);
        assertNotSame(task.postThread, task.backgroundThread);
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        RecordingTask task = new RecordingTask();
        task.execute(2, "a", "b");
        // Waiting here makes sure the cancel hits a step that is already running, not one that has
        // not started.
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        task.cancel(true);
        assertTrue(task.isCancelled());
        // The pause lets the interrupted step return; idling then runs any queued main-thread
        // work, and none of it may record a post event.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, task.events.size());
        assertFalse(task.events.contains("post:ab"));
    }

    private static void waitForPost(RecordingTask task) throws InterruptedException {
        // Each pass sleeps 20 ms and drains the main looper, for at most 100 passes (about 2
        // seconds), and stops once the post event appears.
        for (int i = 0; i < 100 && task.events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
