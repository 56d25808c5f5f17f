/*
 * Drives the main screen's settings, sliding menu, push entry and update check in Robolectric
 * against the test server held by ServerRule. openSettings and menu wait for the asynchronous user
 * fetch and fragment switch, and openSettings is also used by ProfileJobsTest. Each test logs in
 * through the rule, builds ActivityMain, and opens sub-screens from the intent the last click
 * recorded. Checks read state back from the server through BizMember, BizManager or BizDefault, so
 * they cover both the screen and the request it sent. The account-binding and sign-out tests also
 * use ShareSDK's local platform state, and the update test changes the stub server's JSON through
 * reflection.
 */
package com.galtenia.android.ui.activity;

import static com.galtenia.android.ui.ServerRule.waitFor;
import static com.galtenia.android.ui.activity.ProfileJobsTest.row;
import static com.galtenia.android.ui.activity.ProfileJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshListView;
import com.galtenia.android.picture.AppConstants;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.Settings;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.ServerRule;
import com.galtenia.android.ui.adapter.AdapterUserOauthStatus;
import com.galtenia.android.ui.dialog.DialogConfirm;
import com.galtenia.android.ui.dialog.DialogProgress;
import com.galtenia.android.ui.fragment.FragmentSetting;
import com.galtenia.android.ui.fragment.FragmentUserSpace;
import com.galtenia.stubs.server.ApiServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Settings jobs (switches, save-pictures switch and clear cache, account binding, about, sign-out)
 * and the main screen's notice badges, a push for the user and the update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsNoticesUpdateTest {

    /**
     * Each test gets a fresh server rule.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * The application context is what the Biz singletons are fetched with in these tests.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Opens settings from the sliding menu and returns its list. */
    static ListView openSettings(final ActivityMain main) throws Exception {
        // Position 5 of the menu is expected to open settings; the menu wait guarantees that row
        // exists.
        menu(main).performItemClick(null, 5, 5);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentSetting);
        return ((PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getView().findViewById(R.id.id_list_fragment_parent_list))
                .getRefreshableView();
    }

    /** The sliding menu's list, once the user fetch has added its six rows; until then it has one. */
    static ListView menu(ActivityMain main) throws Exception {
        final ListView menu = (ListView) main.findViewById(R.id.id_list_fragment_sliding_menu);
        // The menu has one row until the user fetch fills it to six, so a count of six means it is
        // ready.
        waitFor(() -> menu.getCount() == 6);
        return menu;
    }

    private static <T extends Activity> T openFrom(View entry, Class<T> type) throws Exception {
        entry.performClick();
        // The click only records an intent, and the target screen is built from it.
        return start(type, ServerRule.nextStartedActivity());
    }

    @Test
    public void switchesLoadFromTheServerAndChangesReachItAndCacheIsCleared() throws Exception {
        // a device with its storage card in: pictures are cached on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mServer.login("ada@galtenia.test", "ada-runs-42");
        // The age privacy flag is turned off on the server first. The second login below then
        // returns a user that already has that setting.
        BizMember.getInstance(mApp).postUpdatePrivacy("age", 0);
        final UserInfo ada = mServer.login("ada@galtenia.test", "ada-runs-42");
        ListView settings = openSettings(Robolectric.buildActivity(ActivityMain.class).setup().get());

        // privacy: gender shown, age hidden as the server says; hiding the gender reaches it
        ActivitySettingSwitch privacy = openFrom(row(settings, 2).findViewById(R.id.id_title_1_item_setting),
                ActivitySettingSwitch.class);
        // The first child holds both privacy switches: gender first, age second.
        View group = ((ListView) privacy.findViewById(R.id.id_list_activity_listview)).getChildAt(0);
        assertTrue(((CompoundButton) group.findViewById(R.id.id_switch_item_setting_switch_group)).isChecked());
        assertFalse(((CompoundButton) group.findViewById(R.id.id_switch_2_item_setting_switch_group)).isChecked());
        group.findViewById(R.id.id_switch_item_setting_switch_group).performClick();
        // The test waits until the server's stored gender privacy has become 0.
        waitFor(() -> BizManager.getInstance().getUserById(ada.getId()).getData().getPrivacy().getSex() == 0);

        // push and notification options: the server's choice is marked, a tap sends another
        ActivitySettingSwitch push = openFrom(row(settings, 2).findViewById(R.id.id_title_2_item_setting),
                ActivitySettingSwitch.class);
        chooseSecondOption(push, () -> BizMember.getInstance(mApp).getPushSettings());
        ActivitySettingSwitch notices = openFrom(row(settings, 2).findViewById(R.id.id_title_3_item_setting),
                ActivitySettingSwitch.class);
        chooseSecondOption(notices, () -> BizMember.getInstance(mApp).getNotificationSettings());

        // the save-pictures switch keeps its state
        CompoundButton save = (CompoundButton) row(settings, 2).findViewById(R.id.id_switch_item_setting);
        // The save-pictures switch is expected to start on.
        assertTrue(save.isChecked());
        save.performClick();
        // A fresh row is bound after the click, so the check passes only if the state was stored,
        // not just toggled on the old view.
        assertFalse(((CompoundButton) row(settings, 2).findViewById(R.id.id_switch_item_setting)).isChecked());

        // clear cache empties the picture cache and keeps the log folder
        String seen = mServer.server.getBaseUrl() + "/icon/brand-1.png";
        // The cache file path is derived from the URL, so this check is tied to how FileUtil names
        // cached pictures.
        final File cached = new File(FileUtil.urlToLocalPath(seen));
        ApplicationGaltenia.getAppInstance().loadBitmap(seen, 0);
        assertTrue(cached.isFile());
        File log = new File(AppConstants.APP_CACHE_PATH, "log/log-feed.log");
        log.getParentFile().mkdirs();
        // The log file must survive the clearing, which proves the log folder is kept.
        log.createNewFile();
        row(settings, 4).findViewById(R.id.id_title_3_item_setting).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_listview_dialog_bottom_menu))
                .performItemClick(null, 0, 0);
        waitFor(() -> !cached.exists());
        assertTrue(log.isFile());
    }

    private static void chooseSecondOption(ActivitySettingSwitch screen,
            final Callable<ArrayList<Settings>> fromServer) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.id_list_activity_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The first setting from the server must have its first option selected, which the screen
        // marks with the first image.
        final Settings first = fromServer.call().get(0);
        assertEquals(first.getValue(), first.getOptions().get(0).getValue());
        assertEquals(View.VISIBLE, first(list).findViewById(R.id.id_image_1_item_setting_switch).getVisibility());
        first(list).findViewById(R.id.id_title_2_item_setting_switch).performClick();
        // The wait ends once the server holds the second option's value and a freshly bound row
        // marks the second image.
        waitFor(() -> first.getOptions().get(1).getValue().equals(fromServer.call().get(0).getValue())
                && first(list).findViewById(R.id.id_image_2_item_setting_switch).getVisibility() == View.VISIBLE);
    }

    private static View first(ListView list) {
        // Binds row 0 without a convert view, so it shows the adapter's current state.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void weiboAndWechatAreUnboundAndBoundThroughShareSdk() throws Exception {
        // ShareSDK is initialised here because the binding screen calls into its platforms.
        ShareSDK.initSDK(mApp);
        mServer.login("ada@galtenia.test", "ada-runs-42");
        ListView settings = openSettings(Robolectric.buildActivity(ActivityMain.class).setup().get());
        ActivityUserOauthStatus screen = openFrom(row(settings, 4).findViewById(R.id.id_title_1_item_setting),
                ActivityUserOauthStatus.class);
        // Ada's Weibo is bound on the server, not on this device: it can be unbound, then bound here
        bindOrUnbind(screen, 1, "Linked: ada_runs", "Unlink");
        bindOrUnbind(screen, 1, "Weibo", "Link");
        bindOrUnbind(screen, 1, null, null);
        // After linking, the server's account must be the user ID ShareSDK stored for the
        // platform.
        assertEquals(ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId(),
                BizMember.getInstance(mApp).getUserOauthStatus().getWeibo().getAccount());

        mServer.login("cleo@galtenia.test", "cleo-hoops-3");
        // A new screen is built so that it loads the second user's binding state.
        screen = start(ActivityUserOauthStatus.class, null);
        bindOrUnbind(screen, 2, "Linked: Cleo W", "Unlink");
        bindOrUnbind(screen, 2, "WeChat", "Link");
        bindOrUnbind(screen, 2, null, null);
        // For WeChat, the server account must equal the openid ShareSDK stored.
        assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().get("openid"),
                BizMember.getInstance(mApp).getUserOauthStatus().getWechat().getAccount());
    }

    /**
     * Waits for the row, bound over a recycled hint row, to show the server's state ("logged in" for
     * a null title, else its button), then taps its button.
     */
    private static void bindOrUnbind(ActivityUserOauthStatus screen, final int position, final String title,
            final String button) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.id_list_activity_listview);
        final AdapterUserOauthStatus adapter = (AdapterUserOauthStatus) list.getAdapter();
        waitFor(() -> {
            // Row 3 is bound first and passed in as the convert view, so the wait also checks that
            // binding a row over that row clears its old state.
            View row = adapter.getView(position, adapter.getView(3, null, list), list);
            boolean loggedIn = row.findViewById(R.id.id_label_item_user_login_status).getVisibility() == View.VISIBLE;
            // A null title means the row must show the logged-in label. Otherwise the label must
            // be hidden and the title and button text must match.
            return adapter.getUserOauthStatus() != null && (title == null ? loggedIn : !loggedIn
                    && row.findViewById(R.id.id_button_item_user_oauth_status).getVisibility() == View.VISIBLE
                    && title.equals(((TextView) row.findViewById(R.id.id_label_item_user_oauth_status)).getText()
                            .toString())
                    && button.equals(((Button) row.findViewById(R.id.id_button_item_user_oauth_status)).getText()
                            .toString()));
        });
        if (button != null) {
            // The click goes to a freshly bound row, so it uses the listener set for the current
            // state.
            adapter.getView(position, null, list).findViewById(R.id.id_button_item_user_oauth_status).performClick();
        }
    }

    @Test
    public void aboutOpensTheWebViewAndSignOutLeadsToLogin() throws Exception {
        // Both platforms are authorised first so sign-out has something to invalidate.
        ShareSDK.getPlatform(mApp, SinaWeibo.NAME).authorize();
        ShareSDK.getPlatform(mApp, Wechat.NAME).authorize();
        mServer.login("ada@galtenia.test", "ada-runs-42");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView settings = openSettings(main);

        ActivityWebView about = openFrom(row(settings, 6).findViewById(R.id.id_title_3_item_setting),
                ActivityWebView.class);
        assertEquals("http://app-site.example/app/about",
                shadowOf((WebView) about.findViewById(R.id.id_web_activity_webview_link)).getLastLoadedUrl());
        assertEquals(main.getString(R.string.str_about_us),
                ((TextView) about.findViewById(R.id.id_title_control_header_action_bar)).getText().toString());

        ListAdapter withFooter = settings.getAdapter();
        // The sign-out button sits in the adapter's last position, the footer.
        withFooter.getView(withFooter.getCount() - 1, null, settings)
                .findViewById(R.id.id_signout_item_setting_footer).performClick();
        assertFalse(ShareSDK.getPlatform(mApp, SinaWeibo.NAME).isValid());
        assertFalse(ShareSDK.getPlatform(mApp, Wechat.NAME).isValid());
        assertEquals(ActivityLogin.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
        // Sign-out must clear both platforms, open the login screen and finish the main screen.
        assertTrue(main.isFinishing());

        // After sign-out, the splash screen must send the user to login.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent toLogin = ServerRule.nextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        // another account then logs in with its password and reaches the main screen
        ActivityLogin login = start(ActivityLogin.class, toLogin);
        ((EditText) login.findViewById(R.id.login_username)).setText("ben@galtenia.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("ben-rides-7");
        login.findViewById(R.id.login_btn_log).performClick();
        main = start(ActivityMain.class, ServerRule.nextStartedActivity());
        // The account row must show the user who just logged in.
        assertEquals("Ben", ((TextView) row(openSettings(main), 0).findViewById(R.id.id_name_item_setting_account))
                .getText().toString());
    }

    @Test
    public void pushOpensTheUsersSpaceAndThePollShowsTheServersCounts() throws Exception {
        // The fixture gives the server the likes and comment that the counts below come from.
        mServer.adaFeedLikedAndCommentedByBen();

        // These extras mark the start as a user push, so the main screen must open the user's
        // space.
        final ActivityMain main = start(ActivityMain.class, new Intent()
                .putExtra("_name_from_type", ActivityMain._FROM_PUSH).putExtra("_push_type", "user"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentUserSpace);
        assertEquals("Ada", ((TextView) main.findViewById(R.id.id_title_control_header_action_bar)).getText().toString());

        // The loop counts read here are the values the badges must show; the notice count is
        // expected to be 2.
        DefaultLoop loop = BizDefault.getInstance(main).getDefaultLoop();
        assertEquals(2, loop.getNotice());
        final String notices = String.valueOf(loop.getNotice());
        // The header and menu badges update asynchronously, so all three are polled together.
        waitFor(() -> main.findViewById(R.id.id_notice_control_header_action_bar).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.id_notice_root_item_sliding_menu).getVisibility() == View.VISIBLE
                && notices.equals(((TextView) main.findViewById(R.id.id_notice_count_item_sliding_menu)).getText()
                        .toString()));
        // the menu's rows: the personal space with the notices, friend trends with the news
        ListView menu = menu(main);
        assertEquals(notices, badge(menu, 0));
        // Row 3's badge shows the notification count, not the notice count.
        assertEquals(String.valueOf(loop.getNotification()), badge(menu, 3));
    }

    private static String badge(ListView menu, int position) {
        // A freshly bound row shows the badge from the adapter's current counts.
        View row = menu.getAdapter().getView(position, null, menu);
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_notice_root_item_sliding_menu).getVisibility());
        return ((TextView) row.findViewById(R.id.id_notice_count_item_sliding_menu)).getText().toString();
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedTheSameVersionIsNot() throws Exception {
        mServer.login("ada@galtenia.test", "ada-runs-42");
        Robolectric.buildActivity(ActivityMain.class).setup();
        // Starting the main screen must offer the newer version the server reports in a confirm
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirm);
        DialogConfirm offer = (DialogConfirm) ShadowDialog.getLatestDialog();
        assertEquals("New version 1.3.0 available",
                ((TextView) offer.findViewById(R.id.id_title_dialog_confirm)).getText().toString());
        offer.findViewById(R.id.id_button_confirm_dialog_confirm).performClick();
        final DialogProgress progress = (DialogProgress) ShadowDialog.getLatestDialog();
        // Confirming downloads the package and then starts an install intent with the Android
        // package type.
        Intent install = ServerRule.nextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is complete when the progress reaches 100.
        assertEquals(100, progress.getProgress());

        // the server now reports the installed version (the manifest's 1.0)
        Field ref = ApiServer.class.getDeclaredField("ref");
        ref.setAccessible(true);
        ((ObjectNode) ((JsonNode) ref.get(mServer.server)).get("version")).put("version", "1.0");
        // The dialog count is recorded so that any new dialog can be detected.
        int shown = ShadowDialog.getShownDialogs().size();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // the screen's own check, run to its end
        ActivityMain.VersionUpdateCheckAsyncTask check = main.new VersionUpdateCheckAsyncTask();
        // The update task is run synchronously, from background step to result, so its outcome is
        // known before the assertion; a matching version must show no dialog.
        check.onPostExecute(check.doInBackground());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
