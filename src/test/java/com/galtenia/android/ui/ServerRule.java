package com.galtenia.android.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizFeed;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.utils.HttpHeaderParams;
import com.galtenia.stubs.server.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Screen tests' server: a fresh replacement server for each test with the app pointed at it,
 * a login as ActivityLogin does it, and a wait that runs the main looper.
 */
public class ServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port for each test's server.
        server = ApiServer.start(0);
        // The app's managers are initialised against this server's URL. A test that overrides the
        // property does so only after this point.
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        HttpHeaderParams.initHeaderCommonParams(context, "test");
        BizManager.getInstance().initBizManager(context);
    }

    @Override
    protected void after() {
        server.stop();
        // The property is cleared so that no later test reaches a stopped server or a URL some
        // test set.
        System.clearProperty(ApiProxyFactory.API_BASE_PROPERTY);
    }

    /** Logs in with account and password and keeps the user as the app's login user. */
    public UserInfo login(String account, String password) throws Exception {
        int id = BizManager.getInstance().userAccountLogin(account, password, false).getId();
        UserInfo user = BizManager.getInstance().getUserById(id);
        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(user);
        return user;
    }

    /**
     * Ada posts "Harbor loop", Ben likes it and comments "Strong finish", and Ada is logged in
     * again: her two notices. Returns the feed's id.
     */
    public int adaFeedLikedAndCommentedByBen() throws Exception {
        // The logins alternate so that Ben's like and comment land on Ada's feed. Ada is logged in
        // last, so the notices are seen as hers.
        login("ada@galtenia.test", "ada-runs-42");
        int feedId = BizFeed.getInstance().postCreateFeed(1, 0, null, "Harbor loop", null, null, 0, 0,
                null, null, null, null, 0, "").getId();
        login("ben@galtenia.test", "ben-rides-7");
        BizManager.getInstance().postFeedLike(feedId);
        BizManager.getInstance().postCommentCreate("feed", feedId, "Strong finish", 0);
        login("ada@galtenia.test", "ada-runs-42");
        return feedId;
    }

    /** A small PNG picture to post, removed when the tests end. */
    public static File pictureFile() throws Exception {
        File pic = File.createTempFile("pic", ".png");
        pic.deleteOnExit();
        // A new BufferedImage is all black. The 8 x 6 size matches the size that feeds are posted
        // with.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", pic);
        return pic;
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs 20 ms of looper clock and then sleeps 20 ms of real time, so 500 passes
        // give 10 s at most. Even a condition that is already true gets one pass of looper time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // idleFor only moves the looper's clock, so the sleep gives the server and background
            // threads real time.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so each start is returned
                // only once.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
