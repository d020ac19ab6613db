/*
 * Base class for Robolectric app tests that plays the host system's part. Before each test it
 * starts a MusicServer and writes its token into the app's preferences. It also grants
 * permissions, resets the app's static singletons and shared lists, and runs Application.onCreate
 * again. After each test it destroys the services it ran and stops the server. The helpers drive
 * the app: waitFor pumps the main looper until a condition holds, startApp follows the splash
 * screen into MainActivity, and runStartedServices turns queued start requests into created and
 * started services while keeping ActivityManager's running list in step.
 */
package com.torvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.SplashScreen;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.helper.PicassoHolder;
import com.torvonor.app.setting.DownloadDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.MusicServer;

/** Starts the music server stand-in, points the app (and its ad server setting) at it and grants the permissions, as the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Subclasses may replace this with a server restarted on the same port; stopServer stops
     * whichever instance is current.
     */
    protected MusicServer server;
    protected Application app;
    /** The services the host runs, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * One counter shared by all services in the test, so start ids run 1, 2, 3 across every start.
     */
    private int startId;

    @Before
    public void startServer() {
        server = MusicServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both keys get the server's token. commit writes synchronously, so the values are stored
        // before app.onCreate below runs.
        app.getSharedPreferences("permissionPref", Context.MODE_PRIVATE).edit()
                .putString("tokan", server.tokan()).putString("adserver", server.tokan()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric gives each test new app files but keeps the app's static singletons.
        DatabaseHelper.instance = null;
        // These two are cleared through reflection, while DatabaseHelper.instance above is
        // assigned directly; the next use builds a fresh instance over this test's files.
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(PicassoHolder.class, "instance", null);
        // The process starts with the settings stored: the application applies them.
        app.onCreate();
        // These static lists outlive a test just as the singletons do. They are cleared after
        // onCreate, so each test starts with both empty.
        MusicHelper.homeList.clear();
        MusicHelper.songQueue.clear();
    }

    @After
    public void stopServer() {
        // Services are destroyed first, while the server is still answering.
        destroyServices();
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; the app's network replies arrive from other threads.
     * The clock moves on a little each round, so delayed posts (Picasso's batches) come due as on a device.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 s of wall time. Each round sleeps at least 10 ms, so there are at most
        // about 1500 rounds. A condition that is already true returns without idling the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Moves the main looper's clock on by 10 ms and runs every post that falls due within
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A real sleep gives background threads, such as those delivering network replies,
                // time to post before the next check.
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
        // The splash may not have started its next activity by the end of setup, so the looper is
        // pumped until that request appears.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the request, and MainActivity is built from that exact
        // Intent, extras included.
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    protected static <T extends Activity> T started(Class<T> type) {
        // setup() runs the activity through create, start and resume with a default Intent, so
        // MainActivity built this way skips the splash.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen MainActivity shows in its content frame, once the main looper is idle. */
    protected static Fragment shown(MainActivity main) {
        // The idle comes first so that a pending fragment transaction is committed before the
        // lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.Fragment_content);
    }

    /** Taps this item of the drawer menu; returns the screen it shows. */
    protected static Fragment fromDrawer(MainActivity main, int item) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Calls MainActivity's menu handler directly with the menu's own item; an id missing from
        // the menu passes null.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        return shown(main);
    }

    /** The Home list once the server's sections are in. */
    protected static RecyclerView homeList(MainActivity main) {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Requires more than one item, so a single row is not enough and the sections must have
        // arrived.
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        return home;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-press selection of the rows, then Delete and "yes". */
    protected static void deleteRows(MainActivity main, ListView list, int... rows) {
        for (int row : rows) {
            // Rows are checked through ListView.setItemChecked. After the idle, the delete view
            // must exist, or findViewById returns null and the click throws.
            list.setItemChecked(row, true);
        }
        idle();
        main.findViewById(R.id.delete).performClick();
        idle();
        // The latest dialog is the confirmation opened by the Delete click.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A playlist of online songs in the app's database (DatabaseHelper.instance); returns its id. */
    protected static String playlist(String name, String... titles) {
        String id = DatabaseHelper.instance.insertPlaylist(name, "");
        for (String t : titles) {
            DatabaseHelper.instance.addToPlaylist(id, "id" + t, "1", "", "http://songs/" + t + ".mp3", "Singer " + t, t, "m" + t, "album");
        }
        return id;
    }

    /** The class name of the next service the app started, or null. */
    protected static String startedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Consumes the request, so a second call returns the next queued start or null.
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * The host's part: runs each service the app started, one instance a class, created on its first
     * start and listed as running from then on, as Android does.
     */
    protected void runStartedServices() {
        // Drains every queued start, including starts that a service queues while being created or
        // started inside this same loop.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent().getClassName();
            if (!services.containsKey(name)) {
                // The null placeholder makes the class count as running in listRunning before
                // create(), so the service's onCreate already finds itself listed.
                services.put(name, null);
                listRunning();
                services.put(name, Robolectric.buildService(serviceClass(name), next).create());
            }
            // Every start, first or repeated, reaches onStartCommand with flags 0 and a new start
            // id.
            services.get(name).withIntent(next).startCommand(0, ++startId);
        }
    }

    /** The running instance of this service, or null. */
    protected <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> running = services.get(type.getName());
        // type.cast throws ClassCastException if the running instance is not of that type.
        return running == null ? null : type.cast(running.get());
    }

    /** The host destroys this service and lists it as running no more. */
    protected void destroyService(Class<? extends Service> type) {
        // The service must be running; otherwise remove returns null and this throws
        // NullPointerException.
        services.remove(type.getName()).destroy();
        // Rebuilding the list after the removal means ActivityManager no longer reports the
        // service.
        listRunning();
    }

    /** Ends every service the host runs, so none reaches the next test. */
    protected void destroyServices() {
        for (ServiceController<? extends Service> running : services.values()) {
            running.destroy();
        }
        services.clear();
    }

    private void listRunning() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the reported list follows first-start order;
        // setServices then replaces the whole list.
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(running);
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            // An unknown class name becomes an AssertionError, and asSubclass throws
            // ClassCastException for a class that is not a Service.
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
