/*
 * Tests AppUpdateUtil against the replacement API server, which runs on a free local port for the
 * length of each test. Before each test the API base system property is pointed at that server and
 * the common header parameters are set up. After each test the server is stopped and the property
 * is cleared. One test checks that only a version newer than the manifest's asks for an update.
 * The other two download a package through a progress dialog and check whether an install intent
 * follows.
 */
package com.galtenia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.LastestVersionInfo;
import com.galtenia.android.sdk.utils.HttpHeaderParams;
import com.galtenia.android.ui.dialog.DialogProgress;
import com.galtenia.stubs.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateUtilTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so runs never clash over a fixed one. Each test
        // gets a new server, so the in-memory state starts afresh.
        server = ApiServer.start(0);
        System.setProperty(ApiProxyFactory.API_BASE_PROPERTY, server.getBaseUrl());
        HttpHeaderParams.initHeaderCommonParams(RuntimeEnvironment.getApplication(), "test");
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that the address of a stopped server does not carry over into later tests.
        System.clearProperty(ApiProxyFactory.API_BASE_PROPERTY);
    }

    @Test
    public void onlyANewerVersionNeedsAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's versionName is 1.0
        assertTrue(AppUpdateUtil.checkIfNeedUpdate("1.0.1", app));
        assertFalse(AppUpdateUtil.checkIfNeedUpdate("1.0", app));
        assertFalse(AppUpdateUtil.checkIfNeedUpdate("0.9", app));
    }

    @Test
    public void newerVersionIsDownloadedAndGoesToTheInstaller() throws Exception {
        // as ActivityMain's update check and its progress dialog do
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LastestVersionInfo info = BizDefault.getInstance(activity).postLastestVersionInfo();
        assertTrue(AppUpdateUtil.checkIfNeedUpdate(info.getVersion(), activity));
        DialogProgress pd = new DialogProgress(activity);
        // The cancel flag is static, and the cancel test sets it to true. JUnit fixes no order for
        // tests, so the flag is reset here before downloading.
        AppUpdateUtil.setUpdateCancel(false);
        AppUpdateUtil.downloadAndInstallApk(info.getUrl(), pd, activity, "galtenia.apk");

        // These checks follow the call with no waiting. They pass only if the download and the
        // install intent are both done by the time downloadAndInstallApk returns.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The replacement server answers an .apk path under /download/ with "package " plus the
        // file name. This text therefore shows that the saved file is the body fetched from the
        // version data's URL.
        assertEquals("package galtenia-1.3.0.apk",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        assertEquals(100, pd.getProgress());
    }

    @Test
    public void cancelledDownloadIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateUtil.setUpdateCancel(true);
        AppUpdateUtil.downloadAndInstallApk(server.getBaseUrl() + "/download/galtenia-1.3.0.apk",
                new DialogProgress(activity), activity, "galtenia.apk");
        // Because the flag is set before the call, no installer activity may be started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
