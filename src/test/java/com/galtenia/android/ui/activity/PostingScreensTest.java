/*
 * Walks the feed posting flow and its pickers in Robolectric against an ApiServer started for each
 * test, with MediaProvider standing in for MediaStore's picture table so the picture grid has real
 * JPEGs to show. Each screen is built from the intent the previous one started, and the answers of
 * pickers started for a result are handed back with receiveResult, so one test can go from a
 * picture to a posted feed. waitFor polls while idling the main looper, which lets results posted
 * by background loads reach the views. Native graphics mode makes Bitmap encoding and decoding do
 * real work, which the size checks on framed and served pictures need.
 */
package com.galtenia.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galtenia.android.AppConstants;
import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.dialog.DialogBottomMenu;
import com.galtenia.android.utils.FileUtil;
import com.galtenia.stubs.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Posting a feed and the pickers it uses, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingScreensTest {

    /**
     * Started in setUp and stopped in tearDown; its base URL is put in the system property that
     * ApiProxyFactory reads.
     */
    private ApiServer mServer;
    private MediaProvider mMedia;

    /** MediaStore's picture table for the picker: the rows inserted, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Index 0 is always the newest row, since insert adds at the front.
         */
        private final List<ContentValues> mRows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the row count after this insert, so ids run 1, 2, 3 in insertion order;
            // the caller's ContentValues object is changed in place.
            values.put(MediaStore.Images.Media._ID, mRows.size() + 1);
            mRows.add(0, values);
            // The returned Uri ends with the new size, which equals the id just given: 1 for the
            // first insert.
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored: every row comes back, newest first,
            // with only the columns asked for, and a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : mRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given; delete and update change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Asked to start on port 0; the base URL it actually serves is read back for the API
        // property.
        mServer = ApiServer.start(0);
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, mServer.getBaseUrl());
        // Registered under MediaStore.AUTHORITY, so resolver calls on MediaStore image URIs reach
        // MediaProvider.
        mMedia = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Cleared so no later code keeps calling a stopped server.
        System.clearProperty(ApiProxyFactory.API_BASE_PROPERTY);
    }

    /** Logs in as ActivityLogin does. */
    private static UserInfo login(String account, String password) throws Exception {
        // Logs in, fetches the full user by the returned id and stores it as the app's logged-in
        // user, the state the screens read.
        int id = BizManager.getInstance().userAccountLogin(account, password, false).getId();
        UserInfo user = BizManager.getInstance().getUserById(id);
        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(user);
        return user;
    }

    /** A JPEG of the given size in the device's pictures. */
    private String addPicture(int width, int height) throws Exception {
        // The picture lives in a temporary file that is deleted when the JVM exits.
        File file = File.createTempFile("camera", ".jpg");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        FileOutputStream out = new FileOutputStream(file);
        // Encoded at quality 90; with native graphics this writes a real JPEG of the given width
        // and height.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        // Only the file path is stored; MediaProvider adds the id, and the new picture becomes the
        // first row the picker reads.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 checks 25 ms apart, about 10 seconds in all; idling the main looper after each
        // sleep runs callbacks the app has posted, such as list updates from background loads. The
        // final assertion fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void clickNavRight(Activity activity) {
        activity.findViewById(R.id.id_right_control_header_action_bar).performClick();
    }

    /** Picks the first picture of the grid. */
    private static ActivitySelPic pickFirstPicture(Intent intent) {
        ActivitySelPic selPic = start(ActivitySelPic.class, intent);
        GridView grid = (GridView) selPic.findViewById(R.id.id_gv_activity_sel_pic);
        // Clicks the first cell with its own view and id, as a tap would, so the grid's item
        // listener receives it.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return selPic;
    }

    private static SportType running() throws Exception {
        // The first type of the first group of post sport types.
        return BizDefault.getInstance(RuntimeEnvironment.getApplication()).getTypes("post").get(0).getTypes().get(0);
    }

    /** Ben's brand tag picker for running, once its brands show, with Velonta (and the model) as the history. */
    private static ActivitySelTag selTagAfterVelonta(String model) throws Exception {
        // Logs in, seeds the brand history preference with one tag serialized to JSON (its model
        // may be null), and opens the tag picker for the first post sport type.
        login("ben@galtenia.test", "ben-rides-7");
        FeedTagInfo earlier = new FeedTagInfo();
        earlier.setId(2);
        earlier.setName("Velonta");
        earlier.setModel(model);
        earlier.setType(1);
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putArrayList(
                "_sp_brand_tag_history_feedtaginfo_arraylist",
                new ArrayList<String>(Arrays.asList(JsonMapper.getJsonString(earlier))));

        final ActivitySelTag selTag = start(ActivitySelTag.class,
                new Intent().putExtra("_feed_post_sport_type_id", running()));
        // the sport type's brands and the history are loaded together
        final ListView brands = brandList(selTag);
        // Ends once the brand list has at least one row beyond its headers and footers.
        waitFor(() -> brands.getCount() > brands.getHeaderViewsCount() + brands.getFooterViewsCount());
        return selTag;
    }

    /** The list of the tab the picker shows. */
    private static ListView brandList(ActivitySelTag selTag) {
        return ((PullToRefreshListView) selTag.findViewById(R.id.id_list_fragment_parent_list)).getRefreshableView();
    }

    @Test
    public void postedFeedWithPictureBrandTagAndTopicLeadsTheNewestList() throws Exception {
        login("ada@galtenia.test", "ada-runs-42");
        // A 1200 by 900 picture, which the provider returns as the first row.
        addPicture(1200, 900);

        ActivitySelPic selPic = pickFirstPicture(new Intent().putExtra("_name_from_type", 1));
        // Picking starts the adjust screen; its intent is taken from the picker's shadow and used
        // to build it.
        final ActivityPicAdjust adjust = start(ActivityPicAdjust.class, shadowOf(selPic).getNextStartedActivity());
        final android.widget.ImageView framed = (android.widget.ImageView) adjust.findViewById(R.id.id_iv_pic_activity_pic_adjust);
        // The framed drawable is awaited before the shape button is pressed.
        waitFor(() -> framed.getDrawable() != null);
        adjust.findViewById(R.id.id_btn_high_activity_pic_adjust).performClick();
        // The wait ends when the reframed picture is 800 pixels tall.
        waitFor(() -> framed.getDrawable().getIntrinsicHeight() == 800);
        clickNavRight(adjust);

        Intent toSportType = shadowOf(adjust).getNextStartedActivity();
        // The next screen receives the framed size, 640 wide and 800 high, from the 1200 by 900
        // source.
        assertEquals(640, toSportType.getIntExtra("_feed_post_pic_width", 0));
        assertEquals(800, toSportType.getIntExtra("_feed_post_pic_height", 0));
        ActivitySelSportType sportType = start(ActivitySelSportType.class, toSportType);
        final ListView types = (ListView) sportType.findViewById(R.id.id_list_activity_listview);
        // More than one row means types are present beyond the first title row.
        waitFor(() -> types.getCount() > 1);
        // row 0 is the first group's title, row 1 its first two types
        types.getAdapter().getView(1, null, types).findViewById(R.id.id_liv_sport_type_left_item_sel_st).performClick();

        // Choosing a type opens the tag screen on the picture.
        ActivityPicAddTag addTag = start(ActivityPicAddTag.class, shadowOf(sportType).getNextStartedActivity());
        View picture = addTag.findViewById(R.id.id_tag_view_activity_pic_add_tag);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, 60 by 80 inside the picture, make a tap
        // that opens the brand picker for a result.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 80, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 80, 0));
        ShadowActivity.IntentForResult toSelTag = shadowOf(addTag).getNextStartedActivityForResult();
        // The brand picker's answer is made here with a brand tag rather than by driving that
        // screen.
        assertEquals(1006, toSelTag.requestCode);
        FeedTagInfo brand = new FeedTagInfo();
        brand.setId(1);
        brand.setName("Stridewell");
        brand.setModel("Trail 2");
        brand.setType(1);
        shadowOf(addTag).receiveResult(toSelTag.intent, Activity.RESULT_OK,
                new Intent().putExtra("_feed_post_sport_tag_add", brand));
        clickNavRight(addTag);

        ActivityFeedPost post = start(ActivityFeedPost.class, shadowOf(addTag).getNextStartedActivity());
        // Tapping topics asks for a result with code 1007; the answer given is a list of one
        // topic.
        post.findViewById(R.id.id_tv_topic_activity_feed_post).performClick();
        ShadowActivity.IntentForResult toSelTopic = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(1007, toSelTopic.requestCode);
        shadowOf(post).receiveResult(toSelTopic.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "_feed_post_topic_add", new ArrayList<String>(Arrays.asList("trailrun"))));
        ((EditText) post.findViewById(R.id.id_et_content_activity_feed_post)).setText("Up the ridge");
        // Posting ends with the screen finishing; the wait ends once isFinishing is true.
        clickNavRight(post);

        waitFor(post::isFinishing);
        Intent toMain = shadowOf(post).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), toMain.getComponent().getClassName());
        assertEquals(ActivityMain._FROM_PAGE_POST_FEED, toMain.getStringExtra("_name_from_type"));
        assertTrue(toMain.getBooleanExtra("_name_post_new_feed_status", false));
        // Exactly these two flags, so an existing main screen is brought to the top instead of a
        // new one being stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, toMain.getFlags());

        // Page 0 with one item from the server must be the feed just posted, carrying every field
        // the flow set.
        FeedDetail newest = BizFeed.getInstance().getFeedNewestData(0, 1).getValues().get(0);
        assertEquals("Up the ridge", newest.getContent());
        assertEquals("Ada", newest.getUser().getNickname());
        assertEquals(1, newest.getType().getId());
        assertEquals(800, newest.getPic_height());
        assertEquals("Stridewell", newest.getPic_tags().get(0).getName());
        assertEquals("Trail 2", newest.getPic_tags().get(0).getModel());
        assertEquals("trailrun", newest.getTags().get(0).getName());
        // The picture is fetched from the URL the server gives and decoded, showing the 640 by 800
        // frame was what was uploaded.
        Bitmap served = BitmapFactory.decodeStream(new java.net.URL(newest.getPic().getUrl()).openStream());
        assertEquals(640, served.getWidth());
        assertEquals(800, served.getHeight());
        // the settings' "save pictures" switch is on unless turned off
        assertEquals(1, FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.APP_DIR_NAME
                + AppConstants.FilePathDirConstants.PUB_IMG_DIR).list().length);
    }

    @Test
    public void brandTagPickedBySearchingAKeywordJoinsTheHistory() throws Exception {
        // Opens the picker with one earlier tag in the history, stored without a model.
        final ActivitySelTag selTag = selTagAfterVelonta(null);
        ((EditText) selTag.findViewById(R.id.id_et_search_brand_control_header_search_brand)).setText("stride");
        final ListView suggestions = (ListView) selTag.findViewById(R.id.id_lv_Association_brands_acticity_sel_tag);
        // More than one row means at least one brand was found beyond the free-text row.
        waitFor(() -> suggestions.getCount() > 1);
        // row 0 repeats the keyword as free text; row 1 is the first brand found
        suggestions.performItemClick(null, 1, 0);
        EditText model = (EditText) selTag.findViewById(R.id.id_et_model_control_header_search_brand);
        model.setText("Trail 2");
        // Done on the model field returns the brand with the typed model as the result and adds
        // the tag to the history.
        model.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(Activity.RESULT_OK, shadowOf(selTag).getResultCode());
        FeedTagInfo picked = (FeedTagInfo) shadowOf(selTag).getResultIntent()
                .getSerializableExtra("_feed_post_sport_tag_add");
        assertEquals(1, picked.getId());
        assertEquals("Stridewell", picked.getName());
        assertEquals("Trail 2", picked.getModel());
        ArrayList<String> history = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getArrayList("_sp_brand_tag_history_feedtaginfo_arraylist");
        // The new tag goes in front of the earlier one, so the history holds two entries.
        assertEquals(2, history.size());
        assertEquals("Stridewell", JsonMapper.json2pojo(history.get(0), FeedTagInfo.class).getName());
        assertEquals("Velonta", JsonMapper.json2pojo(history.get(1), FeedTagInfo.class).getName());
    }

    @Test
    public void doneWithNothingTypedStaysAndAHistoryTagKeepsItsModel() throws Exception {
        // This time the history tag carries a model.
        final ActivitySelTag selTag = selTagAfterVelonta("Aero 5");
        ((EditText) selTag.findViewById(R.id.id_et_search_brand_control_header_search_brand))
                .onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done on an empty search field leaves the picker open.
        assertFalse(selTag.isFinishing());

        // a brand from the list shows the model field, typed in; then the history tag is tapped
        brandList(selTag).performItemClick(null, 1, 0);
        ((EditText) selTag.findViewById(R.id.id_et_model_control_header_search_brand)).setText("Trail 2");
        // The history button switches the list to the saved tags; idling the looper lets that
        // switch apply before row 1 is tapped.
        selTag.findViewById(R.id.id_btn_history_brands_acticity_sel_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the history tag, returned with its stored model, not the model typed for the
        // brand picked before.
        brandList(selTag).performItemClick(null, 1, 0);
        FeedTagInfo picked = (FeedTagInfo) shadowOf(selTag).getResultIntent()
                .getSerializableExtra("_feed_post_sport_tag_add");
        assertEquals("Velonta", picked.getName());
        assertEquals("Aero 5", picked.getModel());
    }

    @Test
    public void topicsArePickedFromTheHotListAndByTyping() throws Exception {
        final ActivitySelTopic selTopic = start(ActivitySelTopic.class, new Intent());
        final ViewGroup hot = (ViewGroup) selTopic.findViewById(R.id.id_ll_topic_container_activity_sel_topic);
        // Hot topics fill the container once loaded; each child is a row whose first child is a
        // topic.
        waitFor(() -> hot.getChildCount() > 0);
        ((ViewGroup) hot.getChildAt(0)).getChildAt(0).performClick();
        ((EditText) selTopic.findViewById(R.id.id_et_topic_input_activity_sel_topic)).append("trailrun");
        // Done returns the hot picks and the typed text together, hot first, as one list.
        clickNavRight(selTopic);

        assertEquals(Activity.RESULT_OK, shadowOf(selTopic).getResultCode());
        assertEquals(Arrays.asList("marathon", "trailrun"),
                shadowOf(selTopic).getResultIntent().getStringArrayListExtra("_feed_post_topic_add"));
    }

    @Test
    public void avatarIsChangedFromTheGalleryInProfileEditing() throws Exception {
        // The user as it was before the change, kept to compare avatars.
        final UserInfo ben = login("ben@galtenia.test", "ben-rides-7");
        // The only picture in the provider, so it is the first cell.
        addPicture(300, 300);

        ActivityUserProfileEdit edit = start(ActivityUserProfileEdit.class, new Intent());
        edit.findViewById(R.id.id_avatar_item_user_profile_edit).performClick();
        // The avatar tap shows a bottom menu dialog; item 2 opens the picture picker with request
        // code 1002.
        DialogBottomMenu menu = (DialogBottomMenu) ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.id_listview_dialog_bottom_menu)).performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult toSelPic = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1002, toSelPic.requestCode);
        ActivitySelPic selPic = pickFirstPicture(toSelPic.intent);
        // Picking a picture finishes the picker at once with its result.
        assertTrue(selPic.isFinishing());
        // That result code and intent are handed back as the profile screen's answer.
        shadowOf(edit).receiveResult(toSelPic.intent, shadowOf(selPic).getResultCode(),
                shadowOf(selPic).getResultIntent());

        // Waits until the logged-in user's avatar differs from the one kept above.
        waitFor(() -> !ben.getAvatar().equals(ApplicationGaltenia.getAppInstance().getLoginUserInfoAll().getAvatar()));
        // The server's copy of the user must also have a new avatar, and its URL must serve a
        // picture that decodes.
        String avatar = BizManager.getInstance().getUserById(ben.getId()).getAvatar();
        assertNotEquals(ben.getAvatar(), avatar);
        assertNotNull(BitmapFactory.decodeStream(new java.net.URL(avatar).openStream()));
    }
}
