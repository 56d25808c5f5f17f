/*
 * Tests the user space screen and its relation lists against the stub server. openSpace starts the
 * space through the app's router with only an id and a nickname, as an avatar tap would, and
 * builds the screen from the started intent. relation opens a fans or following list from a header
 * counter the same way and waits for its rows. The tests cover the header and tabs, following and
 * unfollowing from the header and from a relation row, paging of a long fans list, and a feed page
 * that fails and is asked for again. The static helpers list and rows are also used by the notice
 * test.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.nextStartedActivity;
import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.android.ui.adapter.AdapterFeedGrid;
import com.galtenia.android.ui.adapter.AdapterUserProfile;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.fragment.FragmentParentList;
import com.galtenia.android.ui.fragment.FragmentUserRelation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;


/**
 * A user's space: its header and tabs, following from it and from its relation lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserSpaceTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Opens a space as an avatar or a name does: with the user's id and nickname. */
    private static ActivityUserSpace openSpace(int id, String name) throws Exception {
        CacheUserInfo info = new CacheUserInfo();
        // The cache object holds the id as a string, so the int is converted here.
        info.id = String.valueOf(id);
        info.name = name;
        JumpRouterActionUtil.openActivityUserSpace(RuntimeEnvironment.getApplication(), info);
        // The router starts from the application context, and the screen is then built from the
        // intent it just started.
        return Robolectric.buildActivity(ActivityUserSpace.class, nextStartedActivity()).setup().get();
    }

    static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list)).getRefreshableView();
    }

    static ListAdapter rows(ListView list) {
        // Unwraps the header adapter so that counts and positions cover data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String text(View view) {
        // Trimming makes the text checks ignore leading and trailing spaces.
        return ((TextView) view).getText().toString().trim();
    }

    /** The follow button's label in a space header or a relation row. */
    static String label(View root) {
        return text(root.findViewById(R.id.id_label_control_follower_action));
    }

    @Test
    public void spaceFillsFromServerAndMineOffersEditProfile() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        File pic = ServerRule.pictureFile();
        // Ada's single feed with a picture gives the space one row and the header a photo count of
        // 1.
        BizFeed.getInstance().postCreateFeed(1, 0, null, "Harbor loop", null,
                Collections.singletonMap("pic", pic), 8, 6, null, null, null, null, 0, "");
        int ben = server.login("ben@galtenia.test", "ben-rides-7").getId();

        final ActivityUserSpace space = openSpace(1, "Ada");
        final ListView list = list(space);
        // The wait covers both the list rows and the header's city, since either may arrive later
        // than the other.
        waitFor(() -> rows(list).getCount() == 1
                && text(space.findViewById(R.id.id_city_control_space_header)).equals("Northshire Harbor City"));
        assertEquals("1 photos", text(space.findViewById(R.id.id_photo_control_space_header)));
        assertEquals("2 followers", text(space.findViewById(R.id.id_fans_control_space_header)));
        assertEquals("2 following", text(space.findViewById(R.id.id_followers_control_space_header)));
        assertEquals("Friends", label(space.findViewById(R.id.id_follower_action_control_space_header)));
        assertTrue(((ControlCircleImageView) space.findViewById(R.id.id_avatar_control_space_header)).getUrl()
                .endsWith("/icon/avatar-1.png"));

        // Each tab click swaps the list's adapter, so rows(list) is read again after every click
        // rather than kept.
        space.findViewById(R.id.id_grid_control_space_header).performClick();
        assertTrue(rows(list) instanceof AdapterFeedGrid);
        assertEquals(1, rows(list).getCount());
        space.findViewById(R.id.id_profile_control_space_header).performClick();
        assertTrue(rows(list) instanceof AdapterUserProfile);
        // Position 4 of the profile adapter is the row that holds the bio text.
        assertEquals("Road runner, coffee after.",
                ((TextView) rows(list).getView(4, null, list)).getText().toString());

        // Opening one's own space turns the follow button into an edit-profile button once the
        // user has loaded.
        ActivityUserSpace mine = openSpace(ben, "Ben");
        final View edit = mine.findViewById(R.id.id_follower_action_control_space_header);
        waitFor(() -> label(edit).equals("Edit profile"));
        edit.performClick();
        assertEquals(ActivityUserProfileEdit.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    private static int fans(int id) throws Exception {
        // Fans are read from the server, not from the screen, so the count reflects the follow
        // that was actually sent.
        return BizManager.getInstance().getUserById(id).getFans_count();
    }

    /** Opens a relation list of the space from its header counter. */
    private static ActivityUserRelation relation(Activity space, int counter, int count) throws Exception {
        space.findViewById(counter).performClick();
        ActivityUserRelation screen = Robolectric.buildActivity(ActivityUserRelation.class, nextStartedActivity())
                .setup().get();
        final ListView list = list(screen);
        waitFor(() -> rows(list).getCount() == count);
        return screen;
    }

    @Test
    public void followFromSpaceAndRelationRowChangesButtonAndFans() throws Exception {
        server.login("cleo@galtenia.test", "cleo-hoops-3");
        final ActivityUserSpace space = openSpace(2, "Ben");
        final View button = space.findViewById(R.id.id_follower_action_control_space_header);
        waitFor(() -> label(button).equals("Follow"));
        button.performClick();
        waitFor(() -> label(button).equals("Following"));
        // Ben's fans go from 1 to 2 on follow, and the unfollow below brings them back to 1.
        assertEquals(2, fans(2));
        button.performClick();
        waitFor(() -> label(button).equals("Follow"));
        assertEquals(1, fans(2));

        // The counter whose id says followers shows the following count (see "2 following" above),
        // so this opens the accounts Cleo follows: one row, Ada.
        ListView following = list(relation(space, R.id.id_followers_control_space_header, 1));
        RelationUserInfo ada = (RelationUserInfo) rows(following).getItem(0);
        assertEquals("Ada", ada.getNickname());
        // The row is built from the adapter rather than taken from the list, so its button and
        // label are checked on this view.
        final View row = rows(following).getView(0, null, following);
        assertEquals("Follow", label(row));
        row.findViewById(R.id.id_action_item_users_follower).performClick();
        waitFor(() -> label(row).equals("Friends")); // Ada follows Cleo
        assertEquals("friend", ada.getRelationship());
        // Ada's fans reach 3 on the server, which shows that Cleo's follow from the row was sent.
        assertEquals(3, fans(1));
    }

    @Test
    public void fansAndFollowingListsComePageByPage() throws Exception {
        for (int i = 0; i < 31; i++) { // new members, who follow Ada on sign-up
            BizMember.getInstance(RuntimeEnvironment.getApplication()).userAccountOauthLogin("weibo", 1, "n" + i, "t");
        }
        server.login("ben@galtenia.test", "ben-rides-7");
        final ActivityUserSpace space = openSpace(1, "Ada");
        // 31 new members plus Ada's 2 followers from the seed give 33.
        waitFor(() -> text(space.findViewById(R.id.id_fans_control_space_header)).equals("33 followers"));
        // The first page stops at 30 rows, leaving 3 fans for the pulled page.
        ActivityUserRelation fans = relation(space, R.id.id_fans_control_space_header, 30);
        ((FragmentUserRelation) fans.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onPullUpToRefresh(null); // pulled up at the end
        final ListAdapter rows = rows(list(fans));
        waitFor(() -> rows.getCount() == 33);
        // Ada's following list fits in one page with 2 rows.
        relation(space, R.id.id_followers_control_space_header, 2);
    }

    @Test
    public void aFeedPageThatFailsToComeIsAskedForAgain() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        for (String text : Arrays.asList("first", "second", "third")) {
            BizFeed.getInstance().postCreateFeed(1, 0, null, text, null, null, 0, 0, null, null, null, null, 0, "");
        }
        ActivityUserSpace space = openSpace(1, "Ada");
        FragmentParentList<?> feeds = (FragmentParentList<?>) space.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        FriendScreensTest.pageSize(feeds, 1); // one feed a page, newest first
        final ListAdapter rows = rows(list(space));
        waitFor(() -> rows.getCount() == 1);
        // After the failing page request, the pull below must fetch the same page again, so the
        // second-newest feed still arrives.
        FriendScreensTest.unreached(feeds, true);
        feeds.onPullUpToRefresh(null);
        waitFor(() -> rows.getCount() == 2);
        // Feeds are newest first, so index 1 holds the second of the three feeds posted.
        assertEquals("second", ((FeedDetail) rows.getItem(1)).getContent());
    }
}
