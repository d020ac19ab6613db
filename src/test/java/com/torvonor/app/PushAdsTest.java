package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.MusicServer.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;

import com.torvonor.app.GCM.GcmMessageHandler;
import com.torvonor.app.activities.BillBoardAdActivity;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class PushAdsTest extends AppTestBase {

    @Before
    public void resetPushAndAds() {
        resetAds();
    }

    @After
    public void resetAds() {
        MusicHelper.adSpotNames = new ArrayList<String>();
        MusicHelper.customAdUrl = "";
        MusicHelper.adIndex = 0;
        MusicHelper.videoAdEnabled = false;
        MainActivity.defaultText = "";
    }

    /** Ad spot names as the preferences reply hands them to MusicHelper.adSpotNames. */
    private static List<String> spots(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(b(name));
        }
        return list;
    }

    /** Runs the main looper a bounded number of tasks: an ad walk that keeps posting fails here instead of hanging. */
    private static void settle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the ad walk keeps posting", looper.isIdle());
    }

    private Notification push(String type, String id, String link) throws Exception {
        JSONObject data = new JSONObject();
        data.put("image", b("media/image/album/" + id + "-large.png"));
        data.put("name", b("Monsoon Letters"));
        data.put("id", b(id));
        data.put("description", b("New album out now"));
        data.put("type", b(type));
        data.put("title", b("Just added"));
        data.put("link", b(link));
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("gcmdata", data.toString());
        app.sendBroadcast(message);
        idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), handed.getComponent().getClassName());
        // the image fetch (an AsyncTask) is held here, so the test knows when it has run
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        Robolectric.buildService(GcmMessageHandler.class, handed).create().startCommand(0, 1);
        waitFor(fetches::hasQueuedTasks);
        fetches.runAll();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void pushShowsTheNotificationWithTheServerImageAndOpensTheCollection() throws Exception {
        Notification n = push("album", "21", "");
        assertNotNull(n);
        assertEquals("Just added", shadowOf(n).getContentTitle().toString());
        assertEquals("New album out now", shadowOf(n).getContentText().toString());
        // the server's 480x270 picture of the album, scaled to the icon size
        android.graphics.Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals(480 * icon.getHeight() / 270, icon.getWidth());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromNoty", false));
        assertEquals("album", tap.getStringExtra("type"));
        assertEquals("21", tap.getStringExtra("id"));
        // the app is in front here, so the tap goes to MainActivity (SplashScreen when it is not)
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(shown(main) instanceof PlaylistDetailFragment);
    }

    @Test
    public void pushPostsNothingWithNotificationsOffAndAWebPushOpensItsLink() throws Exception {
        app.getSharedPreferences("SettingsPref", 0).edit().putString("show_notification", "0").commit();
        assertNull(push("album", "21", ""));

        app.getSharedPreferences("SettingsPref", 0).edit().putString("show_notification", "1").commit();
        Notification n = push("external_web", "", "torvonor.example/news");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("http://torvonor.example/news"), tap.getData());
    }

    @Test
    public void billboardRunsOnTheStandInFallsThroughToTheCustomAdAndCloses() throws Exception {
        MainActivity main = startApp();
        // as the preferences reply sets them: a billboard every 2 screen changes, spots union then custom
        MainActivity.defaultText = server.baseUrl() + "billboard.html";
        ReflectionHelpers.setField(main, "lastPlayed", 2);
        ReflectionHelpers.setField(main, "lastRegion", 1);
        MusicHelper.adSpotNames = spots("uc-unionad", "custom");

        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        Intent billboard = shadowOf(main).getNextStartedActivity();
        assertEquals(BillBoardAdActivity.class.getName(), billboard.getComponent().getClassName());
        assertEquals("billboard", billboard.getStringExtra("adtype"));
        ActivityController<BillBoardAdActivity> ad = Robolectric.buildActivity(BillBoardAdActivity.class, billboard).setup();
        settle();
        WebView web = (WebView) ad.get().findViewById(R.id.billboardAd);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(server.baseUrl() + "billboard.html", shadowOf(web).getLastLoadedUrl());

        ad.get().findViewById(R.id.closeImg).performClick();
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void eachAdPlaceWalksTheSpotsInOrderToTheCustomAd() throws Exception {
        MainActivity main = startApp();
        MusicHelper.adSpotNames = spots("uc-unionad", "uc-unionad", "custom");
        MusicHelper.customAdUrl = server.baseUrl() + "custom-ad.html";

        // the download dialog, twice: each dialog starts again from the first spot
        for (int i = 0; i < 2; i++) {
            MusicHelper.showDownloadDialog(main, main, new ArrayList<>(), "1");
            settle();
            assertEquals("dialog " + i, server.baseUrl() + "custom-ad.html", shadowOf(MusicHelper.adWebView).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().dismiss();
        }

        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_downloads));
        settle();
        WebView downloading = (WebView) main.findViewById(R.id.adWebViewDownloading);
        assertEquals(server.baseUrl() + "custom-ad.html", shadowOf(downloading).getLastLoadedUrl());
        WebView downloaded = (WebView) main.findViewById(R.id.adWebViewDownloaded);
        assertEquals(server.baseUrl() + "custom-ad.html", shadowOf(downloaded).getLastLoadedUrl());
        assertEquals(View.VISIBLE, downloaded.getVisibility());
    }
}
