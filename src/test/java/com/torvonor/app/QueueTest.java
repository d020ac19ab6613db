/*
 * Robolectric tests for the play queue screen behind the player's sliding panel. The queue is held
 * in three places that must stay in step: the DatabaseHelper rows, MusicHelper.songQueue in
 * memory, and the SONGNUMBER value in the last-song preferences. The tests check all three after
 * row taps, deletions, clear all and playlist imports. The player state in MusicHelper and
 * MusicServices is static, so resetPlayer clears it before each test and installs a new
 * DatabaseHelper. A saved queue must be written before startApp, because the app reads it while it
 * starts.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.helper.MusicHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

public class QueueTest extends AppTestBase {
    private DatabaseHelper db;

    @Before
    public void resetPlayer() {
        MusicHelper.queueIndex = 0;
        MusicHelper.navPosition = 0;
        MusicHelper.playlistPending = false;
        MusicHelper.resumeAfterQueueLoad = false;
        MusicHelper.playerHandler = null;
        MusicHelper.playPauseHandler = null;
        MusicHelper.timerHandler = null;
        MusicServices.isPrepared = false;
        MusicServices.mediaPlayer = null;
        // Assigning DatabaseHelper.instance makes the app and the test share one database object,
        // so the rows added by savedQueue are the ones the app loads.
        db = DatabaseHelper.instance = new DatabaseHelper(app);
    }

    /** The queue a previous run left behind, with the song at index playing saved as SONGNUMBER. */
    private void savedQueue(int playing, String... titles) {
        for (String t : titles) {
            // Each title t gives the id "id"+t, a remote song URL and the category "album", which
            // selects the album picture in the settings drawer.
            db.addToQueue("id" + t, t, "", "http://songs/" + t + ".mp3", "Singer " + t, "1", "m" + t, "album");
        }
        // The playing index is saved as a string, for example "1" for the second row, and that is
        // the form the deletion tests compare against.
        lastSong().edit().putString(MusicHelper.songNumberKey, "" + playing).commit();
    }

    private SharedPreferences lastSong() {
        return app.getSharedPreferences(MusicHelper.lastSongKey, Context.MODE_PRIVATE);
    }

    /** Lets the sliding panel run its animation to the end, as frames would on a device. */
    static void settle(SlidingUpPanelLayout.PanelState state) {
        // This runs at most 20 rounds of 100 ms, which is two simulated seconds, and stops early
        // once the panel reaches the state. Each round calls computeScroll so that the panel's
        // scroll moves on, as it would on a drawn frame.
        for (int i = 0; i < 20 && MainActivity.slidingPanel.getPanelState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            MainActivity.slidingPanel.computeScroll();
        }
    }

    /** Expands the player and taps the queue button of its menu. */
    static ListView openQueue(MainActivity main) {
        // The panel is fully expanded before the menu button is clicked, and the queue list is
        // read only after the looper has idled.
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(SlidingUpPanelLayout.PanelState.EXPANDED);
        main.findViewById(R.id.bnt_menu).performClick();
        idle();
        return (ListView) main.findViewById(R.id.queue_list);
    }

    static String titles(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds a new row for each position. The result
            // therefore reflects the adapter's data rather than what is on screen: rows A, B and C
            // give "ABC".
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_song_title)).getText());
        }
        return b.toString();
    }

    private static String footer(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_song_name_footer_layout)).getText().toString();
    }

    @Test
    public void queueButtonListsTheSavedQueueAtThePlayingRowAndATapPlaysARow() {
        savedQueue(1, "A", "B", "C");
        MainActivity main = startApp();
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The badge shows the queue size, which is 3 for the three saved songs.
        assertEquals("3", ((TextView) main.findViewById(R.id.badge_textView)).getText().toString());
        ListView list = openQueue(main);

        assertEquals("ABC", titles(list));
        // The selected row is the saved SONGNUMBER of 1, and only that row shows the music_play
        // marker.
        assertEquals(1, list.getSelectedItemPosition());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.music_play).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.music_play).getVisibility());
        assertEquals(0, MusicHelper.navPosition);

        // Tapping position 2 sets queueIndex to 2 and starts MusicServices to play it.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, MusicHelper.queueIndex);
        assertEquals(MusicServices.class.getName(), startedService());
    }

    /** A song file on the device, queued with no picture and category "local", as My Music queues it. */
    private void queuedDeviceSong(String title) {
        MyMusicTest.device(app);
        long id = MyMusicTest.deviceSong(app, title, MyMusicTest.MUSIC + title + ".mp3");
        // The id ends in "L", the path is URL-encoded, there is no picture, and the category is
        // "local".
        db.addToQueue(id + "L", title, "", URLEncoder.encode(MyMusicTest.MUSIC + title + ".mp3"), "Artist " + title, "0", "", "local");
    }

    private static int picture(ImageView view) {
        // This gives the id of the drawable resource the image was created from, so tests can
        // compare it with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDeviceSongWithoutPictureShowsTheLocalSongPicture() {
        queuedDeviceSong("One");
        ListView list = openQueue(startApp());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.localsong, picture((ImageView) row.findViewById(R.id.img_song_playlist_item)));
    }

    @Test
    public void aRowsSettingsOpenTheDrawerWithThatRowsCategoryPicture() {
        queuedDeviceSong("One");
        db.addToQueue("idB", "B", "", "http://songs/B.mp3", "Singer B", "1", "mB", "album");
        ListView list = openQueue(startApp());
        View offline = list.getAdapter().getView(0, null, list);
        View online = list.getAdapter().getView(1, null, list);
        offline.findViewById(R.id.img_setting).performClick();
        assertEquals(R.drawable.localsong, picture(QueueFragment.drawerHeaderImage));

        list.getAdapter().getView(0, null, list);
        online.findViewById(R.id.img_setting).performClick();
        assertEquals(R.drawable.album, picture(QueueFragment.drawerHeaderImage));
    }

    @Test
    public void deletingRowsKeepsOrMovesOnThePlayingSongAndAnEmptyQueueClosesThePlayer() {
        savedQueue(2, "A", "B", "C", "D");
        MainActivity main = startApp();
        ListView list = openQueue(main);

        // Trace: the queue is A, B, C, D with C playing at index 2. Deleting index 0 leaves B, C,
        // D, so C is now at index 1, and both queueIndex and the saved SONGNUMBER become 1.
        deleteRows(main, list, 0);  // the playing C survives and moves up
        assertEquals("BCD", titles(list));
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("1", lastSong().getString(MusicHelper.songNumberKey, ""));
        assertEquals("C", footer(main));

        deleteRows(main, list, 1);  // the playing C goes: the next song, D, the last one, takes over
        assertEquals("BD", titles(list));
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("D", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals("D", footer(main));
        assertEquals(2, db.countQueue());

        // Removing both remaining rows empties the queue. The saved key is removed rather than
        // kept, the music service is stopped, and Home is shown.
        deleteRows(main, list, 0, 1);
        assertEquals(0, db.countQueue());
        assertFalse(lastSong().contains(MusicHelper.songNumberKey));
        assertEquals(MusicServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void afterTheLastSongPlayingIsDeletedALaterDeletionKeepsTheSongThenPlaying() {
        // D, at index 3, is playing. Deleting it hands over to A at index 0; the tap on C then
        // moves playing to index 2. The later deletion must follow C to index 1 and not the song
        // that took over from D.
        savedQueue(3, "A", "B", "C", "D");
        MainActivity main = startApp();
        ListView list = openQueue(main);

        deleteRows(main, list, 3);  // the playing D, the last one, goes: A takes over
        assertEquals("ABC", titles(list));
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, MusicHelper.queueIndex);

        deleteRows(main, list, 0);  // the playing C survives and moves up
        assertEquals("BC", titles(list));
        assertEquals(1, MusicHelper.queueIndex);
        assertEquals("1", lastSong().getString(MusicHelper.songNumberKey, ""));
    }

    @Test
    public void aQueueEmptyWhenItsScreenOpenedTakesACollectionPlayedLater() {
        // a new process whose saved queue held only a local song that is gone
        ReflectionHelpers.setStaticField(QueueFragment.class, "queueAdapter", null);
        // The path of this only row does not exist, so the loaded queue is empty, as the count of
        // 0 below shows.
        db.addToQueue("9L", "Gone", "", URLEncoder.encode("/sdcard/Gone.mp3"), "Me", "0", "", "local");
        lastSong().edit().putString(MusicHelper.songNumberKey, "0").commit();
        MainActivity main = startApp();
        ListView list = openQueue(main);
        assertEquals(0, list.getCount());
        // The panel is left to settle collapsed before going back, so that the back press leaves
        // the queue screen.
        settle(SlidingUpPanelLayout.PanelState.COLLAPSED);
        main.onBackPressed();
        idle();

        playAllOfTheFirstCollection(main);
        // All 5 songs of the collection are queued, not just the first page of 3, both in memory
        // and in the database.
        waitFor(() -> MusicHelper.songQueue.size() == 5);
        assertEquals(5, db.countQueue());
    }

    @Test
    public void aCollectionPlayedAfterADeletionInTheQueueJoinsItOnce() {
        savedQueue(0, "A", "B", "C");
        MainActivity main = startApp();
        deleteRows(main, openQueue(main), 2);
        settle(SlidingUpPanelLayout.PanelState.COLLAPSED);
        main.onBackPressed();
        idle();

        playAllOfTheFirstCollection(main);
        // Two saved rows are left after the deletion, and the 5 songs of the collection make 7; a
        // higher count would mean the songs were added twice.
        waitFor(() -> db.countQueue() == 7);
        idle();
        assertEquals(7, MusicHelper.songQueue.size());
    }

    /** From Home, the first card of "Top Playlists" (5 songs, pages of 3), and its Play all. */
    private static void playAllOfTheFirstCollection(MainActivity main) {
        RecyclerView home = homeList(main);
        // Row 3 of Home holds "Top Playlists". It is scrolled to first, because RecyclerView has
        // view holders only for the rows it has laid out.
        home.scrollToPosition(3);
        idle();
        RecyclerView row = (RecyclerView) home.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.child_grid_recyclerview);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The detail screen shows its first page of 3 songs before Play all is clicked.
        waitFor(() -> PlaylistDetailFragment.contents != null && PlaylistDetailFragment.contents.size() == 3);
        main.findViewById(R.id.btn_play_all).performClick();
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheQueueAndClosesTheScreen() {
        savedQueue(0, "A", "B");
        MainActivity main = startApp();
        ListView list = openQueue(main);

        main.findViewById(R.id.btn_clearall).performClick();
        idle();
        // The negative button must leave the list, the database and the saved index exactly as
        // they were.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("AB", titles(list));
        assertEquals(2, db.countQueue());

        main.findViewById(R.id.btn_clearall).performClick();
        idle();
        // The positive button empties the database rows, the in-memory queue and the player's
        // adapter, removes the saved index, and returns to Home.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db.countQueue());
        assertEquals(0, MusicHelper.songQueue.size());
        assertEquals(0, MainActivity.playerAdapter.getCount());
        assertFalse(lastSong().contains(MusicHelper.songNumberKey));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    private static void pickPlaylist(int row) {
        ListView playlists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.queue_alert_list);
        playlists.performItemClick(null, row, row);
        idle();
    }

    @Test
    public void queueFromPlaylistNeedsAPlaylistAndAddsItsSongs() {
        savedQueue(0, "A");
        MainActivity main = startApp();
        ListView list = openQueue(main);

        main.findViewById(R.id.btn_queue_from_playlist).performClick();
        idle();
        // With no playlist saved, the button only shows this toast.
        assertEquals("No PlayList Found", ShadowToast.getTextOfLatestToast());

        playlist("Road", "P", "Q");
        main.findViewById(R.id.btn_queue_from_playlist).performClick();
        idle();
        pickPlaylist(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress message counts the songs of the picked playlist, here P and Q.
        assertEquals("2 Songs Add To Queue", shadowOf(progress).getMessage().toString());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("APQ", titles(list));
        assertEquals(3, MusicHelper.songQueue.size());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aPlaylistPickedWhileTheNextSongPreparesJoinsTheQueueOnceItIsPrepared() {
        // Every media source reports a 30 s duration and a 2 s preparation delay, so a 3 s idle is
        // enough to prepare a song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 2000));
        savedQueue(0, "A", "B");
        playlist("Road", "P");
        MainActivity main = startApp();
        ListView list = openQueue(main);
        list.performItemClick(null, 0, 0);
        idle();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MusicServices.isPrepared);

        main.findViewById(R.id.btn_queue_from_playlist).performClick();
        idle();
        // Moving to the next song starts preparing B, which sets isPrepared to false.
        PlayerControls.next(app);  // the player moves on to B while the list is open
        idle();
        assertFalse(MusicServices.isPrepared);
        pickPlaylist(0);
        // With no song prepared, the pick shows the horizontal progress bar and holds P back, so
        // the list is still A, B.
        assertEquals(View.VISIBLE, MainActivity.horizontalProgress.getVisibility());
        assertEquals("AB", titles(list));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // B prepared, then 1 s
        // Once B is prepared, P joins the list, the in-memory queue grows to 3, and the progress
        // bar is hidden.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("ABP", titles(list));
        assertEquals(3, MusicHelper.songQueue.size());
        assertEquals(View.GONE, MainActivity.horizontalProgress.getVisibility());
    }
}
