/*
 * Drives the friend screens in Robolectric against the stub server held by ServerRule. Each test
 * logs in one or more accounts through the rule, builds ActivityMain or the recommend screen, and
 * reads rows from the live ListAdapter of a pull-to-refresh list. section switches the main
 * screen's content frame, loaded waits for an exact row count, and openedUser checks which user
 * space the next started activity opens. unreached makes one refresh fail by pointing the API base
 * property elsewhere for the length of that load. logs reads the server's private record list so
 * tests can check what the app reported.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.nextStartedActivity;
import static com.galtenia.android.ui.ServerRule.waitFor;
import static com.galtenia.android.ui.activity.ActivityUserSpaceTest.label;
import static com.galtenia.android.ui.activity.ActivityUserSpaceTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.RecommendFriend;
import com.galtenia.android.sdk.pojo.RelationUserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.android.ui.fragment.FragmentPagerHome;
import com.galtenia.android.ui.fragment.FragmentParentList;
import com.galtenia.stubs.server.ApiServer;

import org.codehaus.jackson.JsonNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;


/**
 * Friend trends, finding, inviting and recommended friends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    /**
     * JUnit creates a new test object for each test method, so each test gets its own rule; tests
     * reach its ApiServer through server.server.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The main screen switched to a sliding menu section; returns the section's view. */
    private static View section(final ActivityMain main, int position) throws Exception {
        main.onSlidingMenuChangedAction(position, "");
        // Polls until the content frame holds something other than FragmentPagerHome and that
        // fragment has built its view; returning earlier could hand back the home pager's view or
        // a null view.
        waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return !(f instanceof FragmentPagerHome) && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Unwraps the adapter of the fragment's pull-to-refresh list with rows() and waits for exactly
     * count rows, not at least count, so a wait for 3 does not end once a fourth row is there. The
     * adapter returned is the live one, so later checks on it see later loads.
     */
    private static ListAdapter loaded(View root, final int count) throws Exception {
        final ListAdapter rows = rows(((PullToRefreshListView) root.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView());
        waitFor(() -> rows.getCount() == count);
        return rows;
    }

    private static String openedUser() throws Exception {
        // Takes the next started intent, asserts it targets ActivityUserSpace, and returns the id
        // of the CacheUserInfo serialized under _account_info; tests compare that id as a string.
        Intent opened = nextStartedActivity();
        assertEquals(ActivityUserSpace.class.getName(), opened.getComponent().getClassName());
        return ((CacheUserInfo) opened.getSerializableExtra("_account_info")).id;
    }

    /** Pulls the list down (or up) while the server is out of reach, and waits until that load is over. */
    static void unreached(FragmentParentList<?> list, boolean up) throws Exception {
        // Kept so the stub server's base can be put back once the failed load is over.
        String base = System.getProperty(ApiProxyFactory.API_BASE_PROPERTY);
        // From here until the restore below, API calls go to this address instead of the stub
        // server, so the refresh fails.
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:1");
        // The fragment's private flag for the chosen pull direction is read by reflection; the
        // wait below ends once it reads false.
        Field pulling = FragmentParentList.class.getDeclaredField(up ? "isUpPulling" : "isDownPulling");
        pulling.setAccessible(true);
        // A pull up goes through the list callback with no view argument; a pull down goes through
        // the fragment's own action.
        if (up) {
            list.onPullUpToRefresh(null);
        } else {
            list.onPullDownToRefreshAction();
        }
        waitFor(() -> !pulling.getBoolean(list));
        // Restored only after the wait, so the failing address stays in force for the whole load.
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, base);
    }

    /** Sets the list's page size (and the offset step) before its first load. */
    static void pageSize(FragmentParentList<?> list, int size) throws Exception {
        // mPageSize is private to FragmentParentList, so reflection sets it; it has to be set
        // before the first load for that load to use it.
        Field pageSize = FragmentParentList.class.getDeclaredField("mPageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(list, size);
    }

    /** The logs ("log" records) the server has kept, as "logtype logsubtype". */
    private List<String> logs() throws Exception {
        // records is private to ApiServer; the unchecked cast below takes it to be a list of
        // Jackson JsonNode entries.
        Field f = ApiServer.class.getDeclaredField("records");
        f.setAccessible(true);
        List<String> logs = new ArrayList<String>();
        // Copied first so the loop walks a snapshot rather than a list the server may add to while
        // the test reads it.
        for (JsonNode n : new ArrayList<JsonNode>((List<JsonNode>) f.get(server.server))) {
            // path() yields a missing node for an absent field instead of null, so records without
            // kind are skipped rather than throwing.
            if (n.path("kind").asText().equals("log")) {
                // Each kept record becomes one string such as invite SinaWeibo, the form tests
                // compare against.
                logs.add(n.path("logtype").asText() + " " + n.path("logsubtype").asText());
            }
        }
        return logs;
    }

    @Test
    public void friendTrendsRowsOpenTheUserAndTheFeed() throws Exception {
        // The first account posts a feed with a picture; its id is kept for the last check of this
        // test.
        server.login("cleo@galtenia.test", "cleo-hoops-3");
        File pic = ServerRule.pictureFile();
        int feedId = BizFeed.getInstance().postCreateFeed(6, 0, null, "Court", null,
                Collections.singletonMap("pic", pic), 8, 6, null, null, null, null, 0, "").getId();
        // A second account comments on that feed, which gives the third account one trend row.
        server.login("ada@galtenia.test", "ada-runs-42");
        BizManager.getInstance().postCommentCreate("feed", feedId, "Great shot", 0);
        server.login("ben@galtenia.test", "ben-rides-7"); // who follows Ada
        // setup() takes the activity through create, start and resume, so its sliding menu and
        // content frame exist.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        View trends = section(main, 3);
        ListView list = ((PullToRefreshListView) trends.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        ListAdapter rows = loaded(trends, 1);
        // The fragment in the content frame is the trends list itself, so it is the one refreshed
        // while unreachable.
        unreached((FragmentParentList<?>) main.getSupportFragmentManager().findFragmentById(R.id.content_frame), false);
        assertEquals(1, rows.getCount()); // a refresh that fails keeps the row
        // A fresh row from the adapter, with no recycled view; the clicks below work on it
        // although it is not attached to the list.
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.id_avatar_item_friend_trends).performClick();
        // The avatar opens the user space of the account with id 1.
        assertEquals("1", openedUser());
        TextView content = (TextView) row.findViewById(R.id.id_content_item_friend_trends);
        // The content text carries one ClickableSpan per user name; index 1 is the second name in
        // the sentence.
        ClickableSpan[] names = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        names[1].onClick(content); // "Ada commented on Cleo's post"
        assertEquals("3", openedUser());
        TextView comment = (TextView) row.findViewById(R.id.id_sub_content_item_friend_trends);
        assertEquals("Great shot", comment.getText().toString());
        // Clicking the quoted comment opens the feed detail, whose serialized FeedDetail must
        // carry the id created at the start.
        comment.performClick();
        assertEquals(feedId, ((FeedDetail) nextStartedActivity().getSerializableExtra("_feed_detail")).getId());
    }

    @Test
    public void findFriendsTabsFillAndWeiboFriendIsInvited() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Section 5 holds a pager of three tabs; the first two are read directly and the third
        // only after the pager moves to it.
        View adds = section(main, 5);
        ViewPager pager = (ViewPager) adds.findViewById(R.id.id_pager_fragment_friend_add);
        final FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // The first tab lists three users; the third is checked by nickname and then given one
        // feed.
        ListAdapter people = loaded(pages.getItem(0).getView(), 3);
        assertEquals("Dev", ((RelationUserInfo) people.getItem(2)).getNickname());
        ((RelationUserInfo) people.getItem(2)).getFeeds().add(oneFeed()); // Dev, with a single feed
        // The row is built after that change, so with one feed its second feed slot is INVISIBLE
        // rather than VISIBLE or GONE.
        assertEquals(View.INVISIBLE, people.getView(2, null, null).findViewById(R.id.id_feed_2_item_users_follower)
                .getVisibility());
        // The second tab also lists three rows, with the same user first.
        assertEquals("Dev", ((RelationUserInfo) loaded(pages.getItem(1).getView(), 3).getItem(0)).getNickname());
        pager.setCurrentItem(2);
        // The wait also requires the app's default config to be non-null before the social tab is
        // used.
        waitFor(() -> pages.getItem(2).getView() != null && ApplicationGaltenia.getAppInstance().getsDefaultConfig() != null);
        View social = pages.getItem(2).getView();
        ListView list = ((PullToRefreshListView) social.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        ListAdapter rows = loaded(social, 5); // Ben, who is here, and two to invite
        // Row 3 is a contact not yet followed, shown with the Invite label.
        View lina = rows.getView(3, null, list);
        assertEquals("lina_r", ((TextView) lina.findViewById(R.id.id_name_item_users_follower)).getText().toString());
        assertEquals("Invite", label(lina));
        lina.findViewById(R.id.id_action_item_users_follower).performClick();
        // The wait compares the whole list, so it ends only when the Weibo invite is the one and
        // only log on the server.
        waitFor(() -> logs().equals(Collections.singletonList("invite SinaWeibo")));
    }

    @Test
    public void findFriendsTabsKeepTheirRowsWhenARefreshFails() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = (ViewPager) section(main, 5).findViewById(R.id.id_pager_fragment_friend_add);
        final FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        ListAdapter hot = loaded(pages.getItem(0).getView(), 3);
        pager.setCurrentItem(2);
        waitFor(() -> pages.getItem(2).getView() != null);
        ListAdapter social = loaded(pages.getItem(2).getView(), 5);
        unreached((FragmentParentList<?>) pages.getItem(0), false);
        unreached((FragmentParentList<?>) pages.getItem(2), false);
        assertEquals(3, hot.getCount());
        assertEquals(5, social.getCount());
    }

    @Test
    public void invitesByQqAndWechatFromSettingsUseTheServerTexts() throws Exception {
        server.login("ada@galtenia.test", "ada-runs-42");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Section 6 is the settings screen; its invite entry is found by a tag equal to the string
        // resource id, not by a view id.
        View settings = section(main, 6);
        waitFor(() -> settings.findViewWithTag(R.string.str_friend_invite) != null
                && ApplicationGaltenia.getAppInstance().getsDefaultConfig() != null);
        settings.findViewWithTag(R.string.str_friend_invite).performClick();
        // The click only records an intent; the invite screen is built from that intent here.
        ActivityFriendInvite invite = Robolectric.buildActivity(ActivityFriendInvite.class, nextStartedActivity())
                .setup().get();
        ListView list = (ListView) invite.findViewById(R.id.id_list_activity_listview);
        // Positions 1 and 2 are the two share entries whose logs are checked below; no view is
        // passed and each id equals its position.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        // an empty text fails to share and is logged as invite_error
        waitFor(() -> logs().size() == 2);
        // Compared as sets, so the order in which the two logs arrive does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("invite QQ", "invite Wechat")), new HashSet<String>(logs()));
    }

    @Test
    public void recommendedFriendsFollowButtonsChangeTheirOwnUser() throws Exception {
        server.login("ben@galtenia.test", "ben-rides-7");
        BizManager.getInstance().postDelFriend(1); // so that Ada, a Weibo friend, is recommended
        // A bare Activity is used only to start the recommend screen; the intent it records then
        // builds the real screen.
        JumpRouterActionUtil.openActivityFriendRecommendAction(Robolectric.setupActivity(Activity.class));
        ActivityFriendRecommend screen = Robolectric.buildActivity(ActivityFriendRecommend.class,
                nextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        // Weibo friends: Ada; popular: Cleo, Dev; each group under its title
        waitFor(() -> list.getChildCount() == list.getHeaderViewsCount() + 5);
        // After the headers come a title, the first user, a title, then two users, so +1 and +3
        // pick the first user of each group.
        View ada = list.getChildAt(list.getHeaderViewsCount() + 1);
        View cleo = list.getChildAt(list.getHeaderViewsCount() + 3);
        assertEquals("Ada", ((TextView) ada.findViewById(R.id.id_name_item_users_follower)).getText().toString());
        // Following turns the button label to Friends and the RecommendFriend tagged on this row's
        // avatar to friend, while the other group's user stays at no.
        ada.findViewById(R.id.id_action_item_users_follower).performClick();
        waitFor(() -> label(ada).equals("Friends"));
        assertEquals("friend", ((RecommendFriend) ada.findViewById(R.id.id_avatar_item_users_follower).getTag())
                .getRelationship());
        assertEquals("no", ((RecommendFriend) cleo.findViewById(R.id.id_avatar_item_users_follower).getTag())
                .getRelationship());
        ((RecommendFriend) cleo.findViewById(R.id.id_avatar_item_users_follower).getTag()).getFeeds().add(oneFeed());
        // The adapter position is the list position less the header count; rebuilt with one feed,
        // that user's row hides its third feed slot.
        assertEquals(View.INVISIBLE, rows(list).getView(list.getPositionForView(cleo) - list.getHeaderViewsCount(),
                null, list).findViewById(R.id.id_feed_3_item_users_follower).getVisibility());
    }

    private static FeedDetail oneFeed() throws Exception {
        // A minimal feed parsed from JSON, so a user's feed list can be made exactly one long.
        return JsonMapper.json2pojo("{id:7,pic:{url:''}}", FeedDetail.class);
    }

    @Test
    public void recommendedFriendsPagesAddUpAndAFailedRefreshKeepsThem() throws Exception {
        server.login("ben@galtenia.test", "ben-rides-7");
        BizManager.getInstance().postDelFriend(1);
        JumpRouterActionUtil.openActivityFriendRecommendAction(Robolectric.setupActivity(Activity.class));
        ActivityFriendRecommend screen = Robolectric.buildActivity(ActivityFriendRecommend.class,
                nextStartedActivity()).setup().get();
        FragmentParentList<?> recommend = (FragmentParentList<?>) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        pageSize(recommend, 1); // one user a page: Ada, then Cleo
        // The first page shows two rows: a group title and one user.
        loaded(recommend.getView(), 2);
        // Pulling up fetches the next page, which adds another title and user.
        recommend.onPullUpToRefresh(null);
        ListAdapter rows = loaded(recommend.getView(), 4); // each user under the title of her group
        ListView list = ((PullToRefreshListView) recommend.getView().findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        // Row 1, right under the first title, is the first user recommended.
        assertEquals("Ada", ((TextView) rows.getView(1, null, list).findViewById(R.id.id_name_item_users_follower))
                .getText().toString());
        // A failed pull-down refresh leaves the rows of both pages in place.
        unreached(recommend, false);
        assertEquals(4, rows.getCount());
    }
}
