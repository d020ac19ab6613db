/*
 * Tests adding songs to playlists and managing playlists through the app's screens: the track and
 * album menus, the playlist picker and its name dialog, the queue screen's add button, and the My
 * Music playlist lists. Each test works against a fresh DatabaseHelper set as the app's shared
 * instance and sets up device songs with helpers from MyMusicTest. Helpers here tap drawer rows,
 * pick a picker row or open the name dialog, type a name and press add, then check toasts, dialog
 * state and the stored playlist rows. WatchedMedia stands in for the media provider so a test can
 * check that every cursor handed out was closed.
 */
package com.torvonor.app;

import static com.torvonor.app.MyMusicTest.device;
import static com.torvonor.app.MyMusicTest.deviceSong;
import static com.torvonor.app.MyMusicTest.openMyMusic;
import static com.torvonor.app.MyMusicTest.openRow;
import static com.torvonor.app.MyMusicTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.fragments.PlaylistFragment;
import com.torvonor.app.fragments.PlaylistSongsFragment;
import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.gettersetter.SongDetails;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class PlaylistTest extends AppTestBase {
    /**
     * The database the test reads and writes; it is the same object the app reaches through
     * DatabaseHelper.instance.
     */
    private DatabaseHelper db;

    @Before
    public void resetLibrary() {
        // Sets up the device media through the MyMusicTest helper before each test.
        device(app);
        MusicHelper.queueIndex = 0;
        MusicHelper.navPosition = 0;
        // A new helper is made before each test and set as the shared instance, so the app and the
        // test use one database.
        db = DatabaseHelper.instance = new DatabaseHelper(app);
    }

    /** Taps the drawer menu row with this label. */
    private static void drawerItem(ListView menu, String label) {
        // Rows are built through the adapter's getView rather than read from the ListView, so a
        // row is found even when it is not on screen.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            TextView text = (TextView) item.findViewById(R.id.txt_playlist_drawer_list_item);
            if (text != null && label.equals(text.getText().toString())) {
                // The click goes to the row's inner layout, where the menu item's action is bound,
                // not to the list item itself.
                item.findViewById(R.id.rel_lay_play_drawer_item).performClick();
                idle();
                return;
            }
        }
        // No row with that label fails the test with the label named.
        throw new AssertionError("no drawer item " + label);
    }

    /** The "create new playlist" row of the playlist picker: returns the name dialog. */
    private static AlertDialog createNew(AlertDialog picker) {
        // Tapping the picker's create-new row is expected to close the picker and open the name
        // dialog, which dialog() returns.
        picker.findViewById(R.id.rel_add_to_playlist).performClick();
        idle();
        return dialog();
    }

    private static void pick(AlertDialog picker, int row) {
        ListView list = (ListView) picker.findViewById(R.id.list_create_new_playlist);
        // Row numbers count the picker's existing playlists from 0.
        list.performItemClick(null, row, row);
        idle();
    }

    private static void typeAndAdd(AlertDialog nameDialog, String name) {
        ((EditText) nameDialog.findViewById(R.id.edt_title_createnew_playlist_alert)).setText(name);
        nameDialog.findViewById(R.id.txt_add).performClick();
        idle();
    }

    private String playlistId(String name) {
        // Scans all playlists for an exact name match and returns the first id found.
        for (PlaylistItem p : db.getPlaylists()) {
            if (p.getName().equals(name)) {
                return p.getId();
            }
        }
        throw new AssertionError("no playlist " + name);
    }

    /** My Music, Local MP3 Songs, the settings icon of the first song, "Add Track To Playlist". */
    private static AlertDialog addTrackOfFirstLocalSong(MainActivity main) {
        ListView songs = openRow(main, openMyMusic(main), 0, R.id.localsongs_list);
        // Row 1 holds the first song; the list's first row is not a song.
        row(songs, 1).findViewById(R.id.img_setting).performClick();
        drawerItem((ListView) main.findViewById(R.id.localsongs_drawer_list), "Add Track To Playlist");
        return dialog();
    }

    @Test
    public void addTrackCreatesAPlaylistWithTheSongThenAddsToAnExistingOne() {
        long one = deviceSong(app, "One", MyMusicTest.MUSIC + "One.mp3");
        MainActivity main = startApp();

        AlertDialog picker = addTrackOfFirstLocalSong(main);
        AlertDialog name = createNew(picker);
        assertFalse(picker.isShowing());
        typeAndAdd(name, "Mine");
        // A new playlist made from one track adds that track and reports "1 Songs" with the
        // playlist name.
        assertEquals("1 Songs Add to Playlist Mine", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShowing());
        List<SongDetails> songs = db.getPlaylistSongs(playlistId("Mine"), app);
        assertEquals(1, songs.size());
        // Local songs are stored under their media id with "L" appended, marked offline with "0"
        // and kept with a URL-encoded path.
        assertEquals(one + "L", songs.get(0).getSongId());
        assertEquals("0", songs.get(0).getOnOffline());
        assertEquals(URLEncoder.encode(MyMusicTest.MUSIC + "One.mp3"), songs.get(0).getSongPath());

        main.onBackPressed();
        main.onBackPressed();
        idle();
        // Back twice, then the song list is opened again from My Music so the picker now lists
        // Mine at row 0.
        picker = addTrackOfFirstLocalSong(main);
        pick(picker, 0);
        // The toast still reports 1 song, but the count stays 1: a song already in the playlist is
        // not added again.
        assertEquals("1 Songs Add to Playlist Mine", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isShowing());
        assertEquals(1, db.countPlaylistSongs(playlistId("Mine")));  // the same song is not added twice
    }

    @Test
    public void aNewPlaylistForOneSongNeedsANameNotTaken() {
        deviceSong(app, "One", MyMusicTest.MUSIC + "One.mp3");
        db.insertPlaylist("Mine", "");
        MainActivity main = startApp();
        AlertDialog name = createNew(addTrackOfFirstLocalSong(main));

        // A blank name keeps the dialog open, creates no playlist and shows the same toast as a
        // taken name.
        typeAndAdd(name, "  ");
        assertEquals("Playlist all ready exist", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        assertEquals(1, db.countPlaylists());

        typeAndAdd(name, "Mine");  // taken: the dialog closes and nothing is added
        assertFalse(name.isShowing());
        assertEquals(1, db.countPlaylists());
        assertEquals(0, db.countPlaylistSongs(playlistId("Mine")));
    }

    @Test
    public void addAlbumAddsItsLoadedSongsToANewOrAnExistingPlaylist() {
        db.insertPlaylist("Old", "");
        MainActivity main = startApp();
        // Opens album 21's detail screen directly, as the app does when an album is chosen.
        new MusicHelper().replaceFragment(PlaylistDetailFragment.newInstance("21", "album"), "SeeAll", main);
        idle();
        ListView album = (ListView) main.findViewById(R.id.list_playlist);
        waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() > 1);
        // Only the songs loaded so far are counted, as those are the ones the album action adds.
        int loaded = PlaylistDetailFragment.contents.size();
        row(album, 1).findViewById(R.id.img_setting).performClick();

        drawerItem(PlaylistDetailFragment.drawerList, "Add Album To Playlist");
        AlertDialog name = createNew(dialog());
        // An empty name leaves the dialog open and creates nothing.
        typeAndAdd(name, "");
        assertTrue(name.isShowing());
        assertEquals(1, db.countPlaylists());
        typeAndAdd(name, "Old");
        assertEquals("Playlist all ready exist", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        typeAndAdd(name, "Monsoon");
        assertEquals(loaded + " Songs Add to Playlist Monsoon", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShowing());
        List<SongDetails> songs = db.getPlaylistSongs(playlistId("Monsoon"), app);
        assertEquals(loaded, songs.size());
        // Collection fields arrive Base64-encoded; the stored name matches the decoded form, and
        // online songs are marked "1".
        assertEquals(MusicHelper.decodeBase64Url(PlaylistDetailFragment.contents.get(0).getName()), songs.get(0).getSongName());
        assertEquals("1", songs.get(0).getOnOffline());

        drawerItem(PlaylistDetailFragment.drawerList, "Add Album To Playlist");
        pick(dialog(), 0);
        assertEquals(loaded + " Songs Add to Playlist Old", ShadowToast.getTextOfLatestToast());
        assertEquals(loaded, db.countPlaylistSongs(playlistId("Old")));
    }

    /** A collection song as the server sends it, its fields Base64-encoded. */
    private static Content song(String t) {
        Content c = new Content();
        // Each field is plain Base64 of readable text, so tests can tell the songs apart by the
        // letter t.
        c.setId(Base64.getEncoder().encodeToString(("id" + t).getBytes()));
        c.setName(Base64.getEncoder().encodeToString(t.getBytes()));
        c.setSingers(Base64.getEncoder().encodeToString(("Singer " + t).getBytes()));
        c.setLink(Base64.getEncoder().encodeToString(("http://songs/" + t + ".mp3").getBytes()));
        return c;
    }

    @Test
    public void addAlbumToAPlaylistCountsOnlyTheSongsItAdds() {
        String old = playlist("Old", "A");
        MainActivity main = startApp();
        // Old already holds A, so of A and B only B is added: the toast reports 1 and Old ends
        // with 2.
        MusicHelper.showAddListToPlaylist(main, Arrays.asList(song("A"), song("B")), "album");
        pick(dialog(), 0);
        assertEquals("1 Songs Add to Playlist Old", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.countPlaylistSongs(old));

        // The same song twice in one list is added once to the new playlist, so the toast reports
        // 1.
        MusicHelper.showAddListToPlaylist(main, Arrays.asList(song("C"), song("C")), "album");
        typeAndAdd(createNew(dialog()), "Twice");
        assertEquals("1 Songs Add to Playlist Twice", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPlaylistFromAnEmptySongListIsCreatedEmpty() {
        MainActivity main = startApp();
        // An empty list still creates the named playlist, with no songs.
        MusicHelper.showAddListToPlaylist(main, new ArrayList<Content>(), "album");
        AlertDialog name = createNew(dialog());
        typeAndAdd(name, "Empty");
        assertFalse(name.isShowing());
        assertEquals(0, db.countPlaylistSongs(playlistId("Empty")));
    }

    @Test
    public void addTrackToAPlaylistThatHoldsItShowsNoAddedToast() {
        long one = deviceSong(app, "One", MyMusicTest.MUSIC + "One.mp3");
        String mine = db.insertPlaylist("Mine", "");
        db.addToPlaylist(mine, one + "L", "0", "", URLEncoder.encode(MyMusicTest.MUSIC + "One.mp3"), "Artist One", "One", "", "local");
        MainActivity main = startApp();
        AlertDialog picker = addTrackOfFirstLocalSong(main);
        // Toasts from opening the picker are cleared so that the count shows only what picking the
        // row produced.
        ShadowToast.reset();
        pick(picker, 0);
        // Picking a playlist that already holds the track shows no toast, closes the picker and
        // leaves one song.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(picker.isShowing());
        assertEquals(1, db.countPlaylistSongs(mine));
    }

    /** The host's media provider, keeping every cursor it hands out. */
    public static class WatchedMedia extends MyMusicTest.DeviceMedia {
        /**
         * Static so the test can read the cursors the provider instance handed out, and cleared
         * before each use.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor c = super.query(uri, projection, selection, args, order);
            handedOut.add(c);
            return c;
        }
    }

    @Test
    public void readingAPlaylistOfLocalSongsClosesTheMediaStoreCursors() {
        // Registers WatchedMedia under the media store authority, so the app's media queries go
        // through it.
        Robolectric.setupContentProvider(WatchedMedia.class, MediaStore.AUTHORITY);
        WatchedMedia.handedOut.clear();
        long one = deviceSong(app, "One", MyMusicTest.MUSIC + "One.mp3");
        String mine = db.insertPlaylist("Mine", "");
        db.addToPlaylist(mine, one + "L", "0", "", "One.mp3", "Artist One", "One", "", "local");
        db.addToPlaylist(mine, "999L", "0", "", "Gone.mp3", "Artist Gone", "Gone", "", "local");
        // The entry whose id 999 has no device song is left out, so only One is returned.
        assertEquals(1, db.getPlaylistSongs(mine, app).size());
        // One media query is made for each of the two playlist entries, and both cursors must be
        // closed by the time the read returns.
        assertEquals(2, WatchedMedia.handedOut.size());
        for (Cursor c : WatchedMedia.handedOut) {
            assertTrue(c.isClosed());
        }
    }

    private void queue(int count) {
        for (int i = 1; i <= count; i++) {
            // Online queue entries S1 to Scount, in order, so tests can check which songs were
            // taken.
            db.addToQueue("id" + i, "S" + i, "", "http://songs/" + i + ".mp3", "Singer", "1", "m", "album");
        }
        // Records song number 0 under the app's last-song preferences before the app starts.
        app.getSharedPreferences(MusicHelper.lastSongKey, 0).edit().putString(MusicHelper.songNumberKey, "0").commit();
    }

    @Test
    public void addToPlaylistOnTheQueueScreenAddsTheQueueToANewOrAnExistingPlaylist() {
        db.insertPlaylist("Old", "");
        queue(2);
        MainActivity main = startApp();
        QueueTest.openQueue(main);

        main.findViewById(R.id.btn_add_to_playlist).performClick();
        idle();
        AlertDialog name = createNew(dialog());
        // A blank name here is refused with its own toast, unlike the track and album dialogs.
        typeAndAdd(name, " ");
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        typeAndAdd(name, "Old");
        assertEquals("Playlist all ready exist", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        typeAndAdd(name, "Fresh");
        // All 2 queue songs go into the new playlist; they are written in the background, so the
        // count is awaited.
        assertEquals("2 Songs added to playlist Fresh", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShowing());
        waitFor(() -> db.countPlaylistSongs(playlistId("Fresh")) == 2);

        main.findViewById(R.id.btn_add_to_playlist).performClick();
        idle();
        pick(dialog(), 0);
        assertEquals("2 Songs Add to Playlist Old", ShadowToast.getTextOfLatestToast());
        String old = playlistId("Old");
        waitFor(() -> db.countPlaylistSongs(old) == 2);
        // Songs are added in queue order, so S1 comes first.
        assertEquals("S1", db.getPlaylistSongs(old, app).get(0).getSongName());
    }

    private static String message(AlertDialog confirm) {
        return ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aQueueOfMoreThanTwoHundredSongsAddsTheFirstTwoHundredAfterAConfirm() {
        db.insertPlaylist("Old", "");
        queue(201);
        MainActivity main = startApp();
        QueueTest.openQueue(main);

        main.findViewById(R.id.btn_add_to_playlist).performClick();
        idle();
        pick(dialog(), 0);
        AlertDialog confirm = dialog();
        // With 201 queued, a confirm says only the first 200 will be added, both for an existing
        // playlist and for a new one.
        assertEquals("This collection has 201 songs.Adding top 200 songs to the playlist for you now.", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The toast reports 200 with two spaces after the number, unlike the smaller-queue toasts.
        assertEquals("200  Songs Add to Playlist Old", ShadowToast.getTextOfLatestToast());
        String old = playlistId("Old");
        waitFor(() -> db.countPlaylistSongs(old) == 200);

        main.findViewById(R.id.btn_add_to_playlist).performClick();
        idle();
        dialog().findViewById(R.id.rel_add_to_playlist).performClick();
        idle();
        confirm = dialog();
        assertEquals("This collection has 201 songs.Adding top 200 songs to the playlist for you now.", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // For a new playlist the confirm comes before the name dialog, which dialog() then
        // returns.
        typeAndAdd(dialog(), "Big");
        assertEquals("200  Songs added to playlist Big", ShadowToast.getTextOfLatestToast());
        waitFor(() -> db.countPlaylistSongs(playlistId("Big")) == 200);
        List<SongDetails> songs = db.getPlaylistSongs(playlistId("Big"), app);
        assertEquals("S1", songs.get(0).getSongName());
        // The 200 taken are the first 200 of the queue, S1 through S200; S201 is left out.
        assertEquals("S200", songs.get(199).getSongName());
    }

    @Test
    public void myPlaylistsListsThemWithCountsAndAPlaylistsSongsPlay() {
        playlist("Road", "P", "Q");
        playlist("Empty");
        MainActivity main = startApp();
        ListView playlists = openRow(main, openMyMusic(main), 3, R.id.localsongs_list);
        assertTrue(shown(main) instanceof PlaylistFragment);
        // Each playlist row shows its name and its song count; row 0 is not a playlist.
        assertEquals("Road / 2 Songs", MyMusicTest.text(row(playlists, 1)));
        assertEquals("Empty / 0 Songs", MyMusicTest.text(row(playlists, 2)));

        ListView songs = openRow(main, playlists, 1, R.id.localsongs_list);
        assertTrue(shown(main) instanceof PlaylistSongsFragment);
        assertEquals("Road", ((TextView) main.findViewById(R.id.txt_local_songs_header)).getText().toString());
        assertEquals("2 songs", ((TextView) main.findViewById(R.id.txt_total_local_songs)).getText().toString());
        // Tapping row 2, the playlist's second song, makes Q the current queue entry and starts
        // MusicServices.
        songs.performItemClick(null, 2, 2);
        idle();
        assertEquals("Q", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals(MusicServices.class.getName(), startedService());

        // Play all replaces what the tap queued with the playlist's 2 songs and starts at the
        // first, P.
        main.findViewById(R.id.btn_play_all).performClick();
        idle();
        assertEquals("Songs added to queue", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MusicHelper.songQueue.size());
        assertEquals("P", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals(MusicServices.class.getName(), startedService());
    }

    @Test
    public void theBannersCanComeFromTheLastPlaylistAndItsLastSong() {
        playlist("Road", "P", "Q");
        playlist("Other", "X");
        MainActivity main = startApp();
        ListView playlists = openRow(main, openMyMusic(main), 3, R.id.localsongs_list);
        PlaylistFragment mine = (PlaylistFragment) shown(main);
        openRow(main, playlists, 1, R.id.localsongs_list);
        PlaylistSongsFragment road = (PlaylistSongsFragment) shown(main);
        boolean lastPlaylist = false, lastSong = false;
        // 100 draws make it near certain that an index of 1, the last of the two items, comes up
        // if it can.
        for (int i = 0; i < 100; i++) {
            lastPlaylist |= mine.randomIndex() == 1;
            lastSong |= road.randomIndex() == 1;
        }
        assertTrue(lastPlaylist);
        assertTrue(lastSong);
    }

    @Test
    public void songsAndPlaylistsAreDeletedBySelection() {
        String road = playlist("Road", "P", "Q", "R");
        String other = playlist("Other", "X");
        MainActivity main = startApp();
        ListView playlists = openRow(main, openMyMusic(main), 3, R.id.localsongs_list);
        ListView songs = openRow(main, playlists, 1, R.id.localsongs_list);

        // Rows 1 and 3 are P and R, so only Q remains; the adapter's 2 rows are Q and the row
        // before the songs.
        deleteRows(main, songs, 1, 3);
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals("Q / Singer Q", MyMusicTest.text(row(songs, 1)));
        assertEquals("1 songs", ((TextView) main.findViewById(R.id.txt_total_local_songs)).getText().toString());
        assertEquals(1, db.countPlaylistSongs(road));

        main.onBackPressed();
        idle();
        playlists = (ListView) main.findViewById(R.id.localsongs_list);
        // Back on the playlist list, Road's count drops to 1 after the deletion.
        assertEquals("Road / 1 Songs", MyMusicTest.text(row(playlists, 1)));
        // Deleting both playlists removes their songs as well, and the empty-list message is
        // shown.
        deleteRows(main, playlists, 1, 2);
        assertEquals(0, db.countPlaylists());
        assertEquals(0, db.countPlaylistSongs(road));
        assertEquals(0, db.countPlaylistSongs(other));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_playlist).getVisibility());
    }
}
