/*
 * Drives the music player end to end under Robolectric: a song is tapped on Home or in a
 * collection, the MusicServices start the app asked for is run, and the footer, the player panel,
 * the notification and the static player state are checked. MusicServices and MusicHelper keep
 * their player, handlers, queue index and timer in static fields, so resetPlayer clears them
 * before each test and stopPlayer destroys the service and cancels its timer after it. Each test
 * starts the app, runs the requested service start with runPlayerService, and calls settle or idle
 * before asserting so that posted work and frame-driven updates have finished.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.NotificationBroadcast;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.PlayListHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackTest extends AppTestBase {

    @Before
    public void resetPlayer() {
        // The host's media player: every stream the server stand-in names is a 30 s song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Static fields outlive a test in the same JVM, so a player or flag left by an earlier
        // test would otherwise be seen here.
        MusicServices.mediaPlayer = null;
        MusicServices.isPrepared = false;
        MusicServices.notificationManager = null;
        MusicHelper.playerHandler = null;
        MusicHelper.playPauseHandler = null;
        MusicHelper.queueIndex = 0;
        // autoPlay is set back to true before each test, as the completion test expects the next
        // queued song to start when one ends.
        MusicHelper.autoPlay = true;
    }

    /** Ends what a test left playing, so no player, timer or handler reaches the next test. */
    @After
    public void stopPlayer() {
        // Destroying first lets the service release its player before the fields it uses are
        // cleared by resetPlayer.
        destroyServices();
        // The progress timer is a java.util.Timer with its own thread; left running, it would keep
        // posting ticks into the next test.
        if (MusicServices.progressTimer != null) {
            MusicServices.progressTimer.cancel();
        }
        resetPlayer();
    }

    // ---- the host's part ----

    /** Runs the MusicServices start the app asked for, then lets the screen catch up. */
    private void runPlayerService() {
        // Fails early if the tap started no service, instead of failing later on a null player.
        assertNotNull("the app started no music service", shadowOf(app).peekNextStartedService());
        runStartedServices();
        settle();
    }

    /** Destroys the service once it stopped itself or the app stopped it. */
    private void hostStopsServiceIfAsked() {
        idle();
        MusicServices running = service(MusicServices.class);
        // A service is destroyed if it called stopSelf, or if the app asked for it to be stopped;
        // otherwise it is left running.
        if (running != null && (shadowOf(running).isStoppedBySelf() || shadowOf(app).getNextStoppedService() != null)) {
            destroyService(MusicServices.class);
        }
    }

    /** A stream fully buffered, as the host's player reports it. */
    private static void bufferFully() {
        // Reads the buffering listener the service set on the player and reports 100 percent,
        // standing in for a stream that has fully loaded.
        MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(MusicServices.mediaPlayer, "mOnBufferingUpdateListener");
        l.onBufferingUpdate(MusicServices.mediaPlayer, 100);
    }

    /** Lets the current song play to its end. */
    private static void playToEnd() {
        // 31 s is one second past the 30 000 ms duration given to every stream in resetPlayer, so
        // the completion callback has surely fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /** Lets 0.6 s pass with the screen drawn each frame, as the host does: the panel's slide and the footer refresh (UiRefreshTask) finish. */
    private static void settle() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 38 frames of 16 ms make 608 ms; drawing the decor view on each frame lets draw-driven
        // work such as the panel slide advance as on a device.
        for (int frame = 0; frame < 38; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MainActivity.activityInstance.getWindow().getDecorView().draw(canvas);
        }
    }

    // ---- the app's screens ----

    private static RecyclerView homeRow(MainActivity main, int row) {
        RecyclerView home = homeList(main);
        // RecyclerView binds only positions that are laid out, so the row is scrolled into view
        // before its view holder is looked up.
        home.scrollToPosition(row);
        idle();
        return home;
    }

    /** A song card of the home "Fresh Hits" row (songs 104, 101, 106, 108, 102). */
    private static View homeSong(MainActivity main, int index) {
        // Row 1 of the home list holds a nested horizontal list; position 1 of this outer row is
        // the item that contains the song cards.
        RecyclerView row = (RecyclerView) homeRow(main, 1).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.child_linear_recyclerview);
        return row.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rel_child_linear_recyclerview);
    }

    /** Opens the first card of home "Top Playlists" (playlist 41, 5 songs, pages of 3). */
    private static PlaylistDetailFragment openFirstPlaylist(MainActivity main) {
        RecyclerView row = (RecyclerView) homeRow(main, 3).findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.child_grid_recyclerview);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Fragment f = shown(main);
        assertTrue(f instanceof PlaylistDetailFragment);
        // The first page holds 3 of the collection's 5 songs, so waiting for 3 means the first
        // page has loaded and been shown.
        waitFor(() -> PlaylistDetailFragment.contents != null && PlaylistDetailFragment.contents.size() == 3);
        return (PlaylistDetailFragment) f;
    }

    private static String text(int id, MainActivity main) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps this song card on Home and runs the player service it starts. */
    private void playHomeSong(MainActivity main, int index) {
        homeSong(main, index).performClick();
        runPlayerService();
    }

    /** Neon Nights plays from Home, then Rain Song is tapped there: both are queued. */
    private MainActivity tapTwoHomeSongs() {
        MainActivity main = startApp();
        playHomeSong(main, 0);
        homeSong(main, 1).performClick();
        return main;
    }

    private View notificationView() {
        // The notification is looked up by the id 1080 it is posted under; null means the player
        // has none showing.
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1080);
        assertNotNull("no player notification", n);
        // RemoteViews.apply inflates the notification layout into real views, so its buttons can
        // be clicked like any view.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    // ---- playing a song: footer, player panel, notification ----

    @Test
    public void tappingASongOnHomeQueuesAndPlaysItInTheMiniPlayerPanelAndNotification() {
        MainActivity main = startApp();
        playHomeSong(main, 0);
        // The tapped song is both in the in-memory queue and written to the database queue, one
        // entry each.
        assertEquals(1, MusicHelper.songQueue.size());
        assertEquals(1, DatabaseHelper.instance.countQueue());
        assertTrue(MusicServices.isPlaying());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, MainActivity.slidingPanel.getPanelState());
        assertEquals("Neon Nights", text(R.id.txt_song_name_footer_layout, main));
        assertEquals("Meera Kaul", text(R.id.txt_artist_name_footer_layout, main));
        assertEquals("Neon Nights", text(R.id.txt_song_title_music_player, main));
        assertEquals("Meera Kaul", text(R.id.txt_singer_music_player, main));
        ImageView art = (ImageView) main.findViewById(R.id.img_album_footer_layout);
        // Album art loads asynchronously; waiting for a 160-pixel-wide bitmap means the real art
        // has replaced any placeholder.
        waitFor(() -> art.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() == 160);
        bufferFully();
        // Once the buffer is full the end time shows 00:30, the 30 000 ms duration from
        // resetPlayer formatted as minutes and seconds.
        waitFor(() -> text(R.id.txt_end_time_music_player, main).equals("00:30"));
        // The footer and the panel show the same elapsed time, so both are fed by the same
        // progress updates.
        assertEquals(text(R.id.txt_start_time_music_player, main), text(R.id.txt_start_time_footer_layout, main));
        assertEquals("Neon Nights", ((TextView) notificationView().findViewById(R.id.txt_songname_notificationbar_layout)).getText().toString());
    }

    private static String playing(MainActivity main) {
        // Returns the footer title only while the service reports playing, so a stale title on a
        // stopped player fails the test.
        assertTrue("nothing plays", MusicServices.isPlaying());
        return text(R.id.txt_song_name_footer_layout, main);
    }

    @Test
    public void aSecondSongWhilePlayingIsJumpedToFromHomeAndQueuedFromACollectionWithoutDuplicates() {
        MainActivity main = tapTwoHomeSongs();
        settle();
        // The second Home tap while a song plays jumps to it: it takes index 1 and plays at once.
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("Rain Song", playing(main));
        homeSong(main, 0).performClick();
        settle();
        assertEquals("Neon Nights", playing(main));
        // Tapping Neon Nights again moves back to its existing entry; the queue stays at 2 in
        // memory and in the database.
        assertEquals(2, MusicHelper.songQueue.size());
        assertEquals(2, DatabaseHelper.instance.countQueue());

        // A collection's row while a song plays: queued with a toast, the song goes on.
        PlaylistDetailFragment detail = openFirstPlaylist(main);
        ListView rows = (ListView) detail.getView().findViewById(R.id.list_playlist);
        // A collection row tapped while a song plays is only added to the queue, with a toast; the
        // current song keeps playing.
        rows.performItemClick(null, 3, 3);
        settle();
        assertEquals("Song added to queue", ShadowToast.getTextOfLatestToast());
        assertEquals(3, MusicHelper.songQueue.size());
        assertEquals("Neon Nights", playing(main));
        // Paused: the row's song plays.
        main.findViewById(R.id.img_play_song_footer_layout).performClick();
        idle();
        assertFalse(MusicServices.isPlaying());
        rows.performItemClick(null, 3, 3);
        settle();
        // The row's song was queued at index 2 by the earlier tap, so the player jumps to that
        // entry.
        assertEquals(2, MusicHelper.queueIndex);
        assertEquals("Golden Fields", playing(main));
    }

    @Test
    public void completionPlaysTheNextSongAndTheLastOneStopsAndClearsThePlayer() {
        MainActivity main = tapTwoHomeSongs();
        // Tapping the first card again moves playback back to index 0, so two songs remain to play
        // through.
        homeSong(main, 0).performClick();
        settle();
        assertEquals("Neon Nights", playing(main));
        playToEnd();
        settle();
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("Rain Song", playing(main));
        playToEnd();
        // After the last song ends, the service is expected to stop, leaving no service, no
        // player, a zero seek bar, 00:00 and no notification.
        hostStopsServiceIfAsked();
        assertNull(service(MusicServices.class));
        assertNull(MusicServices.mediaPlayer);
        assertEquals(0, MainActivity.seekBar.getProgress());
        assertEquals("00:00", text(R.id.txt_start_time_music_player, main));
        assertNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1080));
    }

    @Test
    public void progressTicksOnceASecondHoweverOftenTheFullBufferIsReported() throws Exception {
        MainActivity main = startApp();
        playHomeSong(main, 0);
        int[] ticks = {0};
        // The screen's handler is kept and wrapped, so each progress message is counted and still
        // reaches the screen.
        Handler screen = MusicHelper.progressHandler;
        MusicHelper.progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ticks[0]++;
                screen.handleMessage(msg);
            }
        };
        // Four full-buffer reports in a row must not start four progress timers.
        for (int i = 0; i < 4; i++) {
            bufferFully();
        }
        idle();
        // The count is reset after idle so that only messages sent during the two-second window
        // are counted.
        ticks[0] = 0;
        // The timer runs on a real thread, so real time has to pass; looper idling alone would not
        // advance it.
        Thread.sleep(2000);
        idle();
        // About one tick a second over 2 s gives 2, and 3 allows for one tick at the edge of the
        // window; more would mean several timers running at once.
        assertTrue(ticks[0] + " ticks in 2 s", ticks[0] <= 3);
    }

    @Test
    public void destroyingTheServiceReleasesThePlayerItsTimerAndItsCallListener() {
        MainActivity main = startApp();
        playHomeSong(main, 0);
        MediaPlayer player = MusicServices.mediaPlayer;
        Timer timer = MusicServices.progressTimer;
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // While playing, the service has registered a phone-state listener with the telephony
        // service.
        assertNotNull(shadowOf(phone).getListener());
        destroyService(MusicServices.class);
        // END is the state a MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // a cancelled timer takes no more tasks, and its thread has ended
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        // LISTEN_NONE means the phone-state listener was unregistered when the service was
        // destroyed.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void anOnlineSongWithoutNetworkOrASongWithoutLinkStopsWithTheToast() {
        MainActivity main = startApp();
        View song = homeSong(main, 0);
        // The card is looked up before going offline, so only the play attempt runs without
        // network.
        goOffline();
        song.performClick();
        runPlayerService();
        // A failed play shows this toast and leaves no player, and the service stops.
        assertEquals("Error Playing Neon Nights Please try after some times", ShadowToast.getTextOfLatestToast());
        assertNull(MusicServices.mediaPlayer);
        hostStopsServiceIfAsked();
        assertNull(service(MusicServices.class));

        // A queue entry without a link, started from the footer's play button as a restored queue is.
        SongItem broken = new SongItem("No Link", "Nobody", "", "", "L7", "0", "", "local");
        MusicHelper.songQueue.add(0, broken);
        // The player pager's adapter is told of the new entry so the footer's play button sees it
        // at index 0.
        MainActivity.playerAdapter.notifyDataSetChanged();
        MusicHelper.queueIndex = 0;
        main.findViewById(R.id.img_play_song_footer_layout).performClick();
        runPlayerService();
        assertEquals("Error Playing No Link Please try after some times", ShadowToast.getTextOfLatestToast());
        assertNull(MusicServices.mediaPlayer);
        hostStopsServiceIfAsked();
        assertNull(service(MusicServices.class));
    }

    @Test
    public void aLocalSongPlaysFromItsDecodedPathWithTheTimerRunningFromTheStart() {
        MainActivity main = startApp();
        // URLEncoder turns spaces into + and slashes into escapes; the asserted source shows the
        // service decodes the path before setting it.
        MusicHelper.songQueue.add(new SongItem("One", "Me", URLEncoder.encode("/sdcard/Music/My Songs/One.mp3"), "", "L5", "0", "", "local"));
        MainActivity.playerAdapter.notifyDataSetChanged();
        main.findViewById(R.id.img_play_song_footer_layout).performClick();
        runPlayerService();
        assertEquals("One", playing(main));
        assertEquals("/sdcard/Music/My Songs/One.mp3", shadowOf(MusicServices.mediaPlayer).getSourceUri().toString());
        // The end time reaches 00:30 without bufferFully, so for a local file the progress timer
        // starts at once and does not wait for buffering.
        waitFor(() -> text(R.id.txt_end_time_music_player, main).equals("00:30"));
    }

    // ---- a collection's Play all ----

    @Test
    public void playAllQueuesEveryPageOfTheCollectionAndPlaysItsFirstSong() {
        MainActivity main = startApp();
        PlaylistDetailFragment detail = openFirstPlaylist(main);
        detail.getView().findViewById(R.id.btn_play_all).performClick();
        // " Wait " is shown at once, while the collection's remaining pages load.
        assertEquals(" Wait ", ShadowToast.getTextOfLatestToast());
        // The collection has 5 songs in pages of 3, so all 5 queued means the second page was
        // fetched and added too.
        waitFor(() -> MusicHelper.songQueue.size() == 5);
        runPlayerService();
        // With nothing playing, Play all starts at the collection's first song, index 0.
        assertEquals(0, MusicHelper.queueIndex);
        assertEquals("Neon Nights", playing(main));
        assertEquals(5, DatabaseHelper.instance.countQueue());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, MainActivity.slidingPanel.getPanelState());
    }

    @Test
    public void playAllWhilePlayingJumpsToItsFirstSongAndIsRefusedPastTheQueueLimit() {
        MainActivity main = startApp();
        // Card 1 is Rain Song, so a song is already playing when Play all is pressed.
        playHomeSong(main, 1);
        PlaylistDetailFragment detail = openFirstPlaylist(main);
        detail.getView().findViewById(R.id.btn_play_all).performClick();
        waitFor(() -> MusicHelper.songQueue.size() == 5);
        settle();
        assertEquals("Song added to queue", ShadowToast.getTextOfLatestToast());
        // While a song plays, Play all adds with a toast and then jumps to the collection's first
        // song, here at index 1 of the 5-song queue.
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("Neon Nights", playing(main));

        // Past 300 queued songs the collection, opened again, refuses.
        for (int i = 0; i < 296; i++) {
            // 5 queued plus 296 gives 301 entries, one past the 300-song limit.
            DatabaseHelper.instance.addToQueue("9" + i, "Song " + i, "", "/x/" + i + ".mp3", "", "0", "", "local");
        }
        main.onBackPressed();
        idle();
        // The collection is opened again so its Play all reads the database count that now exceeds
        // the limit.
        openFirstPlaylist(main).getView().findViewById(R.id.btn_play_all).performClick();
        assertEquals("Queue limit exists", ShadowToast.getTextOfLatestToast());
        // The refused Play all adds nothing: the database still holds 301 entries.
        assertEquals(301, DatabaseHelper.instance.countQueue());
    }

    @Test
    public void aPlayAllPageWithNoSongsAddsNothing() {
        MainActivity main = startApp();
        // A single page whose content list is empty, parsed with Gson as a server reply would be.
        PlayListHome[] page = new Gson().fromJson("[{\"status\":\"success\",\"data\":{\"content\":[]}}]", PlayListHome[].class);
        new MusicHelper().addPlayListToQueue(Arrays.asList(page), main);
        idle();
        assertEquals(0, MusicHelper.songQueue.size());
        assertEquals(0, DatabaseHelper.instance.countQueue());
    }

    // ---- player panel and footer controls ----

    @Test
    public void panelAndFooterControlsDriveThePlayer() {
        MainActivity main = tapTwoHomeSongs();
        settle();
        View next = main.findViewById(R.id.img_next_music_player);
        View prev = main.findViewById(R.id.img_prev_music_player);

        MediaPlayer last = MusicServices.mediaPlayer;
        next.performClick();
        settle();
        // Next reuses the same MediaPlayer for the new song instead of creating another.
        assertSame(last, MusicServices.mediaPlayer);
        assertEquals("Rain Song", playing(main));
        prev.performClick();
        settle();
        assertEquals("Neon Nights", playing(main));
        MediaPlayer first = MusicServices.mediaPlayer;
        // Previous at index 0 stays on the first song and keeps the same player.
        prev.performClick();
        settle();
        assertSame(first, MusicServices.mediaPlayer);
        assertEquals(0, MusicHelper.queueIndex);

        View play = main.findViewById(R.id.img_play_music_player);
        play.performClick();
        idle();
        assertFalse(MusicServices.isPlaying());
        play.performClick();
        idle();
        assertTrue(MusicServices.isPlaying());
        View footerPlay = main.findViewById(R.id.img_play_song_footer_layout);
        footerPlay.performClick();
        idle();
        assertFalse(MusicServices.isPlaying());
        footerPlay.performClick();
        idle();
        assertTrue(MusicServices.isPlaying());

        SeekBar seek = MainActivity.seekBar;
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(50);
        drag.onStopTrackingTouch(seek);
        idle();
        // Progress 50 maps to 15 000 ms of the 30 000 ms song, so the bar is read as a share of
        // the duration; 100 ms of slack allows for rounding.
        assertEquals(15000, MusicServices.mediaPlayer.getCurrentPosition(), 100);

        // Swiping the player pager to page 1 plays the queue entry at index 1.
        MainActivity.playerPager.setCurrentItem(1);
        settle();
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("Rain Song", playing(main));
    }

    // ---- player notification, media buttons, calls ----

    @Test
    public void notificationButtonsMediaButtonsAndACallControlThePlayer() {
        MainActivity main = tapTwoHomeSongs();
        settle();

        // Each notification view comes from a fresh apply of its RemoteViews, so clicking it fires
        // that button's pending intent.
        notificationView().findViewById(R.id.img_play_notificationbar_layout).performClick();
        idle();
        assertFalse(MusicServices.isPlaying());
        notificationView().findViewById(R.id.img_play_notificationbar_layout).performClick();
        idle();
        assertTrue(MusicServices.isPlaying());
        notificationView().findViewById(R.id.img_previous_notificationbar_layout).performClick();
        settle();
        assertEquals("Neon Nights", playing(main));
        notificationView().findViewById(R.id.img_next_notificationbar_layout).performClick();
        settle();
        assertEquals("Rain Song", playing(main));

        // Play/pause and headset-hook keys both toggle the player; previous and next keys move
        // along the queue.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MusicServices.isPlaying());
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(MusicServices.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        settle();
        assertEquals("Neon Nights", playing(main));
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        settle();
        assertEquals("Rain Song", playing(main));

        // An incoming call, reported through the phone-state listener, pauses playback.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(MusicServices.isPlaying());
    }

    @Test
    public void notificationOpensThePlayerAndRemoveStopsIt() {
        MainActivity main = startApp();
        playHomeSong(main, 0);

        notificationView().findViewById(R.id.open_player_notification).performClick();
        settle();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, MainActivity.slidingPanel.getPanelState());
        // With the app in the background, the open button starts it anew.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(away));
        // Earlier starts are cleared so the activity asserted next is the one this click started.
        shadowOf(app).clearNextStartedActivities();
        notificationView().findViewById(R.id.open_player_notification).performClick();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Only the new-task and clear-task bits are checked, so any other flags on the intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // The remove button pauses at once; the service stop and notification removal follow after
        // a short delay.
        notificationView().findViewById(R.id.img_remove_notificationbar_layout).performClick();
        idle();
        assertFalse(MusicServices.isPlaying());
        // 200 ms lets delayed work posted by the remove action run before the stop is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        hostStopsServiceIfAsked();
        assertNull(service(MusicServices.class));
        assertNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1080));
    }

    private void mediaButton(int keyCode) {
        // A media-button broadcast aimed at NotificationBroadcast, as the system sends one for a
        // hardware key.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON);
        press.setComponent(new ComponentName(app, NotificationBroadcast.class));
        // A down event and an up event are each sent in a copy of the intent, as a real key press
        // sends both.
        app.sendBroadcast(new Intent(press).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        app.sendBroadcast(new Intent(press).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        idle();
    }
}
