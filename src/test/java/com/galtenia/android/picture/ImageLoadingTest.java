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

import com.galtenia.android.picture.model.CacheFile;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.picturescrawler.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScrawlerApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

    private static final int BLUE = 0xFF2040C0;

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().startsWith("/pic/");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pictureIsDownloadedOnceThenComesFromTheCache() {
        String url = base + "/pic/a.png";
        LoadableImageView first = new LoadableImageView(RuntimeEnvironment.getApplication());
        first.load(url);
        assertEquals(BLUE, waitForBitmap(first).getPixel(5, 5));
        assertTrue(new File(FileUtil.urlToLocalPath(url)).isFile());

        LoadableImageView second = new LoadableImageView(RuntimeEnvironment.getApplication());
        second.load(url);
        assertEquals(BLUE, waitForBitmap(second).getPixel(5, 5));
        assertEquals(1, requests.get());
    }

    @Test
    public void brokenUrlShowsTheFailurePicture() {
        LoadableImageView view = new LoadableImageView(RuntimeEnvironment.getApplication());
        view.load(base + "/missing.png");
        int errorColor = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.ic_err_pic)).getBitmap().getPixel(5, 5);
        assertEquals(errorColor, waitForBitmap(view, errorColor).getPixel(5, 5));
    }

    @Test
    public void browserShowsThePictureAndClosesOnATap() {
        ArrayList<CacheFile> files = new ArrayList<CacheFile>();
        CacheFile file = new CacheFile();
        file.setUri(base + "/pic/b.png");
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageBrowser.class);
        intent.putExtra("CacheFileList", files);
        intent.putExtra("PictureIndex", 0);
        ActivityImageBrowser activity = Robolectric.buildActivity(ActivityImageBrowser.class, intent)
                .setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.image);
        assertEquals(BLUE, waitForBitmap(image).getPixel(5, 5));

        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static Bitmap waitForBitmap(ImageView view) {
        return waitForBitmap(view, BLUE);
    }

    /** Runs the main looper until the view shows a picture whose top-left area has the colour. */
    private static Bitmap waitForBitmap(ImageView view, int color) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(5, 5) == color) {
                return ((BitmapDrawable) d).getBitmap();
            }
            SystemClock.sleep(20);
        }
        throw new AssertionError("no picture of colour " + Integer.toHexString(color));
    }
}
