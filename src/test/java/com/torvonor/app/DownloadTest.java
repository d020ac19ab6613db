/*
 * Robolectric tests that drive the app's song download flow. The flow runs from the bit-rate
 * dialog through DownloadSettings, DownloadService and DownloadScheduler to the files, rows and
 * notifications it leaves. Each test starts with mounted storage, a fresh scheduler and a local
 * HeldFile host whose two latches decide when a download may progress. The tests then act through
 * the UI or intents. They wait on background threads with waitFor, runStartedServices and idle,
 * and check the files on disk, DownloadDatabase rows, toasts and posted notifications. The @After
 * step must release both latches, or the host's handler threads and the scheduler's thread stay
 * blocked.
 */
package com.torvonor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Kbp;
import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.downloaded.DownloadingFragment;
import com.torvonor.app.setting.services.DownloadScheduler;
import com.torvonor.app.setting.services.DownloadService;
import com.torvonor.app.setting.services.DownloadTask;
import com.torvonor.app.setting.services.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class DownloadTest extends AppTestBase {
    /**
     * Interface token the download service's binder checks; call writes it first in every
     * transaction, and the binder test compares it with getInterfaceDescriptor.
     */
    private static final String DESCRIPTOR = "com.torvonor.app.IDownloadService";

    /**
     * Songs folder under shadow external storage; the app writes downloads here because storage()
     * puts its path into DownloadSettings.songsDirectory.
     */
    private File dir;
    /**
     * A new host per test, so ranges and latches never carry over between tests.
     */
    private HeldFile held;

    /**
     * External storage mounted with 400 MB free, as on a device; the download folder as a fresh
     * process has it; the server address the splash screen reads from the tokan setting.
     */
    @Before
    public void storage() throws IOException {
        // StatFs stats are registered in blocks, not bytes;
        // theSchedulerRefusesWithoutStorageOrFreeSpace lowers the free blocks to trigger the space
        // check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        dir = new File(Environment.getExternalStorageDirectory(), "TorvoNor");
        DownloadSettings.songsDirectory = dir.getPath() + "/";
        // Clearing the static instance makes the next startDownload build a new scheduler, so
        // counts from an earlier test cannot leak in.
        DownloadScheduler.instance = null;
        held = new HeldFile();
    }

    /** Lets held downloads end and the scheduler's dispatcher thread stop before the next test. */
    @After
    public void stopDownloads() throws InterruptedException {
        // May be null when a test never started a download.
        DownloadScheduler scheduler = DownloadScheduler.instance;
        if (scheduler != null) {
            // The scheduler's loop flag is private, so it is cleared by reflection; join below
            // then waits for that thread to leave its loop.
            ReflectionHelpers.setField(scheduler, "running", false);
        }
        // Releasing both latches unblocks any host thread still holding a response open, so
        // streams end and the stop below does not hang.
        held.half.countDown();
        held.rest.countDown();
        if (scheduler != null) {
            scheduler.join(5000);
        }
        held.http.stop(0);
    }

    /** The device's media store after the scanner has read the downloaded songs (files sent to it). */
    public static class ScannedMedia extends ContentProvider {
        /**
         * Static and synchronized because the test fills it while a provider instance created by
         * Robolectric reads it; cleared at the start of the test that uses it.
         */
        static final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row per recorded path, with the audio columns the app's downloaded-songs code
            // reads.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.COMPOSER});
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // Title is the file name without folder or extension, e.g.
                // ".../TorvoNor/Slow_Song~64.mp3" gives "Slow_Song~64", which the play check in
                // the Downloads test expects.
                String title = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
                c.addRow(new Object[] {i + 1, title, "<unknown>", "TorvoNor", 4000, path, 1, null});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** A file host that answers at once but sends the first half of its file, then the rest, only when let. Honors Range. */
    static class HeldFile {
        /**
         * 65536 bytes, so the halfway point that the latch holds is 32768.
         */
        final byte[] body = new byte[64 * 1024];
        /**
         * Counted down to let every waiting response send up to byte 32768.
         */
        final CountDownLatch half = new CountDownLatch(1);
        /**
         * Counted down to let responses send the rest of the file.
         */
        final CountDownLatch rest = new CountDownLatch(1);
        /**
         * Each request's Range header in arrival order, null when absent; tests read index 0 or 1
         * to see where a fetch resumed.
         */
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Bound to loopback on port 0 so the system picks a free port; url() reads the port back.
         */
        final HttpServer http;

        HeldFile() throws IOException {
            // A repeating byte pattern, so a file assembled from the wrong offsets fails the
            // byte-array comparisons.
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) (i * 7);
            }
            // Backlog 0 leaves the queue length to the system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                // The handler ignores the request path, so every name under /files/ serves the
                // same body.
                String range = ex.getRequestHeaders().getFirst("Range");
                ranges.add(range);
                // Keeps only the digits of the header, e.g. "bytes=32768-" gives 32768; no header
                // means from 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
                // 206 with the remaining length for a resumed fetch, e.g. from 10000 declares
                // 55536 bytes.
                ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
                try (OutputStream out = ex.getResponseBody()) {
                    // A fetch starting before the middle waits for half, sends up to byte 32768,
                    // then moves from to the middle. One starting at or past it skips straight to
                    // waiting for rest.
                    if (from < body.length / 2) {
                        await(half);
                        out.write(body, from, body.length / 2 - from);
                        out.flush();
                        from = body.length / 2;
                    }
                    // Every response, resumed or not, holds its tail until rest is released.
                    await(rest);
                    out.write(body, from, body.length - from);
                } catch (IOException e) {
                    // the app closed the connection
                }
            });
            // A cached pool lets many held responses wait at once; the fifty-download test keeps
            // several blocked together.
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        /**
         * Link under this host's ephemeral port; the name only shapes the saved file name.
         */
        String url(String name) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name;
        }

        private static void await(CountDownLatch latch) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Re-sets the interrupt flag and returns, so the handler goes on writing instead
                // of hanging.
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- helpers ----

    private static byte[] serverFile(String link) throws IOException {
        // Reads the whole resource into memory to compare with the saved file byte for byte.
        try (InputStream in = new URL(link).openStream()) {
            return in.readAllBytes();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(NotificationManager.class);
    }

    /** The laid-out row of a list, as the screen shows it. */
    private static View row(ListView list, int position) {
        // Measures and lays out the list at its current size with EXACTLY specs, so the adapter's
        // rows exist as child views with their click listeners.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Children are indexed from the first visible position, so the adapter position is shifted
        // back by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drawer, Downloads: the Downloading tab's list once its service has had the command. */
    private ListView openDownloads(MainActivity main) {
        // Opening the tab sends a command to a started service; running it lets the service reload
        // the stored downloads before the list is read.
        fromDrawer(main, R.id.nav_downloads);
        runStartedServices();
        idle();
        return (ListView) main.findViewById(R.id.list_downloading);
    }

    private static String content(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * NotificationService refreshes a progress notification only in the first 2 ms of each 60 ms of
     * the clock; the app's queued broadcasts are handled one by one at that moment until one shows.
     */
    private Notification progressNotification() {
        // Gives up after 10 s with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Spins until the clock reaches a multiple of 60 ms, so the next main-looper task runs
            // inside the service's refresh window.
            while (System.currentTimeMillis() % 60 != 0) {
                Thread.onSpinWait();
            }
            // Runs one queued task per window, so one broadcast gets its chance to post before the
            // next is handled.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Returns the first posted notification as soon as any exists.
            for (Notification n : shadowOf(notifications()).getAllNotifications()) {
                return n;
            }
        }
        throw new AssertionError("no progress notification");
    }

    // ---- download dialog of a song row ----

    @Test
    public void downloadFromACollectionRowCountsItAndSavesTheChosenFileWithNotifications() throws Exception {
        // Server-side counter before the click; the download must raise it by exactly one.
        int counted = server.downloadCount("101");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        app.getSharedPreferences("SettingsPref", 0).edit().putString("DIR", Uri.fromFile(music).toString()).commit(); // save path chosen in Settings
        MainActivity main = startApp();
        // Album "21" lists the song with id "101" at position 1, which has a download button.
        main.replaceFragment(PlaylistDetailFragment.newInstance("21", "album"));
        idle();
        ListView songs = (ListView) main.findViewById(R.id.list_playlist);
        // The rows arrive from the server asynchronously, so the test waits for more than one.
        waitFor(() -> songs.getAdapter().getCount() > 1);
        // Building the row through the adapter gives the same view and listener that the list
        // would draw.
        View rainSong = songs.getAdapter().getView(1, null, songs);
        rainSong.findViewById(R.id.img_download).performClick();
        idle();

        // The bit-rate dialog lists one entry per rate as "N Kbps, size".
        ListView kbps = (ListView) dialog().findViewById(R.id.listView);
        assertEquals("64 Kbps, 233 KB", kbps.getItemAtPosition(0));
        assertEquals(3, kbps.getCount());
        // Index 2 is the 320 Kbps entry; its link is what the Download button passes on.
        kbps.setItemChecked(2, true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());
        // The count is raised on the server, so the test waits for it on the server.
        waitFor(() -> server.downloadCount("101") == counted + 1);

        runStartedServices();
        // The saved name puts "~" and the bit rate before the extension, inside the folder chosen
        // in Settings rather than the default songs folder.
        File file = new File(music, "Rain_Song~320.mp3");
        // The service posts progress only in its refresh window, hence the timed helper.
        Notification progress = progressNotification();
        assertEquals("Rain_Song~320.mp3", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Progress text is "done/total", with the total of this 320 Kbps file at 1.14 MB.
        assertTrue(content(progress).matches("[0-9.]+ (KB|MB)/1\\.14 MB"));
        // Completion replaces the progress notification, so exactly one remains and it reads
        // "Download completed".
        waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == 1
                && content(shadowOf(notifications()).getAllNotifications().get(0)).equals("Download completed"));
        // Compares with a fresh fetch of the same link, so the whole body must have been written
        // in order.
        assertArrayEquals(serverFile(server.baseUrl() + "media/download/101/320/Rain_Song.mp3"), Files.readAllBytes(file.toPath()));
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        // Tapping the finished notification opens MainActivity with NOTI "downloaded", the value
        // that selects the Downloaded tab.
        assertEquals("downloaded", shadowOf(done.contentIntent).getSavedIntent().getStringExtra("NOTI"));

        // The same choice again: the file is there.
        rainSong.findViewById(R.id.img_download).performClick();
        // Choosing the same rate a second time finds the file already in place and starts nothing.
        idle();
        ((ListView) dialog().findViewById(R.id.listView)).setItemChecked(2, true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songRowsWithoutKbpsAskTheServerAndANetworkErrorSaysSo() {
        MainActivity main = startApp();
        MusicHelper.requestKbpsForSong("104", main, main); // what queue, my-playlist and drawer song rows call
        // The dialog appears only after the bit rates come back from the server.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView kbps = (ListView) dialog().findViewById(R.id.listView);
        // Sizes here are the server's, formatted per rate; 320 Kbps shows in MB.
        assertEquals(Arrays.asList("64 Kbps, 217 KB", "128 Kbps, 436 KB", "320 Kbps, 1.1 MB"),
                Arrays.asList(kbps.getItemAtPosition(0), kbps.getItemAtPosition(1), kbps.getItemAtPosition(2)));

        // With the server stopped the same request fails, and the helper reports it with the
        // network_err toast.
        server.stop();
        MusicHelper.requestKbpsForSong("104", main, main);
        waitFor(() -> main.getString(R.string.network_err).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A bit rate as the server sends it, its fields Base64-encoded. */
    private static Kbp kbp(String key, String link) {
        // Each field is Base64-encoded, so Kbp receives encoded strings as from the server and the
        // dialog decodes them.
        JsonObject o = new JsonObject();
        o.addProperty("kbpsKey", Base64.getEncoder().encodeToString(key.getBytes()));
        o.addProperty("size", Base64.getEncoder().encodeToString("1 MB".getBytes()));
        o.addProperty("link", Base64.getEncoder().encodeToString(link.getBytes()));
        return new Gson().fromJson(o, Kbp.class);
    }

    @Test
    public void aBitRateWithoutLinkIsLeftOutAndTheRowsStillPickTheirOwnLinks() {
        MainActivity main = startApp();
        String link = server.baseUrl() + "media/download/104/320/Song.mp3";
        // The middle rate has an empty link, so the dialog must drop it and keep the positions of
        // the other two aligned with their links.
        MusicHelper.showDownloadDialog(main, main, Arrays.asList(kbp("64", server.baseUrl() + "media/download/104/64/Song.mp3"), kbp("128", ""), kbp("320", link)), "104");
        ListView kbps = (ListView) dialog().findViewById(R.id.listView);
        // Each row is drawn once, so any link lookup done while drawing has run before a choice is
        // made.
        for (int i = 0; i < kbps.getCount(); i++) {
            kbps.getAdapter().getView(i, null, kbps); // as the list draws its rows
        }
        // Only two entries remain, and position 1 is now 320 Kbps.
        assertEquals(Arrays.asList("64 Kbps, 1 MB", "320 Kbps, 1 MB"), Arrays.asList(kbps.getItemAtPosition(0), kbps.getItemAtPosition(1)));
        assertEquals(2, kbps.getCount());
        kbps.setItemChecked(1, true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen link reaches DownloadSettings through the "dwnld_list" preferences; it must
        // be the 320 link, not the dropped middle one.
        assertEquals(link, app.getSharedPreferences("dwnld_list", 0).getString("url", ""));
    }

    @Test
    public void theDownloadDialogShowsItsButtonsInTheAppBlue() {
        MainActivity main = startApp();
        MusicHelper.showDownloadDialog(main, main, Arrays.asList(kbp("64", server.baseUrl() + "media/download/104/64/Song.mp3")), "104");
        idle();
        // Both buttons carry the same blue.
        assertEquals(Color.parseColor("#184ea6"), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(Color.parseColor("#184ea6"), dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
    }

    // ---- Downloads screen ----

    @Test
    public void downloadsScreenPausesAndContinuesThenListsPlaysOpensAndDeletesTheSong() throws Exception {
        // Registers ScannedMedia as the media store, so the Downloaded tab and the player read
        // songs from the recorded paths.
        Robolectric.setupContentProvider(ScannedMedia.class, MediaStore.AUTHORITY);
        ScannedMedia.paths.clear();
        MainActivity main = startApp();
        String url = held.url("Slow_Song.mp3");
        // The host holds the body, so the download stops at 0 bytes until half is released.
        DownloadSettings.startDownload(url, "64", main); // what Download in the kbps dialog calls
        runStartedServices();
        // Opens the Downloading tab while the download is waiting on the host.
        ListView downloading = openDownloads(main);
        waitFor(() -> downloading.getCount() == 1);
        // Taken before data flows, so the row stays the same view that later clicks and checks
        // use.
        View row = row(downloading, 0);
        // Lets the host send 32768 bytes and then hold the rest.
        held.half.countDown();
        File file = new File(dir, "Slow_Song~64.mp3");
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.progress_bar);
        // Half the body gives 50 % on the bar and 32768 bytes on disk.
        waitFor(() -> bar.getProgress() == 50 && file.length() == 32768);
        // Sizes are bytes over 1024 with two decimals: 32768 gives "32.00 KB" and 65536 gives
        // "64.00 KB".
        assertEquals("32.00 KB/64.00 KB", text(row, R.id.txtsize));

        // The pause reaches the scheduler through a service command, so started services run
        // before the state is read.
        row.findViewById(R.id.btn_pause).performClick();
        runStartedServices();
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_continue).getVisibility());
        // The row is keyed by download link.
        Cursor stored = DownloadDatabase.getInstance(app).getByImageUrl(url);
        stored.moveToFirst();
        assertEquals("true", stored.getString(stored.getColumnIndex("pause_status")));
        // "precentage" is the column name as the database defines it.
        assertEquals("50", stored.getString(stored.getColumnIndex("precentage")));
        stored.close();

        // Continue sends a new request; the host still holds the tail, and rest releases it.
        row.findViewById(R.id.btn_continue).performClick();
        runStartedServices();
        held.rest.countDown();
        waitFor(() -> downloading.getCount() == 0);
        // The second request resumes at the 32768 bytes already on disk.
        assertEquals("bytes=32768-", held.ranges.get(1));
        // Resuming appends rather than rewrites, so the whole file matches the body.
        assertArrayEquals(held.body, Files.readAllBytes(file.toPath()));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager is the Downloaded tab.
        idle();
        ListView downloaded = (ListView) main.findViewById(R.id.list_downloaded);
        // The tab fills its adapter later, so the test waits for the adapter and its single song.
        waitFor(() -> downloaded.getAdapter() != null && downloaded.getAdapter().getCount() == 1);
        View song = row(downloaded, 0);
        // The Downloaded tab shows the full file name with the bit-rate suffix and extension.
        assertEquals("Slow_Song~64.mp3", text(song, R.id.title));
        assertEquals("Size 64.00 KB", text(song, R.id.txtsize));

        // The app asks the media scanner to index the new file; copying those paths into the
        // provider stands in for the scan, so a query finds the song.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                ScannedMedia.paths.add(sent.getData().getPath());
            }
        }
        // Tapping the song starts MusicServices and puts the song at the current queue index.
        song.findViewById(R.id.rel_progress).performClick();
        assertEquals(MusicServices.class.getName(), startedService());
        // The title comes from ScannedMedia's query, i.e. the file name without extension.
        assertEquals("Slow_Song~64", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());

        // Popup item 0 opens the file in another app.
        song.findViewById(R.id.img_popup).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The view intent carries the file path and the MP3 MIME type.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().getPath());
        assertEquals("audio/mpeg", open.getType());

        // Popup item 1 deletes, after a confirmation dialog.
        song.findViewById(R.id.img_popup).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly because the shadow popup is never really shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes the file and the song's row from the tab.
        assertFalse(file.exists());
        assertEquals(0, downloaded.getAdapter().getCount());
    }

    // ---- the Downloads screen kept and rebuilt ----

    /** The receivers the app has registered for this action. */
    private int receivers(String action) {
        // Counts matching filters across all registered receivers, so duplicates show as a number
        // above 1.
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.intentFilter.hasAction(action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void leavingTheAppAndComingBackKeepsTheDownloadingTab() {
        // NOTI "downloading" is the extra a download notification's tap sends; it selects tab 0.
        Intent tap = new Intent(app, MainActivity.class).putExtra("NOTI", "downloading");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // A full stop and resume cycle; the pager must not move to another tab when the screen
        // comes back.
        screen.pause().stop().restart().start().resume();
        idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backFromSearchToDownloadsListensOnceForEachTab() {
        // Opening Downloads registers one receiver per tab.
        MainActivity main = startApp();
        openDownloads(main);
        // Search replaces the Downloads screen, and back brings it back; the tabs register their
        // receivers again.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        idle();
        main.onBackPressed();
        idle();
        // Exactly one each shows that the earlier receivers were unregistered, not stacked.
        assertEquals(1, receivers("update_downloaded"));
        assertEquals(1, receivers("com.example.download.activities.DownloadListActivity"));
    }

    /** Hands out the app's download rows and remembers each cursor it gave. */
    static class CursorCount extends DownloadDatabase {
        /**
         * Every cursor handed out, in order, so the test can check each was closed.
         */
        final List<Cursor> given = new ArrayList<>();

        CursorCount(Context context) {
            super(context);
        }

        @Override
        public Cursor getByFileName(String name) {
            // Delegates to the real query and only records the result.
            Cursor c = super.getByFileName(name);
            given.add(c);
            return c;
        }
    }

    /**
     * A file already in the songs folder is what the Downloaded tab lists; its rows are looked up
     * by file name.
     */
    @Test
    public void theDownloadedTabClosesTheRowsItReads() throws IOException {
        dir.mkdirs();
        // 100 bytes is enough for a listed file; its content is never played.
        Files.write(new File(dir, "Rain_Song~64.mp3").toPath(), new byte[100]);
        CursorCount db = new CursorCount(app);
        // Replaces the singleton so every getInstance call in the app returns the counting
        // subclass.
        ReflectionHelpers.setStaticField(DownloadDatabase.class, "instance", db);
        Intent tap = new Intent(app, MainActivity.class).putExtra("NOTI", "downloaded");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.list_downloaded)).getAdapter().getCount());
        // Non-empty proves the tab really queried by file name, so the closed check below is not
        // passed trivially.
        assertFalse(db.given.isEmpty());
        for (Cursor c : db.given) {
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void turningTheDeviceOnTheDownloadsScreenLeavesOneDownloadingTab() {
        // Live DownloadingFragment instances: added on create, removed on destroy.
        List<Object> live = new ArrayList<>();
        // Registered with recursive true, so fragments nested inside the pager's host fragment are
        // counted too.
        FragmentManager.FragmentLifecycleCallbacks pages = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle saved) {
                if (f instanceof DownloadingFragment) live.add(f);
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                live.remove(f);
            }
        };
        // Set on each new MainActivity before it brings back its screens.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Runs before the activity restores its fragments, so the rebuilt pages are counted.
            @Override
            public void onActivityCreated(Activity activity, Bundle saved) {
                ((MainActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(pages, true);
            }

            // The remaining lifecycle callbacks need no action.
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        Intent tap = new Intent(app, MainActivity.class).putExtra("NOTI", "downloading");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle();
        // Recreate destroys the activity and builds a new one from its saved state, like a
        // rotation.
        screen.recreate();
        idle();
        // One live instance means the old tab was destroyed and the restore did not add a second.
        assertEquals(1, live.size());
    }

    // ---- download service binder (remote callers) ----

    private static void call(IBinder binder, int code, String... args) throws Exception {
        // Both parcels come from the pool and are recycled after the reply is read.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub rejects a transaction whose first entry is not its descriptor.
        data.writeInterfaceToken(DESCRIPTOR);
        for (String arg : args) {
            data.writeString(arg);
        }
        // True means the binder recognized the code.
        assertTrue(binder.transact(code, data, reply, 0));
        // Throws here if the service wrote an exception into the reply.
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    @Test
    public void aBoundCallerStartsADownloadAndCancelsAll() throws Exception {
        // The binder comes straight from onBind on a created service, as a caller bound from
        // another process would get it.
        IBinder binder = Robolectric.buildService(DownloadService.class).create().get()
                .onBind(new Intent(app, DownloadService.class));
        assertEquals(DESCRIPTOR, binder.getInterfaceDescriptor());

        // Code 2 takes a link and a path and starts a download.
        call(binder, 2, held.url("Remote_Song.mp3"), "/sdcard/Music/Remote_Song.mp3");
        held.half.countDown();
        File file = new File(dir, "Remote_Song.mp3");
        // The host holds the file at its middle, so 32768 bytes means the download is mid-way.
        waitFor(() -> file.length() == 32768);
        // The download is still running, held by the host, when the cancel arrives.
        assertEquals(1, DownloadScheduler.instance.getRunningCount());

        // Code 1 with no arguments cancels every download.
        call(binder, 1);
        // Cancelling deletes the partial file and removes every task from the scheduler.
        assertFalse(file.exists());
        assertEquals(0, DownloadScheduler.instance.getTotalTaskCount());
    }

    // ---- the scheduler's checks ----

    @Test
    public void theSchedulerRefusesWithoutStorageOrFreeSpace() {
        // The storage check runs before the space check, so the first attempt fails only on the
        // missing card.
        String link = server.baseUrl() + "media/download/101/64/Rain_Song.mp3";
        // With the card removed, the scheduler refuses before queuing anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadSettings.startDownload(link, "64", app);
        runStartedServices();
        assertEquals("SDCard is not Present...", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2000, 2000); // 8 MB free
        // A different link, so this attempt is not treated as the earlier one continuing.
        DownloadSettings.startDownload(link.replace("/64/", "/128/"), "128", app);
        runStartedServices();
        assertEquals("Not available enough storage", ShadowToast.getTextOfLatestToast());
        // Neither refusal queued a task.
        assertEquals(0, DownloadScheduler.instance.getTotalTaskCount());
        // Neither refusal created the songs folder.
        assertFalse(dir.exists());
    }

    @Test
    public void theSchedulerRunsThreeAtOnceAndHoldsAtMostFifty() {
        // Each start goes through the service, so each is run before the next.
        for (int i = 1; i <= 50; i++) {
            DownloadSettings.startDownload(held.url("Song_" + i + ".mp3"), "64", app);
            runStartedServices();
        }
        // All fifty requests stay blocked at the host, so the scheduler keeps 3 running and queues
        // the rest.
        waitFor(() -> DownloadScheduler.instance.getRunningCount() == 3);
        // 50 - 3 = 47 waiting.
        assertEquals(47, DownloadScheduler.instance.getQueuedCount());

        // One more than the limit.
        DownloadSettings.startDownload(held.url("Song_51.mp3"), "64", app);
        runStartedServices();
        // The 51st is refused with a toast, and the total stays at 50.
        assertEquals("task is Max", ShadowToast.getTextOfLatestToast());
        assertEquals(50, DownloadScheduler.instance.getTotalTaskCount());
    }

    // ---- stored rows, file names, the download thread and its notifications ----

    private static final String NOTIFY = "com.example.download.activities.DownloadListActivity.Notification";

    @Test
    public void anUpgradedDownloadDatabaseStillStoresDownloads() {
        // Calls the upgrade directly on the existing database, as a raised schema version would.
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        db.onUpgrade(db.getWritableDatabase(), 1, 2); // what a raised version runs on an existing install
        // insertDownload returns the new row id, which is positive when the insert succeeded.
        assertTrue(db.insertDownload("http://songs/a.mp3", "64", "a~64.mp3", "false") > 0);
    }

    /**
     * The stored file name, found by the link it was saved under.
     */
    private String storedFileName(String link) {
        Cursor row = DownloadDatabase.getInstance(app).getByImageUrl(link);
        // Fails the test when no row was stored for the link.
        assertTrue(row.moveToFirst());
        String name = row.getString(row.getColumnIndex("file_name"));
        row.close();
        return name;
    }

    @Test
    public void aLinkWithoutAnExtensionGetsItsKbpsAtTheEndOfTheName() {
        // Without an extension the suffix goes at the very end.
        String link = server.baseUrl() + "media/download/101/64/Rain_Song";
        DownloadSettings.startDownload(link, "64", app);
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());
        // The stored name is "Rain_Song~64" with nothing after it.
        assertEquals("Rain_Song~64", storedFileName(link));
    }

    @Test
    public void aLinkWithASlashInItsQueryIsNamedAfterItsPath() {
        // The query holds a slash, so the name must come from the path before the "?".
        String link = server.baseUrl() + "media/download/101/64/Rain_Song.mp3?from=home/top";
        DownloadSettings.startDownload(link, "64", app);
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());
        // Taken from "Rain_Song.mp3", with the suffix placed before ".mp3".
        assertEquals("Rain_Song~64.mp3", storedFileName(link));
    }

    @Test
    public void aFailedDownloadLeavesTheRunningOnesAndWaitsPaused() {
        // The server cannot serve this link, so the request fails.
        String link = server.baseUrl() + "media/download/999/64/Gone_Song.mp3"; // the server has no such file
        DownloadSettings.startDownload(link, "64", app);
        runStartedServices();
        // The failed task moves to paused instead of staying in the running set.
        waitFor(() -> DownloadScheduler.instance.getPausedCount() == 1);
        assertEquals(0, DownloadScheduler.instance.getRunningCount());
        Cursor row = DownloadDatabase.getInstance(app).getByImageUrl(link);
        row.moveToFirst();
        // The row records the failure as a pause.
        assertEquals("true", row.getString(row.getColumnIndex("pause_status")));
        row.close();
    }

    @Test
    public void continuingFromAHostThatIgnoresRangeKeepsOnlyTheWholeFile() throws Exception {
        // A host that ignores Range and always answers 200 with the whole body.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", ex -> {
            // The full 65536 bytes go out on every request.
            ex.sendResponseHeaders(200, held.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(held.body);
            }
        });
        whole.start();
        try {
            String url = "http://127.0.0.1:" + whole.getAddress().getPort() + "/files/Old_Song.mp3";
            // Leaves 10000 bytes on disk and a paused row, as a pause in an earlier run would.
            File file = pausedEarlier(url);
            // The row is set to not paused, so the service restart fetches it.
            DownloadDatabase.getInstance(app).updatePauseStatus(url, "false");
            app.getSharedPreferences("dwnld_list", 0).edit().putInt("type", 2).commit(); // what the Downloading tab sends
            app.startService(new Intent(app, DownloadService.class));
            runStartedServices();
            // Waits for at least the full length, since anything still being written would make a
            // longer file.
            waitFor(() -> file.length() >= held.body.length);
            // Lets the download thread finish writing before the file is read.
            DownloadTask.instance.join(5000);
            // An exact match shows the 200 response replaced the 10000 old bytes instead of being
            // appended to them (which would give 75536).
            assertArrayEquals(held.body, Files.readAllBytes(file.toPath()));
        } finally {
            // Stops the host even when an assertion fails.
            whole.stop(0);
        }
    }

    /**
     * Type 1 marks the broadcast as a completed download, as the service's receiver reads it.
     */
    private static Intent completed(int id) {
        return new Intent(NOTIFY).putExtra("type", 1).putExtra("url", "http://songs/Done.mp3")
                .putExtra("file_name", "Done~64.mp3").putExtra("download_size", "Download Completed").putExtra("notification_id", id);
    }

    @Test
    public void aStoppedNotificationServiceTakesNoMoreDownloadBroadcasts() {
        // Started once so it registers its broadcast receiver.
        app.startService(new Intent(app, NotificationService.class));
        runStartedServices();
        // Destroying the service must unregister its receiver.
        destroyService(NotificationService.class);
        app.sendBroadcast(completed(1));
        idle();
        // No notification was posted, so the broadcast reached no receiver.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aProgressNotificationAfterACompletedOneShowsAnOngoingDownload() {
        app.startService(new Intent(app, NotificationService.class));
        runStartedServices();
        app.sendBroadcast(completed(1));
        idle();
        // Type 0 marks a progress update; its id differs from the completed one, so both can
        // exist.
        Intent progress = new Intent(NOTIFY).putExtra("type", 0).putExtra("url", "http://songs/Next.mp3")
                .putExtra("file_name", "Next~64.mp3").putExtra("notification_id", 2).putExtra("process_progress", "40")
                .putExtra("download_size", "1.00 KB/2.50 KB").putExtra("is_paused", "false");
        // Up to 10 s, sending again in each refresh window until notification 2 appears.
        long end = System.currentTimeMillis() + 10000;
        // Stops as soon as the service posts id 2.
        while (shadowOf(notifications()).getNotification(2) == null && System.currentTimeMillis() < end) {
            while (System.currentTimeMillis() % 60 != 0) { // the service's refresh slot, as in progressNotification
                Thread.onSpinWait();
            }
            // Sent only inside the window, where the service accepts a refresh.
            app.sendBroadcast(progress);
            idle();
        }
        // Id 2 must be its own notification with progress settings, not one carried over from the
        // completed id 1.
        Notification shown = shadowOf(notifications()).getNotification(2);
        // The download icon marks it as in progress, and the missing auto-cancel flag keeps it in
        // place on tap.
        assertEquals(android.R.drawable.stat_sys_download, shown.getSmallIcon().getResId());
        // The auto-cancel bit must be clear.
        assertEquals(0, shown.flags & Notification.FLAG_AUTO_CANCEL);
    }

    // ---- downloads paused in an earlier run ----

    /** What a pause in an earlier run left: the row says paused at 15 % and the first 10000 bytes are on disk. */
    private File pausedEarlier(String url) throws IOException {
        // The name follows the app's "~kbps" form for the 128 rate.
        File file = new File(dir, "Old_Song~128.mp3");
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        // "true" stores the row as paused.
        db.insertDownload(url, "128", file.getName(), "true");
        // 10000 / 1024 = 9.77 KB of 65536 / 1024 = 64.00 KB, and 10000 / 65536 is about 15 %.
        db.updateProgress(url, "9.77 KB/64.00 KB", "15");
        // The folder may not exist yet in a fresh run.
        dir.mkdirs();
        // The first 10000 bytes of the same body, so a resume from byte 10000 yields the exact
        // file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(held.body, 0, 10000);
        }
        return file;
    }

    /** The download notification's tap opens the Downloading tab, which restarts the stored downloads. */
    private ListView downloadingFromTheNotification() {
        // Same extra the notification tap sends; the Downloading tab reloads stored rows on open.
        Intent tap = new Intent(app, MainActivity.class).putExtra("NOTI", "downloading");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        // The tab's reload is a service command, run here so the list fills.
        runStartedServices();
        ListView downloading = (ListView) main.findViewById(R.id.list_downloading);
        // The one stored row must appear.
        waitFor(() -> downloading.getCount() == 1);
        return downloading;
    }

    @Test
    public void aDownloadPausedBeforeStaysPausedAndContinuesFromItsPartialFileWithRange() throws Exception {
        // The held host answers Range, so where the resume starts can be checked.
        String url = held.url("Old_Song.mp3");
        File file = pausedEarlier(url);
        // The restored row keeps the paused state, size text and 15 % from the database.
        ListView downloading = downloadingFromTheNotification();
        View row = row(downloading, 0);
        // Continue is visible, so the row is shown as paused.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_continue).getVisibility());
        // The size text is the one stored in the row.
        assertEquals("9.77 KB/64.00 KB", text(row, R.id.txtsize));
        assertEquals(15, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());

        // Restarted, it fetches from where the file ends, then stops at its first bytes as the row says.
        held.half.countDown();
        // The restart fetches some bytes, but then honors the stored pause; paused count 1 and a
        // file longer than 10000 show both.
        waitFor(() -> DownloadScheduler.instance.getPausedCount() == 1 && file.length() > 10000);
        // The first request starts where the old file ends.
        assertEquals("bytes=10000-", held.ranges.get(0));
        // The length after the first partial fetch; the next resume must start exactly here.
        long kept = file.length();

        // Continue starts a fresh request from the current file end.
        row.findViewById(R.id.btn_continue).performClick();
        runStartedServices();
        held.rest.countDown();
        waitFor(() -> downloading.getCount() == 0);
        // The second Range matches the bytes kept, so nothing is written twice.
        assertEquals("bytes=" + kept + "-", held.ranges.get(1));
        assertArrayEquals(held.body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deletingAPausedDownloadRemovesItsPartialFileAndRow() throws Exception {
        // Same paused setup as above, deleted this time instead of continued.
        String url = held.url("Old_Song.mp3");
        File file = pausedEarlier(url);
        // Starting a link that already has a stored row continues it instead of starting anew.
        DownloadSettings.startDownload(url, "128", app);
        // The toast shows the stored download is reused.
        assertEquals("Download continues...", ShadowToast.getTextOfLatestToast());

        // Opening the tab restarts the stored download on the held host.
        ListView downloading = downloadingFromTheNotification();
        held.half.countDown();
        waitFor(() -> DownloadScheduler.instance.getPausedCount() == 1 && file.length() > 10000);
        // Delete asks for confirmation before acting.
        row(downloading, 0).findViewById(R.id.img_delete).performClick();
        idle();
        // Confirming sends the delete through a service, run below.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The delete reaches the scheduler through a service command.
        runStartedServices();
        idle();
        assertFalse(file.exists());
        assertEquals(0, downloading.getCount());
        // The empty tab shows its "not found" text, a sibling of the list.
        assertEquals(View.VISIBLE, ((View) downloading.getParent()).findViewById(R.id.txt_not_found).getVisibility());
        assertEquals(0, DownloadScheduler.instance.getTotalTaskCount());
        Cursor stored = DownloadDatabase.getInstance(app).getByImageUrl(url);
        // The row is gone from the database as well as from the scheduler and disk.
        assertEquals(0, stored.getCount());
        stored.close();
    }
}
