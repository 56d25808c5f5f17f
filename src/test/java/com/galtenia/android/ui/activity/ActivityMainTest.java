/*
 * Tests the main screen with the stub server rule. The first test seeds a feed with a picture, a
 * like and a comment, then waits until the elite, home and discover pages of the home pager show
 * rows. It checks that a failed refresh keeps discover's rows, then walks the sliding menu from
 * its last row to its first, waiting each time for the menu to close on the matching section
 * fragment. The other tests start main as if returning from posting, and check that leaving a
 * section removes its pager pages and that a screen recreated while the server is unreachable
 * keeps the login user. The helpers poll the fragment manager and view tree because content loads
 * asynchronously.
 */
package com.galtenia.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.ui.fragment.FragmentDiscover;
import com.galtenia.android.ui.fragment.FragmentElite;
import com.galtenia.android.ui.fragment.FragmentFriendAdds;
import com.galtenia.android.ui.fragment.FragmentFriendTrends;
import com.galtenia.android.ui.fragment.FragmentHome;
import com.galtenia.android.ui.fragment.FragmentPagerHome;
import com.galtenia.android.ui.fragment.FragmentParentList;
import com.galtenia.android.ui.fragment.FragmentSetting;
import com.galtenia.android.ui.fragment.FragmentUserSpace;
import com.galtenia.android.ui.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * The main screen: the home pager's pages fill from the server, and the sliding menu switches
 * between the six sections.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void pagesFillAndSlidingMenuSwitchesSections() throws Exception {
        // Ben posts; Ada, who follows Ben, likes and comments so that the feed is elite too.
        mServer.login("ben@galtenia.test", "ben-rides-7");
        File pic = ServerRule.pictureFile();
        int feedId = BizFeed.getInstance().postCreateFeed(2, 0, null, "Hill repeats", Arrays.asList("hills"),
                Collections.singletonMap("pic", pic), 8, 6, null, null, null, null, 0, "").getId();
        mServer.login("ada@galtenia.test", "ada-runs-42");
        BizManager.getInstance().postFeedLike(feedId);
        BizManager.getInstance().postCommentCreate("feed", feedId, "Nice", 0);
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertEquals(main.getString(R.string.str_menu_elite),
                ((TextView) main.findViewById(R.id.id_title_control_header_action_bar)).getText().toString());
        final ViewPager pager = (ViewPager) main.findViewById(R.id.id_pager_fragment_pager_home);
        // Moving to page index 2 lets the wait below find all three pages, since fragment() skips
        // any page whose view does not exist yet.
        pager.setCurrentItem(2);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(fragment(main, FragmentElite.class)) > 0 && rows(fragment(main, FragmentHome.class)) > 0
                        && rows(fragment(main, FragmentDiscover.class)) > 0;
            }
        });
        Fragment discover = fragment(main, FragmentDiscover.class);
        // The row count is taken before the failing refresh, so the assert below compares against
        // what the page showed from the server.
        int shown = rows(discover);
        FriendScreensTest.unreached((FragmentParentList<?>) discover, false);
        assertEquals(shown, rows(discover)); // a refresh that fails keeps the plaza

        ListView menu = SettingsNoticesUpdateTest.menu(main);
        Class<?>[] sections = {FragmentUserSpace.class, FragmentPagerHome.class, FragmentDiscover.class,
                FragmentFriendTrends.class, FragmentFriendAdds.class, FragmentSetting.class};
        // Walks from the last row down to row 0, so every section opens once; consecutive entries
        // in sections differ, so each click must change the shown fragment.
        for (int position = sections.length - 1; position >= 0; position--) {
            // An item click only counts while the menu is open, so the test opens the menu and
            // waits for it to finish showing.
            main.getSlidingMenu().showMenu(true);
            ServerRule.waitFor(isMenuShowing(main, true));
            // The menu's count equals the number of sections, so a list position is the section
            // index; for example, 3 opens FragmentFriendTrends.
            menu.performItemClick(null, position, position);
            assertEquals(sections.length, menu.getCount()); // the menu keeps its rows as the highlight moves
            final Class<?> section = sections[position];
            ServerRule.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The check compares the exact class, so a subclass of the expected section
                    // would not match.
                    return !main.getSlidingMenu().isMenuShowing() && section
                            == main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
                }
            });
        }
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.findViewById(R.id.id_title_control_header_action_bar).isShown());
    }

    @Test
    public void startedAfterPostingShowsTheHomePages() throws Exception {
        mServer.login("ada@galtenia.test", "ada-runs-42");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent()
                .putExtra("_name_from_type", ActivityMain._FROM_PAGE_POST_FEED)
                .putExtra("_name_post_new_feed_status", true)).setup().get();
        // Coming from the post flow with a new-feed status, main opens on the home pager section.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentPagerHome);
    }

    @Test
    public void leftSectionsTakeTheirPagesAlongAndAScreenRebuiltOfflineKeepsItsUser() throws Exception {
        mServer.login("ada@galtenia.test", "ada-runs-42");
        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).setup();
        final ActivityMain main = screen.get();
        // Keeps the first page of the home pager and then of the pager shown after switching to
        // section 5, so the test can later check that switching away removed them.
        final Fragment elite = firstPage(main, R.id.id_pager_fragment_pager_home);
        main.onSlidingMenuChangedAction(5, "");
        final Fragment hot = firstPage(main, R.id.id_pager_fragment_friend_add);
        // Going back to section 1 shows the home pager again; the asserts below prove that its
        // earlier first page is no longer added.
        main.onSlidingMenuChangedAction(1, "");
        firstPage(main, R.id.id_pager_fragment_pager_home);
        assertFalse(elite.isAdded());
        assertFalse(hot.isAdded());

        // turned while the server is out of reach, before the menu's user record came back
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:1");
        // recreate rebuilds the activity while the API base is unreachable, so the menu's user
        // record cannot be fetched again.
        screen.recreate();
        // The rebuilt screen's menu must still come up without the server, and the login user must
        // survive the rebuild.
        SettingsNoticesUpdateTest.menu(screen.get());
        assertNotNull(ApplicationGaltenia.getAppInstance().getLoginUserInfoAll());
    }

    /** The first page of the pager shown, once it is on screen. */
    private static Fragment firstPage(final ActivityMain main, final int pagerId) throws Exception {
        // A one-element array lets the lambda hand the page it found back to the caller.
        final Fragment[] page = new Fragment[1];
        ServerRule.waitFor(() -> {
            ViewPager pager = (ViewPager) main.findViewById(pagerId);
            // Right after a section switch the pager may not be in the layout yet, so a null pager
            // counts as not ready.
            page[0] = pager == null ? null : ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
            // The wait ends only when the page's view is on screen; a page that exists but is
            // hidden keeps the wait going.
            return page[0] != null && page[0].getView() != null && page[0].getView().isShown();
        });
        return page[0];
    }

    private static Callable<Boolean> isMenuShowing(final ActivityMain main, final boolean showing) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSlidingMenu().isMenuShowing() == showing;
            }
        };
    }

    private static Fragment fragment(ActivityMain main, Class<?> type) {
        List<Fragment> fragments = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getFragments(); // the home pager's pages
        // getFragments can return null before any child is added, and a null list is treated as
        // empty.
        for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
            // Pages without a view are skipped, so rows() is only called on pages it can search.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** Data rows of the fragment's pull-to-refresh list. */
    private static int rows(Fragment fragment) {
        if (fragment == null) {
            return 0;
        }
        PullToRefreshListView list = find((ViewGroup) fragment.getView());
        ListView inner = list.getRefreshableView();
        // Headers and footers are subtracted so that only data rows count; for example, 7 items
        // with 1 header and 1 footer give 5.
        return inner.getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount();
    }

    /**
     * A depth-first search of the view tree that returns the first pull-to-refresh list it meets,
     * or null if the tree holds none.
     */
    private static PullToRefreshListView find(ViewGroup group) {
        if (group instanceof PullToRefreshListView) {
            return (PullToRefreshListView) group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }
}
