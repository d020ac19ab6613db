/*
 * Robolectric draws with native graphics on a 360x640 dp screen, so drawing the decor view gives
 * real pixels. The intent the splash starts is passed unchanged to MainActivity, so its extras
 * arrive as they would on a device.
 */
package com.torvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as its host does, not a test (the test command leaves it out): the music server
 * stand-in runs, the app's base-URL and ad server settings point at it, the permissions are
 * granted, SplashScreen starts and runs until MainActivity shows Home. Each screen it passes is
 * saved to target/screens/.
 * Run: mvn -B clean test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("Music server stand-in at " + server.baseUrl());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        save(splash, "1-splash");
        // The splash starts MainActivity later, so this polls until Robolectric records that
        // start. Peek leaves the intent queued, and getNextStartedActivity below removes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        homeList(main);
        save(main, "2-home");
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Pending looper work runs before the size is read, so the bitmap matches the laid-out
        // window; createBitmap throws if the width or height is zero.
        idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
