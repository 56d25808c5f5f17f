/*
 * Drives a PullToRefreshListView with synthetic touch drags at the top and bottom of the list and
 * checks which refresh callbacks fire. It then checks item-click positions with the header row in
 * place. setUp builds a three-item list, records "down" and "up" from OnRefreshListener2 into
 * mCalls, attaches the view to an activity and idles the main looper so layout runs. touch and
 * drag send events straight to the view.
 */
package com.galtenia.android.graph.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase.Mode;

import org.junit.Before;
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
public class PullToRefreshListViewTest {

    /**
     * Callback names in firing order, written by both listener methods; JUnit makes a new instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> mCalls = new ArrayList<String>();
    private PullToRefreshListView mPullList;
    private ListView mList;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mPullList = new PullToRefreshListView(activity, null);
        mList = mPullList.getRefreshableView();
        mList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c" }));
        mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCalls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCalls.add("up");
            }
        });
        activity.setContentView(mPullList);
        // Running the queued main-looper work lets the view be measured and laid out before any
        // touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every event uses the same down and event time and x = 50; only the action and y vary.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        mPullList.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    /**
     * Splits the drag into ten moves of a tenth each. For example, 20 to 400 sends y = 58, 96, …
     * 400 before the up.
     */
    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void pullsAtTopAndBottomReachTheirCallbacks() {
        // The older mode names are expected to be the very same constants as the newer ones.
        assertSame(Mode.PULL_FROM_START, Mode.PULL_DOWN_TO_REFRESH);
        assertSame(Mode.PULL_FROM_END, Mode.PULL_UP_TO_REFRESH);

        // A 40 px pull is expected to be too short to trigger a refresh.
        drag(20, 60);
        assertEquals(0, mCalls.size());
        drag(20, 400);
        // This second long pull comes while the first refresh is still running, and the single
        // "down" expected below shows it does not fire again.
        drag(20, 400);
        assertEquals(Arrays.asList("down"), mCalls);

        // The refresh is ended before dragging from 400 up to 20 to pull from the end. The
        // repeated onRefreshComplete calls are expected to add nothing.
        mPullList.onRefreshComplete();
        drag(400, 20);
        mPullList.onRefreshComplete();
        mPullList.onRefreshComplete();
        assertEquals(Arrays.asList("down", "up"), mCalls);

        // In pull-from-start mode the upward drag is expected not to fire "up". After switching to
        // end mode, setRefreshing(true) is expected to report "up" through the listener.
        mPullList.setMode(Mode.PULL_DOWN_TO_REFRESH);
        drag(400, 20);
        mPullList.setMode(Mode.PULL_FROM_END);
        mPullList.setRefreshing(true);
        assertEquals(Arrays.asList("down", "up", "up"), mCalls);
    }

    @Test
    public void itemClickReportsThePositionAfterTheHeader() {
        final List<Integer> positions = new ArrayList<Integer>();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positions.add(position);
            }
        });
        // Child 0 is the header row, which has zero height, so the first data row is child 1.
        assertEquals(0, mList.getChildAt(0).getHeight());
        View firstRow = mList.getChildAt(1);
        // Taps at the vertical middle of that row.
        float y = firstRow.getTop() + firstRow.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_UP, y);
        // Lets click work posted to the main looper run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Position 1, because the header takes adapter position 0; that position is not enabled,
        // and position 1 holds "a".
        assertEquals(Arrays.asList(1), positions);
        assertEquals("a", mList.getItemAtPosition(1));
        assertFalse(mList.getAdapter().isEnabled(0));
    }
}
