/*
 * Drives the app's feed screens under Robolectric against the fresh server that ServerRule starts
 * for each test. Before each test, three accounts log in in turn to post two feeds and to like and
 * comment on one of them. Most tests then open the main screen's follow page, wait for a feed's
 * cell, draw it to a bitmap and tap the pixels where it paints an icon, tag or label. The helpers
 * share mMain, which only followList sets, so fragment and any test reading mMain must call
 * followList first. Started activities are read back with nextStartedActivity, and server-side
 * effects are found by polling the server's private records list through reflection.
 */
package com.galtenia.android.ui;

import static com.galtenia.android.ui.ServerRule.nextStartedActivity;
import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.CacheAdsFeedGrid;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.picture.ActivityImageBrowser;
import com.galtenia.android.picture.model.CacheFile;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.DiscoveryData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.activity.ActivityFeedComments;
import com.galtenia.android.ui.activity.ActivityMain;
import com.galtenia.android.ui.activity.ActivityTagFeeds;
import com.galtenia.android.ui.activity.ActivityUserSpace;
import com.galtenia.android.ui.activity.ActivityWebView;
import com.galtenia.android.ui.adapter.AdapterDiscover;
import com.galtenia.android.ui.adapter.AdapterFeedGrid;
import com.galtenia.android.ui.adapter.AdapterFeedList;
import com.galtenia.android.ui.control.ControlGalteniaCell;
import com.galtenia.android.ui.control.ControlVideoView;
import com.galtenia.android.ui.fragment.FragmentDiscover;
import com.galtenia.android.ui.fragment.FragmentHome;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Feed jobs from their screens: Ada's follow list on the main screen holds Ben's feed (cycling,
 * topics "hills" and "climbs", the brand Velonta tagged on its picture, liked and commented by
 * Cleo) and her own (running, topic "harbormarathon"); its cells are drawn and tapped where they
 * show each part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest {

    /**
     * The rule starts a new server before each test and clears the API base property after it, so
     * each test sees only the feeds its own postFeeds made.
     */
    @Rule
    public final ServerRule mServer = new ServerRule();

    /**
     * Set in postFeeds: the feed with two topics and one brand tag, liked and commented by a
     * second account.
     */
    private int mBenFeed;
    /**
     * The feed of the account logged in last, so the app runs as its owner and the picker offers
     * Delete for it.
     */
    private int mAdaFeed;
    /**
     * Replaced on each followList call.
     */
    private ActivityMain mMain;

    /**
     * Order matters: each login replaces the app's login user. The like and comment are made as
     * the second account, and the last login leaves the app running as the owner of mAdaFeed.
     */
    @Before
    public void postFeeds() throws Exception {
        mServer.login("ben@galtenia.test", "ben-rides-7");
        mBenFeed = post(2, Arrays.asList("hills", "climbs"), Arrays.asList("2"), null);
        mServer.login("cleo@galtenia.test", "cleo-hoops-3");
        // This makes the feed's like count 1, which likeAndUnlikeFromTheCell expects to rise to 2
        // and fall back to 1.
        BizManager.getInstance().postFeedLike(mBenFeed);
        BizManager.getInstance().postCommentCreate("feed", mBenFeed, "See you on the climb", 0);
        mServer.login("ada@galtenia.test", "ada-runs-42");
        // With no brands and no clip, post passes null for the tag lists and the video map.
        mAdaFeed = post(1, Arrays.asList("harbormarathon"), null, null);
    }

    /** Posts an 8 x 6 picture with topics, and brand tags at 40,20 and a clip if given. */
    private static int post(int type, List<String> topics, List<String> brands, File video) throws Exception {
        // The file is 8 by 6 pixels, which matches the size passed below and the width the image
        // browser test waits for.
        File pic = ServerRule.pictureFile();
        // The content text is built from the first topic, so topics must not be empty or get(0)
        // throws. The three tag lists are null together with brands; otherwise each holds one
        // entry, so callers pass a single brand. Only the created feed's id is kept.
        return BizFeed.getInstance().postCreateFeed(type, 0, null, "Out on the " + topics.get(0), topics,
                Collections.singletonMap("pic", pic), 8, 6, brands, brands == null ? null : Arrays.asList("40,20"),
                brands == null ? null : Arrays.asList("1"),
                video == null ? null : Collections.singletonMap("video", video), 12, "").getId();
    }

    /** The main screen on its follow page once the list shows the feed's cell. */
    private ListView followList(int feedId) throws Exception {
        // setup runs create, start and resume, so the pager and its fragments exist before the
        // page is switched.
        mMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) mMain.findViewById(R.id.id_pager_fragment_pager_home)).setCurrentItem(1);
        // Page 1 of the home pager is the follow page.
        ListView list = list(fragment(FragmentHome.class));
        // The cell exists only after the feed list has loaded from the server and the rows are
        // laid out, so the looper runs until then. Each poll also draws the cell it finds.
        waitFor(() -> cell(list, feedId) != null);
        return list;
    }

    private Fragment fragment(Class<?> type) throws Exception {
        // A one-element array lets the lambda store its result, because captured locals must be
        // effectively final.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                    .getChildFragmentManager().getFragments()) { // the home pager's pages
                // A non-matching fragment keeps the earlier match, so the last matching fragment
                // whose view exists wins; fragments without a view are skipped until they have
                // one.
                found[0] = type.isInstance(f) && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView list(Fragment f) {
        // Each list sits inside a pull-to-refresh wrapper, and the rows belong to the inner
        // ListView.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.id_list_fragment_parent_list)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        // This needs the list to have header or footer views, since only then does ListView wrap
        // the app's adapter in a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The cell showing the feed, drawn as the screen draws it, or null. */
    private static ControlGalteniaCell cell(ListView list, int feedId) {
        // Only rows that are attached as children are searched, so a feed outside the laid-out
        // range gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a layout whose first child is the cell, with the video view beside
            // it as the video tests show, or the cell itself.
            View v = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
            if (v instanceof ControlGalteniaCell && ((ControlGalteniaCell) v).getFeedDetail().getId() == feedId) {
                // Drawing here means each lookup runs the cell's drawing code as well as its
                // binding.
                draw(v);
                return (ControlGalteniaCell) v;
            }
        }
        return null;
    }

    /** Draws the view as the screen draws it. */
    private static Bitmap draw(View v) {
        // ARGB_8888 keeps exact colours for icon's pixel comparison. A view that has not been laid
        // out has zero width or height, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The tag feeds screen the intent opens, once it shows just these feeds in its grid, then its list. */
    private static ActivityTagFeeds tagFeeds(Intent intent, Integer... feeds) throws Exception {
        // Fails at once when the intent names another screen.
        assertEquals(ActivityTagFeeds.class.getName(), intent.getComponent().getClassName());
        ActivityTagFeeds screen = Robolectric.buildActivity(ActivityTagFeeds.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
        List<Integer> want = Arrays.asList(feeds);
        // The screen must first show its grid adapter holding exactly the given feeds, in the
        // given order.
        waitFor(() -> rows(list) instanceof AdapterFeedGrid && want.equals(ids(rows(list))));
        // The switch to the list adapter is expected on the click itself, because the next line
        // checks it without waiting.
        screen.findViewById(R.id.id_list_control_tag_feeds_header).performClick();
        assertTrue(rows(list) instanceof AdapterFeedList);
        // Both modes must show the same feeds in the same order.
        assertEquals(want, ids(rows(list)));
        return screen;
    }

    private static List<Integer> ids(ListAdapter rows) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // A grid row packs up to three feeds into column fields, and a list row is the feed
            // itself.
            CacheAdsFeedGrid grid = row instanceof CacheAdsFeedGrid ? (CacheAdsFeedGrid) row : null;
            for (Object f : grid == null ? new Object[] {row} : new Object[] {grid.mCacheAdsGalteniaColumn1,
                    grid.mCacheAdsGalteniaColumn2, grid.mCacheAdsGalteniaColumn3}) {
                // A short last grid row leaves empty columns as null. For example, a row holding
                // two feeds adds two ids.
                if (f != null) {
                    // Any other row type makes this cast throw.
                    ids.add(((FeedDetail) f).getId());
                }
            }
        }
        return ids;
    }

    private static int field(ControlGalteniaCell cell, String name) throws Exception {
        // Reads a private int layout position of the cell, unboxed from the reflected Integer.
        return (Integer) value(cell, name);
    }

    private static Object value(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses, so the
        // field must be declared on that exact class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap rather than a move. The times
     * are only stamped on the events and the clock is not advanced.
     */
    private static void tap(View v, int x, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted to the main looper, such as click handling or
        // starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The centre of the icon as the cell draws it, or null: the pixels whose 3 x 3 square all has
     * the drawable's colour (a text's smoothed edges have no such square).
     */
    private static int[] icon(ControlGalteniaCell cell, int drawable) {
        // The colour at the resource bitmap's centre stands for the icon, so the icon must be
        // solid there.
        Bitmap icon = ((BitmapDrawable) cell.getResources().getDrawable(drawable)).getBitmap();
        int color = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        Bitmap drawn = draw(cell);
        // x and y sum the coordinates of matching pixels and n counts them; their averages give
        // the centre.
        int x = 0, y = 0, n = 0;
        // Both loops start at 1 and stop one short of each edge, so the 3 x 3 square stays inside
        // the bitmap.
        for (int i = 1; i < drawn.getWidth() - 1; i++) {
            for (int j = 1; j < drawn.getHeight() - 1; j++) {
                int same = 0;
                for (int k = 0; k < 9; k++) {
                    // k walks the square row by row: k % 3 is the column offset and k / 3 the row
                    // offset, each shifted by -1 around (i, j). For example, k = 5 reads (i + 1,
                    // j).
                    same += drawn.getPixel(i - 1 + k % 3, j - 1 + k / 3) == color ? 1 : 0;
                }
                if (same == 9) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        // Integer division gives the centre. For example, matches at (10,4), (11,4) and (12,5)
        // give (33/3, 13/3) = (11, 4). The like tests rely on null once an icon is swapped for its
        // other form.
        return n == 0 ? null : new int[] {x / n, y / n};
    }

    private static void tapIcon(ControlGalteniaCell cell, int drawable) {
        // at is null when the icon is not drawn, so this throws instead of tapping somewhere else.
        int[] at = icon(cell, drawable);
        tap(cell, at[0], at[1]);
    }

    /** The share picker's entry at that index, picked. */
    private static void pick(int index) {
        // The picker is the most recent alert dialog, so the share tap must come just before this
        // call.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The position and the id are both the index, and no row view is passed.
        picker.getListView().performItemClick(null, index, index);
    }

    /** Whether the server keeps a record (report, log) with these values. */
    @SuppressWarnings("unchecked")
    private Callable<Boolean> recorded(String... kv) {
        // Returns a condition for waitFor instead of a result, because the app's requests reach
        // the server on their own time and the records have to be polled.
        return () -> {
            List<ObjectNode> records;
            // Copying the list while holding the server object's monitor gives a snapshot to
            // iterate outside the lock.
            synchronized (mServer.server) {
                records = new ArrayList<ObjectNode>((List<ObjectNode>) value(mServer.server, "records"));
            }
            for (ObjectNode n : records) {
                boolean all = true;
                // kv holds key and value pairs, so an odd count throws on its last key. Values are
                // compared as text, which is why ids are passed through String.valueOf.
                for (int i = 0; i < kv.length; i += 2) {
                    all &= kv[i + 1].equals(n.path(kv[i]).asText());
                }
                // The first record matching every pair ends the search, and any other fields in
                // that record are ignored.
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    @Test
    public void likeAndUnlikeFromTheCell() throws Exception {
        // The cell is fetched once, and the test expects it to stay bound to the same feed while
        // its like state changes.
        ControlGalteniaCell cell = cell(followList(mBenFeed), mBenFeed);
        // An unliked cell draws the plain like icon, and tapping its drawn centre toggles the
        // like.
        tapIcon(cell, R.drawable.feed_like);
        waitFor(() -> cell.getFeedDetail().isLiked());
        // The like made in postFeeds plus this one.
        assertEquals(2, cell.getFeedDetail().getLike_count());
        // Once the feed is liked, the plain icon is no longer drawn.
        assertNull(icon(cell, R.drawable.feed_like));
        // The newest liker is expected first on the first page of 30 liked users.
        assertEquals("Ada", BizManager.getInstance().getLikedUsers(mBenFeed, 0, 30).getValues().get(0).getNickname());

        tapIcon(cell, R.drawable.feed_like_checked);
        waitFor(() -> !cell.getFeedDetail().isLiked());
        assertEquals(1, cell.getFeedDetail().getLike_count());
        assertNull(icon(cell, R.drawable.feed_like_checked));
        // After the unlike, only the like made in postFeeds is left.
        assertEquals("Cleo", BizManager.getInstance().getLikedUsers(mBenFeed, 0, 30).getValues().get(0).getNickname());
    }

    @Test
    public void likeAndUnlikeWithoutTheUserInfoLoaded() throws Exception {
        ControlGalteniaCell cell = cell(followList(mBenFeed), mBenFeed);
        // The app's login user is cleared after the list has loaded, and both the like and the
        // unlike are still expected to reach the server.
        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(null);
        tapIcon(cell, R.drawable.feed_like);
        waitFor(() -> cell.getFeedDetail().isLiked());
        tapIcon(cell, R.drawable.feed_like_checked);
        waitFor(() -> !cell.getFeedDetail().isLiked());
    }

    @Test
    public void commentIconOpensTheFeedToComment() throws Exception {
        tapIcon(cell(followList(mBenFeed), mBenFeed), R.drawable.feed_comment);
        Intent comments = nextStartedActivity();
        assertEquals(ActivityFeedComments.class.getName(), comments.getComponent().getClassName());
        // The false default means a missing extra fails the test.
        assertTrue(comments.getBooleanExtra("_for_comment", false));
    }

    @Test
    public void shareFromTheCellIsLogged() throws Exception {
        tapIcon(cell(followList(mBenFeed), mBenFeed), R.drawable.feed_share);
        // Entry 0 of the share picker; the log is matched by the platform's name as its subtype,
        // and by the feed's type and id.
        pick(0);
        waitFor(recorded("kind", "log", "logtype", "share", "logsubtype", SinaWeibo.NAME, "type", "feed",
                "id", String.valueOf(mBenFeed)));
    }

    @Test
    public void ownFeedIsDeletedFromThePicker() throws Exception {
        // The owner's own feed, whose picker entry 5 is Delete. For another account's feed the
        // same entry is Report.
        ListView list = followList(mAdaFeed);
        tapIcon(cell(list, mAdaFeed), R.drawable.feed_share);
        assertEquals(mMain.getString(R.string.str_delete), ShadowAlertDialog.getLatestAlertDialog().getListView()
                .getAdapter().getItem(5));
        pick(5);
        AdapterFeedList rows = (AdapterFeedList) rows(list);
        // The adapter is expected to drop the deleted feed from its own list, leaving only
        // mBenFeed.
        waitFor(() -> rows.getArrayList().size() == 1);
        assertEquals(mBenFeed, rows.getArrayList().get(0).getId());
        // The server's newest feeds confirm that the delete reached it.
        assertEquals(1, BizFeed.getInstance().getFeedNewestData(0, 30).getValues().size());
    }

    @Test
    public void ownFeedStaysWhenItsDeleteFails() throws Exception {
        ListView list = followList(mAdaFeed);
        tapIcon(cell(list, mAdaFeed), R.drawable.feed_share);
        // the server cannot be reached when Delete is picked
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:1");
        pick(5);
        // About a second of looper and real time with no condition to wait for, because the test
        // checks that nothing changes.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(2, ((AdapterFeedList) rows(list)).getArrayList().size());
    }

    @Test
    public void feedIsReportedFromThePickerAndItsAuthorFromTheirSpace() throws Exception {
        ControlGalteniaCell cell = cell(followList(mBenFeed), mBenFeed);
        tapIcon(cell, R.drawable.feed_share);
        assertEquals(mMain.getString(R.string.str_report), ShadowAlertDialog.getLatestAlertDialog().getListView()
                .getAdapter().getItem(5));
        pick(5);
        waitFor(recorded("kind", "report", "type", "feed", "id", String.valueOf(mBenFeed)));

        // The avatar is tapped 2 px inside the corner given by the cell's private layout fields,
        // which opens the author's user space.
        tap(cell, field(cell, "mPaddingSide") + 2, field(cell, "mAvatarTop") + 2);
        ActivityUserSpace space = Robolectric.buildActivity(ActivityUserSpace.class, nextStartedActivity()).setup().get();
        // The action bar's right control opens a bottom menu whose item 0 sends a user report.
        space.findViewById(R.id.id_right_control_header_action_bar).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview_dialog_bottom_menu))
                .performItemClick(null, 0, 0);
        waitFor(recorded("kind", "report", "type", "user", "id", "2"));
    }

    @Test
    public void pictureOpensInTheImageBrowser() throws Exception {
        ControlGalteniaCell cell = cell(followList(mBenFeed), mBenFeed);
        // The tap lands 50 px below the top edge of the picture.
        tap(cell, 100, field(cell, "mViewCellPictureTop") + 50);
        Intent browse = nextStartedActivity();
        // The browser receives a list of CacheFile items, and the first one must point at the
        // feed's picture URL.
        ArrayList<?> files = (ArrayList<?>) browse.getSerializableExtra("CacheFileList");
        assertEquals(cell.getFeedDetail().getPic().getUrl(), ((CacheFile) files.get(0)).getUri());
        ActivityImageBrowser browser = Robolectric.buildActivity(ActivityImageBrowser.class, browse).setup().get();
        ImageView image = (ImageView) browser.findViewById(com.galtenia.android.picturescrawler.R.id.image);
        // A width of 8 shows that the posted 8 x 6 picture was loaded into the browser's image
        // view.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8);
    }

    @Test
    public void videoPlaysWhenFirstInTheListAndGoesFullScreenOnATap() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Posted after postFeeds, and after the list loads the clip has to be first for playback
        // to start.
        int videoFeed = post(1, Arrays.asList("morningrun"), null, clip);
        // Mounted storage and a connected wifi network are set before the list is built.
        // videoCellWithoutAStorageCardIsNotCached leaves both unset and expects no cached file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = followList(videoFeed);
        // The cell's parent row also holds the video view, and the full-screen taps later move the
        // video view out of this row and back into it.
        ViewGroup row = (ViewGroup) cell(list, videoFeed).getParent();
        ControlVideoView video = (ControlVideoView) row.findViewById(R.id.id_video_item_feed_cell_group);

        // the list is dragged and comes to rest with the clip first
        long t = SystemClock.uptimeMillis();
        // The list is pressed at 160,600, dragged 50 px up over 500 ms and released 500 ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 160, 550, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 160, 550, 0));
        // getCacheFile with true gives the path the video view is expected to play once the list
        // has come to rest.
        String path = ControlVideoView.getCacheFile(video.mUrl, true).getPath();
        waitFor(() -> path.equals(shadowOf(video).getVideoPath()));
        // Robolectric's shadow player needs media info registered for the data source, here 12000
        // ms long with no preparation delay, or setting the source fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(12000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The view's own prepared listener is called with this player and is expected to start it.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        // The video view is expected to fade in until its alpha reaches 1.
        waitFor(() -> video.getAlpha() == 1);

        // The first tap moves the video out of its row into a window of its own, since its root is
        // no longer the activity's decor view.
        tap(video, 10, 10);
        assertTrue(video.getParent() != row && video.getRootView() != mMain.getWindow().getDecorView());
        ProgressBar bar = (ProgressBar) video.getRootView().findViewById(R.id.id_progress_bar_video_play);
        // That window's progress bar advances while the clip plays.
        waitFor(() -> bar.getProgress() > 0);
        // A second tap puts the video back into its original row.
        tap(video, 10, 10);
        assertTrue(video.getParent() == row);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is reset and two seconds of looper time pass. A later update would make the
        // progress non-zero again.
        bar.setProgress(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getProgress()); // the window's progress updates end with it
    }

    @Test
    public void videoCellWithoutAStorageCardIsNotCached() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();
        int videoFeed = post(1, Arrays.asList("morningrun"), null, clip);
        // Neither the storage state nor the network is set, unlike the test above.
        ViewGroup row = (ViewGroup) cell(followList(videoFeed), videoFeed).getParent();
        ControlVideoView video = (ControlVideoView) row.findViewById(R.id.id_video_item_feed_cell_group);
        video.setPath(); // as when the list comes to rest with the clip first
        assertFalse(video.cacheFileExists());
    }

    /** A cell bound to Ben's feed, then at once to one with no picture and no topics, drawn later. */
    @Test
    public void cellReboundToAFeedWithoutPictureOrTopicsIsMeasuredAndDrawn() throws Exception {
        ListView list = followList(mBenFeed);
        // A standalone cell that is not attached to the list, so only the calls below drive it.
        ControlGalteniaCell cell = new ControlGalteniaCell(mMain);
        cell.setFeedDetail(cell(list, mBenFeed).getFeedDetail());
        // The second binding follows the first at once, with a feed that has no picture and no
        // topics.
        cell.setFeedDetail(JsonMapper.json2pojo("{id:99,type:{id:1,name:'Running'},user:{id:2,nickname:'Ben'},content:'Rest day'}",
                FeedDetail.class));
        // The width is exactly 320 px and the height spec is 0, which is UNSPECIFIED, so the cell
        // picks its own height.
        cell.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        cell.layout(0, 0, 320, cell.getMeasuredHeight());
        // Half a second of real time, then idling, lets work left from the first binding run
        // before the draw; the test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        draw(cell);
    }

    @Test
    public void sportTypePictureTagTopicNewestAndBannersOpenTheirFeeds() throws Exception {
        ListView list = followList(mBenFeed);
        // Waits until 1.6 s after the cell class's static tag drawing time before the cell is
        // drawn and tapped.
        waitFor(() -> System.currentTimeMillis() > ControlGalteniaCell.sDrawImageTagCanvasTime + 1600);
        ControlGalteniaCell cell = cell(list, mBenFeed);
        // The tag position is scaled by density times 360/320. For example, at density 2 this is
        // 2.25, so 40,20 becomes 90,45 from the picture's left divider and top edge.
        float drawn = ScreenSizeInfo.getInstance().getDensity() * 360 / 320; // as the cell draws the tag
        tap(cell, (int) (40 * drawn) + field(cell, "mDrawImageTagDivider") + 1,
                field(cell, "mViewCellPictureTop") + (int) (20 * drawn));
        // The brand tag opens tag feeds that show only mBenFeed.
        ActivityTagFeeds brand = tagFeeds(nextStartedActivity(), mBenFeed);
        // The brand screen's header group opens another screen, whose intent carries the Brand.
        brand.findViewById(R.id.id_group_control_tag_feeds_header).performClick();
        assertEquals("Velonta", ((Brand) nextStartedActivity().getSerializableExtra("_tag_brand")).getName());

        // The author label and the groups line each open tag feeds that show only mBenFeed.
        tap(cell, field(cell, "mAuthorLabelLeft") + 1, field(cell, "mAuthorLabelTop") + 1);
        tagFeeds(nextStartedActivity(), mBenFeed);
        tap(cell, field(cell, "mPaddingSide") + 1, field(cell, "mGroupsInfoTop") + 1);
        tagFeeds(nextStartedActivity(), mBenFeed);

        ((ViewPager) mMain.findViewById(R.id.id_pager_fragment_pager_home)).setCurrentItem(2);
        // The discover page's newest item lists both feeds, the later-posted mAdaFeed first.
        fragment(FragmentDiscover.class).getView().findViewById(R.id.id_newest_item_discover).performClick();
        tagFeeds(nextStartedActivity(), mAdaFeed, mBenFeed);

        TagFeedInfo event = new TagFeedInfo(); // as a row of the plaza's events opens it
        event.id = 1;
        event.name = "Harbor City Marathon";
        event.type = "event";
        // The event is opened as a row would open it, and its screen must show only mAdaFeed.
        JumpRouterActionUtil.openActivityTagFeedsAction(mMain, event);
        // The event screen's header group opens a web view at the server's base URL plus "/".
        tagFeeds(nextStartedActivity(), mAdaFeed).findViewById(R.id.id_group_control_tag_feeds_header).performClick();
        Intent web = nextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(mServer.server.getBaseUrl() + "/", web.getStringExtra("_link_url"));
    }

    @Test
    public void discoverRowsWithoutTheSmallOrTheBigListShowTheOthers() throws Exception {
        // The adapter is built on the application context and tested without any screen.
        AdapterDiscover discover = new AdapterDiscover(RuntimeEnvironment.getApplication());
        discover.setDiscoveryData(JsonMapper.json2pojo("{big:[{name:'hills'}],tags:[{name:'climbs',"
                + "feeds:[{pic:{url:''}},{pic:{url:''}},{pic:{url:''}}]}]}", DiscoveryData.class));
        // With big and tags but no small list the adapter has 2 rows, and row 1 shows the tag name
        // after a "#".
        assertEquals(2, discover.getCount()); // as the list asks before its rows
        assertEquals("#climbs", ((TextView) discover.getView(1, null, null).findViewById(R.id.id_name_item_discover))
                .getText().toString());
        discover.setDiscoveryData(JsonMapper.json2pojo("{small:[{name:'Ben'},{name:'Ada'}]}", DiscoveryData.class));
        // With only a small list there is 1 row, and it shows the first name.
        assertEquals(1, discover.getCount());
        assertEquals("Ben", ((TextView) discover.getView(0, null, null).findViewById(R.id.id_name_item_discover))
                .getText().toString());
    }

    @Test
    public void adAndDiscoverCardsOpenWhatTheyName() throws Exception {
        ListView list = followList(mBenFeed);
        ((View) list.findViewById(R.id.id_title_item_feed_cell_ad).getParent().getParent()).performClick();
        Intent web = nextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(mServer.server.getBaseUrl() + "/", web.getStringExtra("_link_url"));

        ((ViewPager) mMain.findViewById(R.id.id_pager_fragment_pager_home)).setCurrentItem(2);
        ListView discover = list(fragment(FragmentDiscover.class));
        waitFor(() -> rows(discover).getCount() == 4); // three topic cards, a row of two feed cards
        // The first topic card opens tag feeds that show only mAdaFeed.
        rows(discover).getView(0, null, discover).findViewById(R.id.id_image_item_discover).performClick();
        tagFeeds(nextStartedActivity(), mAdaFeed);
        // Row 3 is the row of feed cards, and its image opens the comment screen for mAdaFeed.
        rows(discover).getView(3, null, discover).findViewById(R.id.id_image_item_discover).performClick();
        ActivityFeedComments feed = Robolectric.buildActivity(ActivityFeedComments.class, nextStartedActivity())
                .setup().get();
        // The comment screen's header cell is the first child of the layout that holds its video
        // view.
        ControlGalteniaCell header = (ControlGalteniaCell) ((ViewGroup) feed.findViewById(
                R.id.id_video_item_feed_cell_group).getParent()).getChildAt(0);
        waitFor(() -> header.getFeedDetail() != null); // the feed named by id only, loaded
        assertEquals("Ada", header.getFeedDetail().getUser().getNickname());
        assertEquals(mAdaFeed, header.getFeedDetail().getId());
    }
}
