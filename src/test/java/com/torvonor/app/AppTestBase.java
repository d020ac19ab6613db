package com.torvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.SplashScreen;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.helper.PicassoHolder;
import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.setting.downloads.StringCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.MusicServer;

/** Starts the music server stand-in, points the app at it and grants the permissions, as the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MusicServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = MusicServer.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("permissionPref", Context.MODE_PRIVATE).edit()
                .putString("tokan", server.tokan()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric gives each test new app files but keeps the app's static singletons.
        DatabaseHelper.instance = null;
        setStatic(DownloadDatabase.class, "instance", null);
        setStatic(PicassoHolder.class, "instance", null);
        // As SplashScreen does from the setting, for tests that open a screen without it.
        StringCodec.encodedValue = server.tokan();
        MusicHelper.homeList.clear();
        MusicHelper.songQueue.clear();
    }

    protected static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; the app's network replies arrive from other threads.
     * The clock moves on a little each round, so delayed posts (Picasso's batches) come due as on a device.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's network test reads ConnectivityManager.getAllNetworkInfo, which the host empties here. */
    protected void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    protected void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(true);
    }

    /** Starts the app from its launcher screen and follows it to MainActivity showing Home. */
    protected MainActivity startApp() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    protected static <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
