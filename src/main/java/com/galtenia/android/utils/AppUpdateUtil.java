/*
 * Answers two questions: whether a server version string is newer than the installed version, and,
 * when asked, how to fetch the new package. checkIfNeedUpdate compares the dot-separated numbers
 * one position at a time. downloadAndInstallApk streams the file to external storage while
 * reporting a percentage to a progress dialog. A static cancel flag, set from elsewhere through
 * setUpdateCancel, stops the copy loop; a cancelled or failed download deletes the file rather
 * than installing it.
 */
package com.galtenia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galtenia.android.AppConstants;
import com.galtenia.android.common.util.AndroidUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.ui.dialog.DialogProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新: compares versions, downloads the new package and hands it to the installer.
 */
public class AppUpdateUtil {

    private static final String TAG = "AppUpdateUtil";

    /**
     * Volatile because the download loop reads the flag on its own thread while another thread
     * sets it. The download never resets it, so it stays true until setUpdateCancel(false) is
     * called.
     */
    private static volatile boolean sUpdateCancel = false;

    public static void setUpdateCancel(boolean cancel) {
        sUpdateCancel = cancel;
    }

    /**
     * True when the server's version is newer than the installed one, compared number by number
     * ("1.10" is newer than "1.9"; a missing part counts as 0).
     */
    public static boolean checkIfNeedUpdate(String serverVersion, Context ctx) {
        // Spaces around the string are trimmed before it is split on literal dots.
        String[] server = serverVersion.trim().split("\\.");
        String[] local = AndroidUtil.getVerName(ctx).trim().split("\\.");
        // Example: "1.10" against "1.9": position 0 gives 1 and 1, position 1 gives 10 and 9, so
        // the result is true. For "2.0" against "2", the missing part counts as 0, every position
        // matches, and the result is false.
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            long s = versionPart(server, i), l = versionPart(local, i);
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Everything from the first non-digit onward is dropped: "3-beta" becomes 3. A part that
        // starts with a non-digit, such as "rc1", becomes empty and counts as 0.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Blocks while it downloads url into the update directory as fileName, showing the progress on
     * pd; stops when the update is cancelled or fails, and otherwise opens the installer.
     */
    public static void downloadAndInstallApk(String url, DialogProgress pd, Context ctx, String fileName) {
        // getAppExtFileDir creates the update directory if it is absent, before the file is opened
        // for writing.
        File apk = new File(FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.APP_DIR_NAME
                + AppConstants.FilePathDirConstants.UPDATE_DIR), fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout is 8 seconds and each read may wait 15 seconds; a timeout
            // arrives as an IOException and goes down the failure path.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(15000);
            try {
                // Any status other than 200 goes down the same failure path as a network error.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // The length is -1 when the server sends none; the copy still runs, but no
                // progress is reported.
                int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    // The flag is checked before each read, so a cancel stops the copy after at
                    // most one more 8 KB chunk has been written.
                    while (!sUpdateCancel && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow. Example: 4096 bytes
                            // of 8192 gives 50.
                            pd.setProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    // The file is closed before the input, and both happen before disconnect,
                    // whether the copy ended normally or threw.
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "download " + url, e);
            // The partial file is removed, and the installer is never started after a failure.
            apk.delete();
            return;
        }
        // The loop also stops on cancel without an exception, so the flag is checked again here to
        // throw away the incomplete file.
        if (sUpdateCancel) {
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
