/*
 * Runs the picture views against a local ApiServer, started on a free port before each test and
 * stopped after it. Covers download, disk caching, reloading of a recycled bitmap, the failure
 * picture and the image browser activity. Loading finishes asynchronously, so each check goes
 * through waitForBitmap. That helper pumps the main looper until the view shows a bitmap of the
 * wanted width and, when given, the wanted pixel colour at (5, 5). Native graphics mode gives
 * bitmaps real pixels to compare.
 */
package com.galtenia.android.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galtenia.android.picture.cache.ImageCachable;
import com.galtenia.android.picture.model.CacheFile;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.picture.widget.LoadableGalleryImageView;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.picturescrawler.R;
import com.galtenia.stubs.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Pictures the replacement server hands out (64 x 64 icons) reach the picture views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScrawlerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the base URL is read from the server afterwards.
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pictureIsDownloadedOnceThenComesFromTheCache() {
        String url = server.getBaseUrl() + "/icon/brand-1.png";
        LoadableImageView first = new LoadableImageView(RuntimeEnvironment.getApplication());
        first.load(url);
        Bitmap picture = waitForBitmap(first, 64, 0);
        // The download is expected to leave a file at the local path that FileUtil derives from
        // the URL.
        assertTrue(new File(FileUtil.urlToLocalPath(url)).isFile());

        // With the server stopped, the second view can only get the picture from the cache; the
        // matching pixel at (5, 5) shows it is the same picture.
        server.stop();
        LoadableImageView second = new LoadableImageView(RuntimeEnvironment.getApplication());
        second.load(url);
        assertEquals(picture.getPixel(5, 5), waitForBitmap(second, 64, 0).getPixel(5, 5));
    }

    @Test
    public void aRecycledPictureForTheViewsUrlIsLoadedAgain() {
        String url = server.getBaseUrl() + "/icon/brand-1.png";
        // A bitmap that is already recycled. Given to a view whose URL matches, it is expected to
        // make the view load the URL again instead of keeping the dead bitmap.
        Bitmap recycled = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        LoadableGalleryImageView gallery = new LoadableGalleryImageView(RuntimeEnvironment.getApplication());
        gallery.setMaxRequiredWidth(800);
        gallery.setMaxRequiredHeight(800);
        for (ImageCachable target : new ImageCachable[] {view, gallery}) {
            target.setUrl(url);
            // Passes the view's own URL, so the recycled bitmap is offered for exactly the URL the
            // view wants.
            target.setBitmap(recycled, true, target.getUrl());
            waitForBitmap((ImageView) target, 64, 0);
        }
    }

    @Test
    public void brokenUrlShowsTheFailurePicture() {
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        view.load(server.getBaseUrl() + "/files/none.png");
        // The failure picture is read from the app's resources and matched by its width and its
        // pixel at (5, 5).
        Bitmap error = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.ic_err_pic)).getBitmap();
        waitForBitmap(view, error.getWidth(), error.getPixel(5, 5));
    }

    @Test
    public void browserShowsThePictureAndClosesOnATap() {
        // as JumpRouterActionUtil.openActivityImageBrowser starts it, under the published key
        ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        CacheFile file = new CacheFile();
        file.setUri(server.getBaseUrl() + "/icon/event-2.png");
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageBrowser.class);
        intent.putExtra(ActivityImageBrowser.INTENT_CACHE_FILE_LIST, files);
        // Index of the picture to show first, within the one-element list.
        intent.putExtra("PictureIndex", 0);
        ActivityImageBrowser activity = Robolectric.buildActivity(ActivityImageBrowser.class, intent)
                .setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // The browser's image view is expected to show the 64 px picture from the list.
        waitForBitmap(image, 64, 0);

        long t = SystemClock.uptimeMillis();
        // A tap on the picture; after the idle runs posted click work, the activity is expected to
        // be finishing.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper until the view shows a picture of that width (and colour, if not 0). */
    private static Bitmap waitForBitmap(ImageView view, int width, int color) {
        // Wall-clock deadline of 10 s, since the picture arrives from work off the main thread.
        // The 20 ms sleep between polls lets that work progress, and if no match appears in time
        // the test fails naming the width.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                // A colour of 0 means only the width is compared.
                if (b.getWidth() == width && (color == 0 || b.getPixel(5, 5) == color)) {
                    return b;
                }
            }
            SystemClock.sleep(20);
        }
        throw new AssertionError("no picture " + width + " wide");
    }
}
