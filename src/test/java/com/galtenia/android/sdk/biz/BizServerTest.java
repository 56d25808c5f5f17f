/*
 * Exercises the data layer through BizManager, BizMember, BizFeed and BizDiscovery against an
 * ApiServer started once for the class. Before each test the API base system property points at
 * that server and the header parameters and BizManager are initialised, so the API proxies send
 * their calls there. The class teardown stops the server and clears the property. Tests sign in
 * with fixed accounts, post feeds and read them back, page through the newest feeds and check API
 * annotations by reflection. One test points the property at a small HttpServer to see how odd
 * replies become null, ServerStatusException or InvokeException.
 */
package com.galtenia.android.sdk.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.http.annotation._HTTP_PARAM_HEADER;
import com.galtenia.android.network.http.annotation._HTTP_URL;
import com.galtenia.android.sdk.api.ApiComment;
import com.galtenia.android.sdk.api.ApiDefault;
import com.galtenia.android.sdk.api.ApiDiscovery;
import com.galtenia.android.sdk.api.ApiFeed;
import com.galtenia.android.sdk.api.ApiFriend;
import com.galtenia.android.sdk.api.ApiMember;
import com.galtenia.android.sdk.dao.DatabaseManager;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.LoginUserInfo;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.utils.HttpHeaderParams;
import com.galtenia.stubs.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data layer as the screens call it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizServerTest {

    private static ApiServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // System properties live for the whole JVM, so clearing this keeps the stopped server's
        // address from reaching later test classes.
        System.clearProperty(ApiProxyFactory.API_BASE_PROPERTY);
    }

    @Before
    public void setUp() {
        // what the application does at start
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, sServer.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        HttpHeaderParams.initHeaderCommonParams(context, "test");
        BizManager.getInstance().initBizManager(context);
    }

    /**
     * Signs in through BizManager and returns the login result, whose id later calls use.
     */
    private static LoginUserInfo login(String account, String password) throws Exception {
        return BizManager.getInstance().userAccountLogin(account, password, false);
    }

    @Test
    public void accountLoginThenCallsAsThatUser() throws Exception {
        try {
            // A wrong password is expected to raise ServerStatusException carrying the HTTP status
            // 401.
            login("ben@galtenia.test", "wrong");
            fail("a wrong password logs in");
        } catch (ServerStatusException e) {
            assertEquals(401, e.code);
        }
        LoginUserInfo login = login("ben@galtenia.test", "ben-rides-7");
        // After signing in, fetching one's own user is expected to give relationship "me", showing
        // that the session goes along with later calls.
        UserInfo me = BizManager.getInstance().getUserById(login.getId());
        assertEquals("Ben", me.getNickname());
        assertEquals("me", me.getRelationship());
    }

    @Test
    public void callsCarryingTheSessionGoOverHttps() {
        for (Class<?> api : new Class<?>[] {ApiComment.class, ApiDefault.class, ApiDiscovery.class,
                ApiFeed.class, ApiFriend.class, ApiMember.class}) {
            for (Method m : api.getMethods()) {
                if (m.getAnnotation(_HTTP_PARAM_HEADER.class) != null) {
                    assertTrue(m.getName(), m.getAnnotation(_HTTP_URL.class).url().startsWith("https://"));
                }
            }
        }
    }

    @Test
    public void signedInOnlyAfterASignInAndNotFromAnEmptyAccountStore() throws Exception {
        BizMember member = BizMember.getInstance(RuntimeEnvironment.getApplication());
        // Logging out, then initialising from the stored account, starts from an empty store,
        // which must not count as signed in.
        member.userAccountLogout();
        member.initLoginAccount();
        assertFalse(member.isAccountLogin());
        login("ada@galtenia.test", "ada-runs-42");
        assertTrue(member.isAccountLogin());
        member.userAccountLogout();
        assertFalse(member.isAccountLogin());
    }

    @Test
    public void headersReadWhileTheyChangeAndAnOldHelpersFinalizerLeaveTheCurrentOnes() throws Throwable {
        // a request reads the headers while the location arrives
        for (NameValuePair header : HttpHeaderParams.getAppDefaultParams()) {
            HttpHeaderParams.setLocationInfo("31.2", "121.5");
        }
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager old = DatabaseManager.getInstance(context);
        DatabaseManager.releaseInstance();
        DatabaseManager current = DatabaseManager.getInstance(context);
        // Called by hand on the released instance; afterwards getInstance must still return the
        // current instance, not a cleared or replaced one.
        old.finalize(); // as the garbage collector does, some time later
        assertSame(current, DatabaseManager.getInstance(context));
    }

    @Test
    public void postedFeedComesBackWithItsPictureAndVideo() throws Exception {
        login("ada@galtenia.test", "ada-runs-42");
        // An 8 x 6 PNG and a file of a few fixed bytes serve as the picture and video to post;
        // both are deleted when the JVM exits.
        File pic = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", pic);
        File video = File.createTempFile("clip", ".mp4");
        pic.deleteOnExit();
        video.deleteOnExit();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Posts with two tags and the files under the keys "pic" and "video".
        FeedDetail posted = BizFeed.getInstance().postCreateFeed(1, 0, null, "Morning run",
                Arrays.asList("morningrun", "marathon"), Collections.singletonMap("pic", pic), 0, 0,
                null, null, null, Collections.singletonMap("video", video), 12, "");

        FeedDetail listed = null;
        // Looks for the posted feed by id among the first 30 of all feeds.
        for (FeedDetail f : BizManager.getInstance().getFeedAllData(0, 30).getValues()) {
            if (f.getId() == posted.getId()) {
                listed = f;
            }
        }
        assertNotNull(listed);
        assertEquals(2, listed.getTags().size());
        assertEquals("Ada", listed.getUser().getNickname());
        // The stored files must come back byte for byte from the URLs in the listing.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), read(listed.getPic().getUrl()));
        assertArrayEquals(Files.readAllBytes(video.toPath()), read(listed.getVideo().getUrl()));
    }

    /**
     * Reads everything at the URL; try-with-resources closes the stream even on failure.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pagingEndsWithHasMoreFalse() throws Exception {
        login("ben@galtenia.test", "ben-rides-7");
        Set<Integer> posted = new HashSet<Integer>();
        // Three posts, so paging by 2 spans at least two pages.
        for (int i = 0; i < 3; i++) {
            posted.add(BizFeed.getInstance().postCreateFeed(2, 0, null, "Ride " + i, null, null, 0, 0,
                    null, null, null, null, 0, "").getId());
        }
        Set<Integer> seen = new HashSet<Integer>();
        FeedAllData page;
        int offset = 0;
        // Pages by offset in steps of 2 until has_more is false. Each page must hold at most 2
        // entries, no id may appear twice, and all three posted ids must be seen. For example, 5
        // feeds give pages at offsets 0, 2 and 4 of sizes 2, 2 and 1.
        do {
            page = BizFeed.getInstance().getFeedNewestData(offset, 2);
            assertTrue(page.getValues().size() <= 2);
            for (FeedDetail f : page.getValues()) {
                assertTrue("listed twice: " + f.getId(), seen.add(f.getId()));
            }
            offset += 2;
        } while (page.isHas_more());
        assertTrue(seen.containsAll(posted));
    }

    @Test
    public void searchKeywordIsSentEncoded() throws Exception {
        // The keyword mixes ASCII and non-ASCII characters; getting back the matching suggestion
        // shows the keyword reached the server intact.
        assertEquals("Stridewell", BizDiscovery.getInstance().getDiscoverSearchContentSuggest("Stridewell 步韦")
                .get(0).getName());
    }

    @Test
    public void errorCodeGivesNullNoBodyItsStatusAndUnreadableReplyInvokeException() throws Exception {
        // Bound to loopback on a free port. Paths ending in /new get 204 with no body, paths
        // ending in /get or /login get 200 with a JSON error reply, and all others get 200 with
        // "<html>".
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().endsWith("/new")) {
                // A length of -1 tells the server that the response has no body.
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            byte[] body = (ex.getRequestURI().getPath().matches(".*/(get|login)")
                    ? "{\"error\":20001,\"error_description\":\"gone\",\"data\":{\"id\":1}}" : "<html>").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        // Overrides the address set in setUp; the next test's @Before sets it back to the
        // ApiServer.
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            // The JSON error reply is expected to become null, both for fetching a feed and for
            // signing in.
            assertNull(BizManager.getInstance().getFeedById(1));
            assertNull(login("ada@galtenia.test", "ada-runs-42"));
            try {
                // The 204 reply with no body is expected to surface as ServerStatusException with
                // that status.
                BizFeed.getInstance().getFeedNewestData(0, 2);
                fail("a reply with no body passes");
            } catch (ServerStatusException e) {
                assertEquals(204, e.code);
            }
            try {
                // A reply that is not JSON is expected to surface as InvokeException with code
                // 1004.
                BizManager.getInstance().getFeedAllData(0, 30);
                fail("an unreadable reply passes");
            } catch (InvokeException e) {
                assertEquals(1004, e.code);
            }
        } finally {
            // Stops at once, with no delay, and runs even when an assertion above fails.
            other.stop(0);
        }
    }
}
