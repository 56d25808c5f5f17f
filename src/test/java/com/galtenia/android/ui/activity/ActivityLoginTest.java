/*
 * Checks start-up routing and the login paths under Robolectric with the stub server rule. Each
 * test starts with no stored login user, so the splash routes on social authorization alone:
 * without it the splash opens login, and with an authorized Weibo platform it opens main. Password
 * login must land on main with the server's nickname stored. Social login sends an account the
 * server does not yet know to profile creation and a known one to main.
 */
package com.galtenia.android.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.ui.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start and login: the splash's routing, account + password login and social login.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // The app instance holds the login user, so clearing it first keeps one test's login from
        // steering the next test's routing.
        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(null);
    }

    @Test
    public void splashOpensLoginWithoutAValidSocialTokenAndMainWithOne() throws Exception {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(ActivityLogin.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());

        // Authorizing the platform gives the splash a social token, so the second splash start
        // takes the other route.
        ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).authorize();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(ActivityMain.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginOpensMainAsTheServersUser() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("ada@galtenia.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("ada-runs-42");
        login.findViewById(R.id.login_btn_log).performClick();

        Intent next = ServerRule.nextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The stored nickname comes from the server's reply, which shows the login went through
        // the server and not only the screen.
        assertEquals("Ada", ApplicationGaltenia.getAppInstance().getLoginUserInfoAll().getNickname());
    }

    @Test
    public void socialLoginSendsANewAccountToAddProfileAndAKnownOneToMain() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tvWeibo).performClick();
        assertEquals(ActivityUserProfileAdd.class.getName(),
                ServerRule.nextStartedActivity().getComponent().getClassName());

        // A fresh login screen for each attempt: the Weixin account is new as well, while the
        // Weibo account, already met by the first tap, now counts as known.
        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tvWeixin).performClick();
        assertEquals(ActivityUserProfileAdd.class.getName(),
                ServerRule.nextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tvWeibo).performClick();
        assertEquals(ActivityMain.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }
}
