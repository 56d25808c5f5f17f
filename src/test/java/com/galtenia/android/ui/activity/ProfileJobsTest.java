/*
 * Drives the profile screens end to end in Robolectric against the test server held by ServerRule.
 * One test follows a first social login through the add-profile form (camera avatar, nickname,
 * gender and area), the sport picker and friend suggestions. Another test edits a profile from
 * settings, and a third checks that saves fail visibly when the server cannot be reached. A fourth
 * checks that the area picker accepts a province with no cities. Each screen is built separately
 * with start(); the next screen's intent comes from the previous one, and each result is handed
 * back with receiveResult. The helpers row, list, start and navRight are package-visible so
 * SettingsNoticesUpdateTest can reuse them.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.graph.wheel.WheelView;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.AreaCity;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.android.ui.dialog.DialogBottomAreaPicker;
import com.galtenia.android.ui.fragment.FragmentUserProfileAdd;
import com.galtenia.android.ui.fragment.FragmentUserProfileEdit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * Profile jobs: the guide after a first social login, and editing the profile from settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void firstSocialLoginAddsProfileSportsAndFriends() throws Exception {
        // Clearing the stored login user makes the social login below register a new user rather
        // than reuse one.
        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(null);
        Robolectric.buildActivity(ActivityLogin.class).setup().get().findViewById(R.id.tvWeibo).performClick();
        // The Weibo click only records the next intent, so the profile screen is built from it.
        final ActivityUserProfileAdd add = start(ActivityUserProfileAdd.class, ServerRule.nextStartedActivity());
        final FragmentUserProfileAdd form = (FragmentUserProfileAdd) add.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        final UserInfo registered = ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
        // This is an identity check: it passes once the form holds a different object from the
        // application's login user, which means its own load has finished.
        waitFor(() -> form.getUserInfo() != registered);
        ListView list = list(add);

        // avatar by camera: the shot is framed, then uploaded
        row(list, 0).findViewById(R.id.id_avatar_item_user_profile_edit).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview_dialog_bottom_menu))
                .performItemClick(null, 1, 1);
        // The second bottom-menu item must have launched the camera for a result.
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        // The camera is simulated by writing a real JPEG to the output URI the screen supplied, so
        // the later steps have a file to read.
        FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
                .getPath());
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Robolectric does not route results between separately built activities, so each result
        // is delivered by hand.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult toAdjust = shadowOf(add).getNextStartedActivityForResult();
        // The captured picture must go on to the adjust screen with request code 1004, or the
        // result below would not be matched.
        assertEquals(1004, toAdjust.requestCode);
        final ActivityPicAdjust adjust = start(ActivityPicAdjust.class, toAdjust.intent);
        // The right button is clicked again on every poll until the adjust screen finishes, so a
        // click made before the picture is ready does not fail the test.
        waitFor(() -> {
            navRight(adjust);
            return adjust.isFinishing();
        });
        shadowOf(add).receiveResult(toAdjust.intent, Activity.RESULT_OK, shadowOf(adjust).getResultIntent());
        // The avatar counts as uploaded only once it refers to a server "/files/" path.
        waitFor(() -> form.getUserInfo().getAvatar().contains("/files/"));

        // nickname, then male and an area from the picker
        row(list, 1).performClick();
        // A null refused value skips the refusal round in editText.
        editText(add, null, "Nadia");
        row(list, 2).findViewById(R.id.id_icon_male_user_profile_gender).performClick();
        // The male icon is expected to store sex 1, which is checked against the saved user at the
        // end.
        pickSecondArea(row(list, 3), form::getUserInfo);
        navRight(add);

        final ActivityUserFavSportSel sports = start(ActivityUserFavSportSel.class, ServerRule.nextStartedActivity());
        final ListView grid = list(sports);
        // The grid needs more than six rows before rows 2, 4 and 6 exist.
        waitFor(() -> grid.getAdapter().getCount() > 6);
        // rows 2, 4 and 6 hold the three groups' ten sports; the ninth and tenth are refused
        for (int position = 2; position <= 6; position += 2) {
            // Each pass takes a fresh view from row, so earlier clicks are kept in the adapter's
            // state, not in the view.
            View row = row(grid, position);
            for (int id : new int[] {R.id.id_icon_1_item_scroll_feed_type, R.id.id_icon_2_item_scroll_feed_type,
                    R.id.id_icon_3_item_scroll_feed_type, R.id.id_icon_4_item_scroll_feed_type}) {
                // Hidden icons are empty slots in a group's last row, and clicking them would add
                // nothing.
                if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                    row.findViewById(id).performClick();
                }
            }
        }
        navRight(sports);

        final ActivityFriendRecommend friends = start(ActivityFriendRecommend.class, ServerRule.nextStartedActivity());
        final ListView people = list(friends);
        // The count must exceed the header and footer rows, which means at least one suggested
        // person has loaded.
        waitFor(() -> people.getAdapter().getCount() > people.getHeaderViewsCount() + people.getFooterViewsCount());
        navRight(friends);
        // The right button on the friends screen must lead straight to the main screen.
        assertEquals(ActivityMain.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());

        // The user is read back from the server, not from the form, so each assertion checks what
        // was actually saved. Ten sports were clicked and two refused, which gives 8 favourites.
        UserInfo saved = BizManager.getInstance().getUserById(registered.getId());
        assertEquals("Nadia", saved.getNickname());
        assertEquals(1, saved.getData().getSex());
        assertEquals(2101, saved.getArea().getId());
        assertTrue(saved.getAvatar().contains("/files/"));
        assertEquals(8, saved.getFav().size());
    }

    @Test
    public void profileEditedFromSettingsReachesTheServerAndShowsOnReturn() throws Exception {
        UserInfo dev = mServer.login("dev@galtenia.test", "dev-coach-9");
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // openSettings waits for the sliding menu and the settings fragment before returning the
        // list.
        ListView settings = SettingsNoticesUpdateTest.openSettings(main.get());
        row(settings, 0).performClick();
        final ActivityUserProfileEdit edit = start(ActivityUserProfileEdit.class, ServerRule.nextStartedActivity());
        final FragmentUserProfileEdit form = (FragmentUserProfileEdit) edit.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // This wait ensures the form has loaded its own copy before any row is clicked.
        waitFor(() -> form.getUserInfo() != dev);
        ListView list = list(edit);

        // a nickname the server refuses shows its message; a signature may be longer than a nickname
        row(list, 1).performClick();
        // The first nickname must be refused with the server's message before the second one is
        // saved.
        editText(edit, "Ada", "Devon");
        row(list, 5).performClick();
        // This sign is longer than any nickname used, so it checks that the sign row is not held
        // to a nickname's length.
        editText(edit, null, "Climbs before coffee, rides after work");

        // In the gender menu, item 1 is expected to store sex 2.
        row(list, 3).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview_dialog_bottom_menu))
                .performItemClick(null, 1, 1);
        row(list, 4).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.id_date_picker_dialog_date_picker)).updateDate(1990, 2, 7);
        date.findViewById(R.id.id_ok_dialog_date_picker).performClick();
        pickSecondArea(row(list, 2), form::getUserInfo);

        row(list, 6).performClick();
        ShadowActivity.IntentForResult toSports = shadowOf(edit).getNextStartedActivityForResult();
        final ActivityUserFavSportSel sports = start(ActivityUserFavSportSel.class, toSports.intent);
        final ListView grid = list(sports);
        waitFor(() -> grid.getAdapter().getCount() > 6);
        // Exactly one more sport is selected, so the saved favourites grow by one.
        row(grid, 6).findViewById(R.id.id_icon_3_item_scroll_feed_type).performClick();
        navRight(sports);
        // The picker's result code and intent are passed back unchanged, as the system would do.
        shadowOf(edit).receiveResult(toSports.intent, shadowOf(sports).getResultCode(),
                shadowOf(sports).getResultIntent());

        navRight(edit);
        // The edit screen finishes only after the save succeeds, so the server reads below see the
        // new values.
        waitFor(edit::isFinishing);
        UserInfo saved = BizManager.getInstance().getUserById(dev.getId());
        assertEquals("Devon", saved.getNickname());
        assertEquals("Climbs before coffee, rides after work", saved.getSign());
        assertEquals(2, saved.getData().getSex());
        assertEquals("1990-3-7", saved.getData().getBirthday());
        assertEquals(2101, saved.getArea().getId());
        assertEquals(dev.getFav().size() + 1, saved.getFav().size());

        // Pausing and resuming the main screen makes it refresh before settings are reopened; the
        // account row must then show the new nickname.
        main.pause().resume();
        assertEquals("Devon", ((TextView) row(SettingsNoticesUpdateTest.openSettings(main.get()), 0)
                .findViewById(R.id.id_name_item_setting_account)).getText().toString());
    }

    @Test
    public void failedProfileSavesShowTheErrorAndKeepTheUser() throws Exception {
        final UserInfo ada = mServer.login("ada@galtenia.test", "ada-runs-42");
        // The three saving screens are built directly with empty or minimal intents, and each
        // loads the logged-in user itself.
        ActivityUserProfileAdd add = start(ActivityUserProfileAdd.class, new Intent());
        ActivityUserProfileEdit edit = start(ActivityUserProfileEdit.class, new Intent());
        // The sports screen gets the user and the user-guide source type, which its save depends
        // on.
        ActivityUserFavSportSel sports = start(ActivityUserFavSportSel.class, new Intent().putExtra("_user_profile", ada)
                .putExtra("_name_from_type", ActivityUserFavSportSel._FROM_TYPE_USER_GUIDE));
        final FragmentUserProfileAdd addForm = (FragmentUserProfileAdd) add.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        final FragmentUserProfileEdit editForm = (FragmentUserProfileEdit) edit.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        final ListView grid = list(sports);
        // All three screens must finish loading before the server is made unreachable; otherwise
        // their loads, not their saves, would fail.
        waitFor(() -> addForm.getUserInfo() != ada && editForm.getUserInfo() != ada && grid.getAdapter().getCount() > 6);
        // One sport is selected so the sports screen has a change to submit.
        row(grid, 2).findViewById(R.id.id_icon_1_item_scroll_feed_type).performClick();

        // the server cannot be reached when each screen saves
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:1");
        for (Activity screen : new Activity[] {add, edit, sports}) {
            // Resetting toasts stops an earlier screen's failure message from satisfying this
            // screen's wait.
            ShadowToast.reset();
            navRight(screen);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败"));
            // A failed save must leave the screen open.
            assertFalse(screen.isFinishing());
        }
        // The logged-in user must still be the same object, unchanged by the failed saves.
        assertSame(ada, ApplicationGaltenia.getAppInstance().getLoginUserInfoAll());
        // No screen may move on to another activity after a failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void areaPickerTakesAProvinceWithoutCities() throws Exception {
        // The picker is tested on its own, over a bare activity, with two areas parsed from JSON.
        DialogBottomAreaPicker picker = new DialogBottomAreaPicker(Robolectric.buildActivity(Activity.class).setup().get());
        final AreaCity[] picked = new AreaCity[2];
        picker.setOnAreaCityPickListener((province, city) -> {
            picked[0] = province;
            picked[1] = city;
        });
        // The second province has an empty cities list, so the province alone must be delivered.
        picker.setArrayAreaCity(new ArrayList<AreaCity>(Arrays.asList(JsonMapper.json2pojo("[{id:'11',"
                + "name:'Northshire',cities:[{id:'1101',name:'Harbor City'}]},{id:'41',name:'Westfen',cities:[]}]",
                AreaCity[].class))));
        picker.show();
        ((WheelView) picker.findViewById(R.id.id_province_dialog_date_picker)).setCurrentItem(1, true);
        // setCurrentItem animates the wheel, so the looper is idled long enough for the selection
        // to settle before OK reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picker.findViewById(R.id.id_ok_dialog_date_picker).performClick();
        assertEquals("Westfen", picked[0].getName());
        // A province without cities is expected to report a null city.
        assertNull(picked[1]);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and fragments exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void navRight(Activity activity) {
        // Every screen tested here uses the header's right control as its save, next or done
        // action.
        activity.findViewById(R.id.id_right_control_header_action_bar).performClick();
    }

    /** The list of the activity's content fragment. */
    static ListView list(Activity activity) {
        // The pull-to-refresh wrapper is skipped; rows are read from the ListView inside it.
        return ((PullToRefreshListView) activity.findViewById(R.id.id_list_fragment_parent_list)).getRefreshableView();
    }

    /** A fresh row view of the list's own adapter, which takes clicks as a shown row would. */
    static View row(ListView list, int position) {
        // Positions index the wrapped adapter, so header rows are not counted; a list whose
        // adapter is not a HeaderViewListAdapter throws here.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A null convert view makes the adapter bind a brand-new row, so listeners are attached as
        // they would be for a shown row.
        return adapter.getView(position, null, list);
    }

    /** Saves the text (after one the server refuses) in the editor the activity opened, and hands it back. */
    private static void editText(Activity from, final String refused, String content) throws Exception {
        // The editor is the activity that the preceding row click started for a result.
        ShadowActivity.IntentForResult toText = shadowOf(from).getNextStartedActivityForResult();
        final ActivityUserTextEdit text = start(ActivityUserTextEdit.class, toText.intent);
        EditText field = (EditText) text.findViewById(R.id.id_content_activity_user_text_edit);
        if (refused != null) {
            field.setText(refused);
            navRight(text);
            // The refusal counts only when the toast text matches the server's message exactly.
            waitFor(() -> ("the nickname " + refused + " is already taken").equals(ShadowToast.getTextOfLatestToast()));
        }
        field.setText(content);
        navRight(text);
        // The editor finishes only after its save succeeds, and only then is its result ready to
        // hand back.
        waitFor(text::isFinishing);
        shadowOf(from).receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
    }

    /** Picks the second province's first city in the area picker, once the areas are loaded. */
    private static void pickSecondArea(final View areaRow, final Supplier<UserInfo> user) throws Exception {
        // The whole open, pick and confirm sequence is retried on each poll, because the areas
        // load asynchronously; an early attempt picks nothing and is simply repeated.
        waitFor(() -> {
            areaRow.performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((WheelView) picker.findViewById(R.id.id_province_dialog_date_picker)).setCurrentItem(1, true);
            // The wheel's animated scroll has to settle before OK is pressed, or the old selection
            // would be confirmed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            picker.findViewById(R.id.id_ok_dialog_date_picker).performClick();
            // The loop stops only when the form's user holds area 2101, the area the tests assert.
            return user.get().getArea() != null && user.get().getArea().getId() == 2101;
        });
    }
}
