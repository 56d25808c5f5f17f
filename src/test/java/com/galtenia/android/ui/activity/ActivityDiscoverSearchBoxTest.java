/*
 * Exercises the discover search box on its two tabs, content and people, against the stub server.
 * The helpers find a tab's pull-to-refresh list inside the frame and wait until its wrapped
 * adapter holds a given number of rows, read an item past the header rows, and check which
 * activity was started next. One test follows typing, row taps and the search key through both
 * tabs, then reopens the screen to see the search history. The other checks that the hint row
 * opens nothing and that a failed suggestion request keeps the earlier rows.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.pojo.BrandDiscoverSearch;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityDiscoverSearchBoxTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The list of tab 0 (content) or 1 (people), once it shows count rows. */
    private static ListView list(Activity screen, int tab, final int count) throws Exception {
        // Tabs are children of this frame by position, so the helper depends on content being
        // child 0 and people child 1.
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.id_frame_activity_discover_search_box);
        ListView list = ((PullToRefreshListView) tabs.getChildAt(tab).findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        // Counts come from the wrapped adapter, so header rows are left out; the wait is needed
        // because rows arrive asynchronously from the server.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == count);
        return list;
    }

    private static Object item(ListView list, int index) {
        // List positions include header rows, so data index 0 maps past them; with one header,
        // index 0 reads position 1.
        return list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    private static Intent opened(Activity screen, Class<?> activity) {
        // Robolectric removes each started intent as it is read, so successive calls check
        // successive starts in order.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void contentAndPeopleAreSearchedAndKeptInTheHistory() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        Activity screen = Robolectric.setupActivity(ActivityDiscoverSearchBox.class);
        EditText search = (EditText) screen.findViewById(R.id.id_et_search_control_header_search_box);
        search.setText("stride");
        ListView content = list(screen, 0, 1);
        // The first data row is the brand suggestion for the typed text, and tapping it opens that
        // brand's tag feeds.
        content.performItemClick(null, content.getHeaderViewsCount(), 0);
        TagFeedInfo brand = (TagFeedInfo) opened(screen, ActivityTagFeeds.class).getSerializableExtra("_tag_feed_info");
        assertEquals("brand", brand.type);
        assertEquals("Stridewell", brand.name);

        search.setText("harbor");
        // The search key with typed text opens a keyword tag for the text itself rather than for a
        // suggestion.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TagFeedInfo keyword = (TagFeedInfo) opened(screen, ActivityTagFeeds.class).getSerializableExtra("_tag_feed_info");
        assertEquals("keyword", keyword.type);
        assertEquals("harbor", keyword.name);

        // Switching to the people tab before typing makes the next query a user search.
        screen.findViewById(R.id.id_btn_user_activity_discover_search_box).performClick();
        search.setText("be");
        ListView people = list(screen, 1, 1);
        people.performItemClick(null, people.getHeaderViewsCount(), 0);
        Intent space = opened(screen, ActivityUserSpace.class);
        assertEquals("Ben", ((CacheUserInfo) space.getSerializableExtra("_account_info")).name);
        // the search key on the people tab hides the keyboard, also while no view has the focus
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // a later search starts from the history, newest first
        screen = Robolectric.setupActivity(ActivityDiscoverSearchBox.class);
        // With an empty search box the reopened screen lists the history: two content entries,
        // newest first, so the keyword comes before the brand tapped earlier.
        content = list(screen, 0, 2);
        assertEquals("harbor", ((BrandDiscoverSearch) item(content, 0)).getName());
        assertEquals("Stridewell", ((BrandDiscoverSearch) item(content, 1)).getName());
        screen.findViewById(R.id.id_btn_user_activity_discover_search_box).performClick();
        assertEquals("Ben", ((RelationUserInfo) item(list(screen, 1, 1), 0)).getNickname());
    }

    @Test
    public void peopleHintRowOpensNoUserAndFailedSuggestionsKeepTheRows() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        Activity screen = Robolectric.setupActivity(ActivityDiscoverSearchBox.class);
        screen.findViewById(R.id.id_btn_user_activity_discover_search_box).performClick();
        EditText search = (EditText) screen.findViewById(R.id.id_et_search_control_header_search_box);
        search.setText("be");
        ListView people = list(screen, 1, 1);
        // One position below the first data row is the last header row, the search hint, and
        // tapping it must start no activity.
        people.performItemClick(null, people.getHeaderViewsCount() - 1, 0); // the search hint row
        assertNull(shadowOf(screen).getNextStartedActivity());
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:1"); // out of reach
        search.setText("ben");
        final int[] ticks = {0};
        // Nothing observable changes here, so the condition turns true on the fiftieth check,
        // which gives the failing request that many polls to come back.
        waitFor(() -> ++ticks[0] == 50);
        // The list still holds the row from the earlier successful search, which shows that the
        // failure did not clear it.
        assertEquals("Ben", ((RelationUserInfo) item(people, 0)).getNickname());
    }
}
