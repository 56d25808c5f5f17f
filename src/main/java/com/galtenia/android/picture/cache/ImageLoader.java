/*
 * Keeps one shared loader whose three worker threads take tasks from a priority queue. For each
 * loadPhoto call, the target is told the load started. A worker then picks a file: a local file
 * named by the download address, the target's cache file, or a fresh download into that cache
 * file. It decodes the file through the target and posts either setBitmap or onFail to the main
 * thread. Progress is posted to the same target while bytes arrive, and loadBitmap runs the same
 * download step on the calling thread without progress.
 */
package com.galtenia.android.picture.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.model.SpaceGuaranteeFile;
import com.galtenia.android.picture.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片加载器: downloads a url into the disk cache once, decodes the cached file at the target's
 * size on a worker thread and delivers it on the main thread. A lower priority value runs first.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader sInstance;

    /**
     * Main-looper handler; every target callback except onStartLoad goes through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared counter that stamps each Task with its arrival order, used to break priority ties.
     */
    private final AtomicLong mSequence = new AtomicLong();

    /**
     * Core and maximum sizes are both 3 and the queue is unbounded, so the pool never grows past
     * three threads. execute puts the Task itself in the queue, which is why Task must be
     * Comparable. A task that arrives while fewer than three threads exist starts at once without
     * being ordered.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private ImageLoader() {
        // Lets even the three core threads end after 30 idle seconds, so an idle loader holds no
        // threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Lazy singleton guarded by the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * An empty url loads nothing.
     */
    public void loadPhoto(final ImageCachable target, final String url, int priority) {
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        // Runs on the caller's thread, before the task is queued.
        target.onStartLoad(url);
        mExecutor.execute(new Task(priority) {
            @Override
            public void run() {
                Bitmap bitmap = null;
                boolean fromCache = false;
                try {
                    // If the download address already names a file on disk, that file is decoded
                    // directly and counts as cached.
                    String downloadUrl = target.getDownLoadUrl(url);
                    File file = new File(downloadUrl);
                    if (!file.isFile()) {
                        // Otherwise the target maps the download address, not the original url, to
                        // its cache file.
                        file = new File(target.getCacheUrl(downloadUrl));
                        fromCache = file.isFile();
                        if (!fromCache) {
                            // After a successful download fromCache stays false; a failed one
                            // throws and skips decoding.
                            download(downloadUrl, file, target, url);
                        }
                    } else {
                        fromCache = true;
                    }
                    bitmap = target.reSizeBitmap(file.getPath(), target.getMaxRequiredWidth(),
                            target.getMaxRequiredHeight());
                } catch (Throwable e) {
                    // Catching Throwable also turns decode errors, such as running out of memory,
                    // into an onFail call instead of a dead worker.
                    LogUtil.e(TAG, "load " + url + " failed: " + e);
                }
                final Bitmap result = bitmap;
                final boolean cached = fromCache;
                // Delivered on the main thread with the caller's original url, never the download
                // address.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.setBitmap(result, cached, url);
                        } else {
                            target.onFail(url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocks the calling thread; returns the whole picture, or null when it cannot be had.
     */
    public Bitmap loadBitmap(String url, int priority) {
        try {
            // Uses FileUtil's path for the url rather than a target's cache path, and decodes at
            // full size.
            File file = new File(FileUtil.urlToLocalPath(url));
            if (!file.isFile()) {
                // A null target means no progress is posted.
                download(url, file, null, url);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            LogUtil.e(TAG, "load " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * Writes to a temporary file of this thread first, so a broken download never counts as cached.
     */
    private void download(String downloadUrl, File file, final ImageCachable target, final String url)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        // Connecting may take up to 8 s and each read up to 15 s before an IOException is thrown.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            file.getParentFile().mkdirs();
            // The thread id in the temporary name keeps two workers fetching the same url from
            // writing into one file.
            File tmp = new SpaceGuaranteeFile(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            tmp.createNewFile();
            // This is -1 when the server sends no length, and then no progress is reported.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            boolean complete = false;
            try {
                byte[] buf = new byte[8192];
                int n, done = 0, percent = -1;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Posts only when the whole percent changes, and multiplies as long so large
                    // sizes do not overflow. With total 20000 and 8192-byte reads, posts go out at
                    // 40, 81 and 100. Because percent starts at -1, the first chunk always posts.
                    if (target != null && total > 0 && done * 100L / total != percent) {
                        final int p = percent = (int) (done * 100L / total);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onProgress(url, p);
                            }
                        });
                    }
                }
                complete = true;
            } finally {
                out.close();
                in.close();
                // The temporary file becomes the cache file only after the whole body has arrived;
                // otherwise, or if renaming fails, it is removed.
                if (!complete || !tmp.renameTo(file)) {
                    tmp.delete();
                }
            }
            // Checked again because a failed rename gives no exception.
            if (!file.isFile()) {
                throw new IOException("cannot cache " + file);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Orders the queue by priority, then by arrival. */
    private abstract class Task implements Runnable, Comparable<Task> {
        final int priority;
        final long sequence = mSequence.getAndIncrement();

        Task(int priority) {
            this.priority = priority;
        }

        @Override
        public int compareTo(Task other) {
            if (priority != other.priority) {
                // Compares instead of subtracting, so extreme priorities or sequence numbers
                // cannot wrap; equal priorities keep arrival order.
                return priority < other.priority ? -1 : 1;
            }
            return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
        }
    }
}
