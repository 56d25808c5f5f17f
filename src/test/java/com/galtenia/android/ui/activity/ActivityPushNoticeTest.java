/*
 * Tests the notice screen with a feed that the server rule prepares as liked and commented. The
 * test waits for both notices, checks that a failed refresh keeps them in the same order, and taps
 * the first one. It then builds the feed comments screen from the intent started for a result.
 * That intent holds only the feed id, so the test waits until the fragment has fetched the full
 * feed, then checks that its comment row also survives a failed refresh.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.sdk.pojo.NoticeInfo;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.android.ui.fragment.FragmentFeedComments;
import com.galtenia.android.ui.fragment.FragmentParentList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityPushNoticeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void likeAndCommentOnMyFeedShowAndATapOpensTheFeed() throws Exception {
        // The returned id is compared later with the feed that the opened screen fetches.
        int feedId = server.adaFeedLikedAndCommentedByBen();

        ActivityPushNotice screen = Robolectric.setupActivity(ActivityPushNotice.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        final ListAdapter notices = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> notices.getCount() == 2);
        FriendScreensTest.unreached((FragmentParentList<?>) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame), false);
        assertEquals(2, notices.getCount()); // a refresh that fails keeps them
        // The two checks also fix the order: first the notice holding the comment text, then the
        // one that opens with the sender's nickname.
        assertTrue(((NoticeInfo) notices.getItem(0)).getContent().contains("Strong finish"));
        assertTrue(((NoticeInfo) notices.getItem(1)).getContent().startsWith("Ben"));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1999, opened.requestCode);
        final ActivityFeedComments feedScreen = Robolectric.buildActivity(ActivityFeedComments.class,
                opened.intent).setup().get();
        // the notice holds the feed's id only: the screen fetches the feed
        final FragmentFeedComments feed = (FragmentFeedComments) feedScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The wait ends once the cached feed has a user, which marks that the fetched feed has
        // arrived.
        waitFor(() -> feed.getCacheFeedDetail().getUser() != null);
        assertEquals(feedId, feed.getCacheFeedDetail().getId());
        assertEquals("Harbor loop", feed.getCacheFeedDetail().getContent());
        // The list helpers from the user space test work on any screen that holds the shared
        // pull-to-refresh list id.
        ListAdapter comments = ActivityUserSpaceTest.rows(ActivityUserSpaceTest.list(feedScreen));
        waitFor(() -> comments.getCount() == 1);
        FriendScreensTest.unreached(feed, false);
        assertEquals(1, comments.getCount());
    }
}
