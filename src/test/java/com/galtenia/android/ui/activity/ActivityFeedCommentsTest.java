/*
 * Tests the feed comments screen against the stub server. The helper builds the scene through the
 * business layer: one account posts a feed, a second adds 16 comments, and a third lists the first
 * account's feeds and opens the comments through the app's router. The screen is then built from
 * the intent that the router started. The tests check paging, posting a comment and a reply, and
 * that an empty comment is refused without reaching the server.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.FeedComment;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedCommentsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Ada's feed with 16 comments by Cleo, opened by Ben from Ada's feed list. */
    private ActivityFeedComments openCommentedFeed() throws Exception {
        // Each login switches which account the following business calls act as, so the order
        // post, comment, list matters.
        int adaId = server.login("ada@galtenia.test", "ada-runs-42").getId();
        int feedId = BizFeed.getInstance().postCreateFeed(1, 0, null, "Harbor loop", null, null, 0, 0,
                null, null, null, null, 0, "").getId();
        server.login("cleo@galtenia.test", "cleo-hoops-3");
        for (int i = 0; i < 16; i++) {
            BizManager.getInstance().postCommentCreate("feed", feedId, "Comment " + i, 0);
        }
        server.login("ben@galtenia.test", "ben-rides-7");
        // The feed is taken from the viewer's feed listing rather than from the create call, so
        // the screen receives the object a real list would pass.
        FeedDetail listed = BizManager.getInstance().getUserFeeds(adaId, 0, 0, 0, 30).getValues().get(0);

        Activity list = Robolectric.setupActivity(Activity.class);
        JumpRouterActionUtil.openActivityFeedComments(list, listed, false, true);
        // The router starts the screen for a result, and the test rebuilds the activity from that
        // recorded intent instead of launching it itself.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1999, started.requestCode);
        return Robolectric.buildActivity(ActivityFeedComments.class, started.intent).setup().get();
    }

    /** The comment count the server now gives the screen's feed. */
    private static int commentCount(Activity screen) throws Exception {
        // The intent carries the feed as it was when opened, so the current count is asked of the
        // server by the feed's id.
        FeedDetail feed = (FeedDetail) screen.getIntent().getSerializableExtra("_feed_detail");
        return BizManager.getInstance().getFeedById(feed.getId()).getComment_count();
    }

    @Test
    public void commentsComePageByPageAndACommentAndAReplyArePosted() throws Exception {
        ActivityFeedComments screen = openCommentedFeed();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list);
        final ListView list = pull.getRefreshableView();
        final ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // With 16 comments the first load shows 15 rows, so the last comment needs a second page.
        waitFor(() -> comments.getCount() == 15);
        pull.setRefreshing(true); // pulled up at the end
        waitFor(() -> comments.getCount() == 16);

        EditText input = (EditText) screen.findViewById(R.id.id_edit_fragment_feed_comments);
        assertTrue(input.isFocused());
        shadowOf(screen).setCurrentFocus(input); // Robolectric's getCurrentFocus only returns what is set here
        input.setText("Nice loop");
        screen.findViewById(R.id.id_send_fragment_feed_comments).performClick();
        waitFor(() -> comments.getCount() == 17);

        // Tapping a comment row makes the next send a reply to that comment's author instead of a
        // new comment.
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // Cleo's first comment
        input.setText("Thanks");
        screen.findViewById(R.id.id_send_fragment_feed_comments).performClick();
        waitFor(() -> comments.getCount() == 18);
        // Index 17 is the 18th row: the 16 seeded comments, the new comment, then the reply.
        FeedComment reply = (FeedComment) comments.getItem(17);
        assertEquals("Ben", reply.getUser().getNickname());
        assertEquals("Cleo", reply.getTouser().getNickname());
        // 18 = 16 seeded + 1 comment + 1 reply, which shows both sends reached the server.
        assertEquals(18, commentCount(screen));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        ActivityFeedComments screen = openCommentedFeed();
        screen.findViewById(R.id.id_send_fragment_feed_comments).performClick();
        assertEquals(screen.getString(R.string.str_comment_empty_toast), ShadowToast.getTextOfLatestToast());
        // A count still at 16 means the empty send stopped before any request.
        assertEquals(16, commentCount(screen));
    }
}
