package com.galtenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galtenia.android.ui.activity.ActivitySplash;
import com.galtenia.android.ui.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not a test (surefire's default run leaves it out): starts the replacement server on
 * loopback, then the app under Robolectric from its launcher activity with the manifest's
 * application, follows the splash to the screen it opens, prints that activity and saves a PNG of
 * it as target/start-screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void start() throws Exception {
        System.out.println("Replacement API server: " + mServer.server.getBaseUrl());
        // setup() takes the splash through create, start and resume. The activity it starts is
        // only recorded, not launched.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with the recorded intent itself, so the splash's extras reach the next screen.
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ServerRule.waitFor(() -> true);
        System.out.println("Shown: " + shown.getClass().getName());

        View decor = shown.getWindow().getDecorView();
        // The decor has a size only after setup's layout; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module root.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
