/*
 * Robolectric tests for push notifications and ad placements, run against the test server that
 * AppTestBase provides. A push message goes in as a broadcast. The service intent the app starts
 * is replayed into GcmMessageHandler by hand, and the test then reads the notification posted
 * under id 1. The ad tests start the app, wait for its preferences reply, and then follow each ad
 * WebView until it loads its final page. The ad settings live in static fields of MusicHelper and
 * MainActivity, which outlive a single test. So resetAds clears them before every test, and each
 * ad test must start through startWithAds so that the reply has filled them in.
 */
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
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;

import com.torvonor.app.GCM.GcmMessageHandler;
import com.torvonor.app.activities.BillBoardAdActivity;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;

public class PushAdsTest extends AppTestBase {

    /** A new process: no ad settings until the preferences reply brings them. */
    @Before
    public void resetAds() {
        MusicHelper.adSpotNames = new ArrayList<String>();
        MusicHelper.customAdUrl = "";
        MusicHelper.adUrl = "";
        MusicHelper.adIndex = 0;
        MusicHelper.adCountdown = -1;
        MusicHelper.videoAdEnabled = false;
        MainActivity.billboardUrl = "";
    }

    /** Starts the app and waits for its preferences reply, which brings the stand-in's ad settings. */
    private MainActivity startWithAds() {
        MainActivity main = startApp();
        // Three regions in the database is the sign that the preferences reply has been stored;
        // the ad settings arrive in that same reply, so they are in place once this wait ends.
        waitFor(() -> MainActivity.databaseHelper.getRegions().size() == 3);
        return main;
    }

    /** The stand-in's ad page the WebView ends on, once the spots before it found no ad. */
    private void walksTo(WebView web, String page) {
        // The whole URL under the server's media/ad/ path must equal the last one loaded. Pages
        // loaded for earlier spots along the way never satisfy it; only the named final page does.
        waitFor(() -> (server.baseUrl() + "media/ad/" + page).equals(shadowOf(web).getLastLoadedUrl()));
    }

    private void askedTheStandInFor(String adspot) {
        // The trailing "&" makes the match cover the whole spot name rather than just a prefix of
        // it. The spot name is the failure message, so a missing request is named in the output.
        assertTrue(adspot, server.adRequests().stream().anyMatch(q -> q.startsWith("adspot=" + adspot + "&")));
    }

    /**
     * Builds a push payload, delivers it the way the platform would, and returns the notification
     * posted under id 1, or null when the handler posted nothing. The value of every field goes
     * through b from the test server.
     */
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
        // Robolectric does not run a started service on its own, so the handler is created here
        // with the intent the receiver handed over, and its start command is called directly.
        Robolectric.buildService(GcmMessageHandler.class, handed).create().startCommand(0, 1);
        // The fetch is queued only partway through the handler's work. The test waits for it to
        // appear, then runs it, and idles so that the notification built after the fetch gets
        // posted.
        waitFor(fetches::hasQueuedTasks);
        fetches.runAll();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void pushShowsTheNotificationWithTheServerImageAndOpensTheCollection() throws Exception {
        // no SplashScreen in this process: the picture's host comes from the setting the application applied
        Notification n = push("album", "21", "");
        assertNotNull(n);
        assertEquals("Just added", shadowOf(n).getContentTitle().toString());
        assertEquals("New album out now", shadowOf(n).getContentText().toString());
        // the server's 480x270 picture of the album, scaled to the icon size
        android.graphics.Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        // This checks the aspect ratio only, using integer maths: for example, an icon 135 pixels
        // high must be 480 * 135 / 270 = 240 pixels wide.
        assertEquals(480 * icon.getHeight() / 270, icon.getWidth());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("fromNoty", false));
        assertEquals("album", tap.getStringExtra("type"));
        assertEquals("21", tap.getStringExtra("id"));
        // the app is in front here, so the tap goes to MainActivity (SplashScreen when it is not)
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Opening MainActivity with the tap intent, carrying fromNoty, the type "album" and the id
        // "21", must land on the playlist detail screen for that album.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(shown(main) instanceof PlaylistDetailFragment);
    }

    @Test
    public void pushPostsNothingWithNotificationsOffAndAWebPushOpensItsLink() throws Exception {
        // A show_notification value of "0" in SettingsPref makes the handler post nothing, so push
        // returns null.
        app.getSharedPreferences("SettingsPref", 0).edit().putString("show_notification", "0").commit();
        assertNull(push("album", "21", ""));

        app.getSharedPreferences("SettingsPref", 0).edit().putString("show_notification", "1").commit();
        Notification n = push("external_web", "", "torvonor.example/news");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("http://torvonor.example/news"), tap.getData());
    }

    @Test
    public void aPushWithoutDataSuchAsADeletedMessagesNoticeIsDoneAndLetsTheWakeLockGo() {
        // The message has no gcmdata extra at all, as with the deleted-messages notice.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message_type", "deleted_messages"));
        idle();
        // The receiver takes a wake lock before it hands the message on. The handler must release
        // it even when there is nothing to show, which is what the wait below proves.
        PowerManager.WakeLock held = ShadowPowerManager.getLatestWakeLock();
        assertTrue(held.isHeld());
        Robolectric.buildService(GcmMessageHandler.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> !held.isHeld());
    }

    @Test
    public void billboardWalksItsSpotsOnTheStandInToItsPageAndCloses() {
        // The first search is change one, going back is change two, and the second search is
        // change three, which is the change that starts the billboard.
        MainActivity main = startWithAds();
        // the reply asks for a billboard every third screen change
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        main.onBackPressed();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        Intent billboard = shadowOf(main).getNextStartedActivity();
        assertEquals(BillBoardAdActivity.class.getName(), billboard.getComponent().getClassName());
        assertEquals("billboard", billboard.getStringExtra("adtype"));
        // setup() runs the activity through resume, which is where its WebView starts walking the
        // ad spots.
        ActivityController<BillBoardAdActivity> ad = Robolectric.buildActivity(BillBoardAdActivity.class, billboard).setup();
        WebView web = (WebView) ad.get().findViewById(R.id.billboardAd);
        walksTo(web, "billboard.html");
        askedTheStandInFor("VSERV_BILLBOARD_ZONE_ID");
        assertEquals(View.VISIBLE, web.getVisibility());

        // Only the close image finishes the billboard activity.
        ad.get().findViewById(R.id.closeImg).performClick();
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void eachAdPlaceWalksTheSpotsInOrderToTheCustomAd() {
        MainActivity main = startWithAds();

        // the download dialog, twice: each dialog starts again from the first spot
        for (int i = 0; i < 2; i++) {
            MusicHelper.showDownloadDialog(main, main, new ArrayList<>(), "1");
            walksTo(MusicHelper.adWebView, "custom.html");
            ShadowDialog.getLatestDialog().dismiss();
        }
        askedTheStandInFor("YOUR_ADSPOT_ID");

        // the second dialog is the one the reply names for the video ad
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals("videoad", video.getStringExtra("adtype"));
        BillBoardAdActivity videoAd = Robolectric.buildActivity(BillBoardAdActivity.class, video).setup().get();
        walksTo((WebView) videoAd.findViewById(R.id.billboardAd), "video.html");
        askedTheStandInFor("VSERV_VIDEO_ZONE_ID");

        // The downloads screen has two ad WebViews. Each uses its own spot name, and each ends on
        // the custom page.
        fromDrawer(main, R.id.nav_downloads);
        walksTo((WebView) main.findViewById(R.id.adWebViewDownloading), "custom.html");
        askedTheStandInFor("YOUR_VSERV_ZONE_ID");
        WebView downloaded = (WebView) main.findViewById(R.id.adWebViewDownloaded);
        walksTo(downloaded, "custom.html");
        askedTheStandInFor("YOUR_ZONE_ID");
        assertEquals(View.VISIBLE, downloaded.getVisibility());
    }
}
