/*
 * Exercises a SlidingFragmentActivity whose behind view holds a fragment, opening and closing its
 * SlidingMenu both by calls and by swipes. MenuActivity sets a content layout and a FrameLayout
 * behind view with id MENU_FRAME, registers itself for all four open and close callbacks, and
 * commits the fragment into that frame. The test checks that the fragment's view landed in the
 * frame. It also checks that every open and close is reported as a start and end pair, in order.
 */
package com.galtenia.android.graph.slidingmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtenia.android.graph.slidingmenu.SlidingMenu;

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
public class SlidingFragmentActivityTest {

    /**
     * Id given to the behind frame with setId, so both the fragment transaction and findViewById
     * can find it.
     */
    private static final int MENU_FRAME = 0x7f0f0001;

    /**
     * Public and static with a no-argument constructor, since the fragment framework re-creates
     * fragments by reflection.
     */
    public static class MenuFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    public static class MenuActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener,
            SlidingMenu.OnOpenedListener, SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener {
        /**
         * Listener events in the order they fire, compared in full at the end of the test.
         */
        final List<String> mEvents = new ArrayList<String>();
        final MenuFragment mMenu = new MenuFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(MENU_FRAME);
            // The frame becomes the behind view that the transaction below fills.
            setBehindContentView(frame);
            getSlidingMenu().setOnOpenListener(this);
            getSlidingMenu().setOnOpenedListener(this);
            getSlidingMenu().setOnCloseListener(this);
            getSlidingMenu().setOnClosedListener(this);
            // Committed here, so it runs in onStart, before onPostCreate.
            getSupportFragmentManager().beginTransaction().replace(MENU_FRAME, mMenu).commit();
        }

        public void onOpen() {
            mEvents.add("open");
        }

        public void onOpened() {
            mEvents.add("opened");
        }

        public void onClose() {
            mEvents.add("close");
        }

        public void onClosed() {
            mEvents.add("closed");
        }
    }

    /**
     * Sends a horizontal drag at y = 100 in ten equal steps, all with the same timestamps, then
     * idles a second so the settle animation can finish. For example, 5 to 250 moves 24.5 px per
     * step.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuShowsItsFragmentAndOpensAndCloses() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        SlidingMenu menu = activity.getSlidingMenu();
        // The fragment view's parent must be the frame found by id, which shows the transaction
        // placed it in the behind view.
        assertSame(activity.findViewById(MENU_FRAME), activity.mMenu.getView().getParent());

        // Animated open; the one-second idle lets the scroll finish before the check.
        menu.showMenu(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isMenuShowing());
        activity.showContent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isMenuShowing());

        // A right swipe starting 5 px from the left edge is expected to open the menu, and the
        // left swipe from 300 to 50 below is expected to close it.
        swipe(menu, 5, 250);
        assertTrue(menu.isMenuShowing());
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this checks that the menu fragment is really on screen.
        assertTrue(activity.mMenu.getView().isShown());
        swipe(menu, 300, 50);
        assertFalse(menu.isMenuShowing());
        // Two open-and-close cycles, the first by method calls and the second by swipes, each
        // giving open, opened, close, closed.
        assertEquals(Arrays.asList("open", "opened", "close", "closed", "open", "opened", "close", "closed"),
                activity.mEvents);
    }
}
