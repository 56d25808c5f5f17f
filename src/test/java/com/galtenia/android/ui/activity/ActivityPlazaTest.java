/*
 * Checks the discover events and brands screens against the stub server. Each screen's list is
 * found in its pull-to-refresh view and waited on until the wrapped adapter holds the expected
 * number of rows. A tapped row must then start the tag feeds screen with the matching tag. Events
 * are opened by clicking the row view the adapter builds, and brands by a list item click.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.ui.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Discover's events and brands entries: the lists load and a row opens that tag's feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlazaTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static ListView loadedList(Activity screen, final int count) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        // The wrapped adapter leaves out header rows, so the count covers data rows only.
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == count);
        return list;
    }

    private static TagFeedInfo openedTag(Activity screen) {
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityTagFeeds.class.getName(), opened.getComponent().getClassName());
        return (TagFeedInfo) opened.getSerializableExtra("_tag_feed_info");
    }

    @Test
    public void eventAndBrandRowsOpenTheirFeeds() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        Activity events = Robolectric.setupActivity(ActivityPlazaEvents.class);
        ListView list = loadedList(events, 2);
        // Events open through the row view's own click, so the test asks the adapter for the
        // second data row's view and clicks it directly.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        TagFeedInfo event = openedTag(events);
        assertEquals("event", event.type);
        assertEquals("Ridge Winter Challenge", event.name);

        Activity brands = Robolectric.setupActivity(ActivityPlazaBrands.class);
        list = loadedList(brands, 6);
        // Brands open through the list's item click; +1 after the headers selects the second
        // brand, whose id and name are checked below.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        TagFeedInfo brand = openedTag(brands);
        assertEquals("brand", brand.type);
        assertEquals(2, brand.id);
        assertEquals("Velonta", brand.name);
    }
}
