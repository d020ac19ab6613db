/*
 * Exercises the My Music screens of MainActivity under Robolectric against an in-memory SQLite
 * content provider registered under the MediaStore authority. Each test seeds device songs with
 * deviceSong, starts the app, and moves through the screens with openMyMusic and openRow. It then
 * checks the rendered row text, the static song queue in MusicHelper, the queue and playlist
 * tables, and which service was started. resetDevice runs before every test: it registers a fresh
 * provider and clears MusicHelper statics, because those statics otherwise carry over between
 * tests in the same JVM.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.fragments.LocalSongsFragment;
import com.torvonor.app.fragments.MyMusicFragment;
import com.torvonor.app.fragments.PlaylistFragment;
import com.torvonor.app.helper.MusicHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/**
 * Shared helpers (device, deviceSong, openRow, row, text) are static so the tests can combine them
 * with the AppTestBase helpers such as startApp, idle and shown.
 */
public class MyMusicTest extends AppTestBase {

    /** The device's audio table, as the host's media provider holds it. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * In-memory database built in onCreate; each registration of the provider starts with an
         * empty audio table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Audio.Media constants that deviceSong writes, so
            // the app's queries by those names hit real columns; a projection naming any other
            // column makes query fail.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                    + " duration INTEGER, _data TEXT, album_id INTEGER, composer TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every MediaStore audio URI maps to this one table, while
            // selection, args and order pass through as plain SQL.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert returns the new row id, or -1 on failure; with an INTEGER PRIMARY KEY the
            // first three inserts get 1, 2, 3, and the id is appended so deviceSong can read it
            // back.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the number of rows removed; deleteDeviceSong relies on the _id selection to
            // remove exactly one.
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }
    }

    /** The download folder the settings name (SettingsPref DIR). */
    static final String DOWNLOADS = "/storage/emulated/0/TorvoNor/";
    /**
     * Songs here sit outside DOWNLOADS, so they count toward Local MP3 Songs but not toward All
     * Downloads.
     */
    static final String MUSIC = "/storage/emulated/0/Music/";

    /** Stands the host's media provider up and points the download folder setting at DOWNLOADS. */
    static void device(Context context) {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        context.getSharedPreferences("SettingsPref", Context.MODE_PRIVATE).edit()
                .putString("DIR", "file://" + DOWNLOADS).commit();
    }

    /** A song file on the device as MediaStore lists it; returns its MediaStore id. */
    static long deviceSong(Context context, String title, String path) {
        // Artist and album derive from the title, so a row renders as "Two / Artist Two"; every
        // song gets the same 180000 ms duration and album id 5, and IS_MUSIC is 1.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, "Artist " + title);
        v.put(MediaStore.Audio.Media.ALBUM, "Album " + title);
        v.put(MediaStore.Audio.Media.DURATION, 180000);
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.ALBUM_ID, 5);
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri row = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The last path segment is the row id, e.g. the third insert gives 3; tests append "L" to
        // it to form local song ids in playlists and the queue.
        return Long.parseLong(row.getLastPathSegment());
    }

    /** The song file is deleted: MediaStore drops its row. */
    static void deleteDeviceSong(Context context, long id) {
        // The id travels as a string argument bound to the _id placeholder.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[]{"" + id});
    }

    /** Drawer item My Music. */
    static ListView openMyMusic(MainActivity main) {
        fromDrawer(main, R.id.nav_myplaylist);
        return (ListView) main.findViewById(R.id.myusic_list);
    }

    /** Taps a My Music row and returns the list of the screen it opens. */
    static ListView openRow(MainActivity main, ListView rows, int row, int listId) {
        // Position and id are both the row index; idle afterwards lets the fragment switch finish
        // before the new list is looked up.
        rows.performItemClick(null, row, row);
        idle();
        return (ListView) main.findViewById(listId);
    }

    static View row(ListView list, int position) {
        // A null convertView inflates a fresh row each time, so a read after navigation shows the
        // adapter's current data rather than a stale view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row) {
        // Title and description are joined with " / ", so an empty description yields a trailing
        // "My Directory songs / ".
        return ((TextView) row.findViewById(R.id.txt_song_title)).getText() + " / "
                + ((TextView) row.findViewById(R.id.txt_song_desc)).getText();
    }

    @Before
    public void resetDevice() {
        // Re-registering replaces the previous test's provider, so device songs never leak from
        // one test into the next.
        device(app);
        // MusicHelper keeps queue position, cached local songs and a loading flag in statics,
        // which would otherwise survive into the next test.
        MusicHelper.queueIndex = 0;
        MusicHelper.localSongs.clear();
        MusicHelper.isLoading = false;
    }

    @Test
    public void myMusicCountsTheDeviceSongsAndALocalSongPlays() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", MUSIC + "Rock/Two.mp3");
        deviceSong(app, "Got", DOWNLOADS + "Got.mp3");
        MainActivity main = startApp();
        // The playlist is inserted after start but before My Music opens, and the expected "1
        // Playlists" shows the count is read when the screen opens.
        DatabaseHelper.instance.insertPlaylist("Road", "");
        ListView rows = openMyMusic(main);

        assertEquals(4, rows.getAdapter().getCount());
        // The count covers all three device songs, including the one under DOWNLOADS; only that
        // one counts toward All Downloads.
        assertEquals("Local MP3 Songs / 3 Songs", text(row(rows, 0)));
        assertEquals("All Downloads / 1 Songs", text(row(rows, 1)));
        assertEquals("My Directory songs / ", text(row(rows, 2)));
        assertEquals("My Playlists / 1 Playlists", text(row(rows, 3)));

        ListView songs = openRow(main, rows, 0, R.id.localsongs_list);
        assertEquals("3 songs", ((TextView) main.findViewById(R.id.txt_total_local_songs)).getText().toString());
        assertEquals("Two / Artist Two", text(row(songs, 2)));
        songs.performItemClick(null, 2, 2);
        idle();
        // The queued link is the URL-encoded file path, not the raw path.
        assertEquals(URLEncoder.encode(MUSIC + "Rock/Two.mp3"), MusicHelper.songQueue.get(MusicHelper.queueIndex).getLink());
        assertEquals(MusicServices.class.getName(), startedService());
    }

    @Test
    public void playAllQueuesEveryLocalSongOnceAndPlaysTheFirst() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", MUSIC + "Two.mp3");
        MainActivity main = startApp();
        openRow(main, openMyMusic(main), 0, R.id.localsongs_list);
        View playAll = main.findViewById(R.id.btn_play_all);

        playAll.performClick();
        assertEquals("Song added to queue", ShadowToast.getTextOfLatestToast());
        // The toast is checked right after the click, but the queue and service checks need the
        // main looper advanced 500 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, MusicHelper.songQueue.size());
        assertEquals(2, DatabaseHelper.instance.countQueue());
        assertEquals(URLEncoder.encode(MUSIC + "One.mp3"), MusicHelper.songQueue.get(MusicHelper.queueIndex).getLink());
        assertEquals(MusicServices.class.getName(), startedService());
        // After queuing, Play All stays disabled, so a second tap cannot queue the songs again.
        assertFalse(playAll.isEnabled());
    }

    @Test
    public void downloadsAndPlaylistsRowsOpenTheirLists() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Got", DOWNLOADS + "Got.mp3");
        MainActivity main = startApp();
        ListView rows = openMyMusic(main);

        ListView downloads = openRow(main, rows, 1, R.id.localsongs_list);
        assertEquals("Downloaded Songs", ((TextView) main.findViewById(R.id.txt_local_songs_header)).getText().toString());
        // Only one song is a download, yet the adapter reports 2 rows and Got sits at position 1,
        // so position 0 holds another row.
        assertEquals(2, downloads.getAdapter().getCount());
        assertEquals("Got / Artist Got", text(row(downloads, 1)));
        main.onBackPressed();
        idle();

        // The My Music list is looked up again after going back, because its view is rebuilt.
        rows = (ListView) main.findViewById(R.id.myusic_list);
        openRow(main, rows, 3, R.id.localsongs_list);
        assertTrue(shown(main) instanceof PlaylistFragment);
        // No playlist was inserted in this test, so the empty-state text must be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_playlist).getVisibility());
    }

    @Test
    public void folderTreeDescendsGoesBackUpAndPlaysAFile() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", MUSIC + "Rock/Two.mp3");
        deviceSong(app, "Got", DOWNLOADS + "Got.mp3");
        MainActivity main = startApp();
        ListView rows = openMyMusic(main);
        ListView tree = openRow(main, rows, 2, R.id.myplaylistsongs_list);
        // The tree's adapter is set later than the click, so the test polls until it exists.
        waitFor(() -> tree.getAdapter() != null);

        // All three paths share /storage, and the first level lists its child "emulated" instead
        // of "storage"; compare the two-root test, where the roots themselves appear.
        assertEquals("emulated / 3 Songs", text(row(tree, 0)));
        // Folder clicks update the same list synchronously, without idle; each level shows its
        // folders with song counts beneath, e.g. Music holds One and Rock/Two, so it shows 2.
        tree.performItemClick(null, 0, 0);
        assertEquals("0 / 3 Songs", text(row(tree, 0)));
        tree.performItemClick(null, 0, 0);
        assertEquals(2, tree.getAdapter().getCount());
        assertEquals("Music / 2 Songs", text(row(tree, 0)));
        assertEquals("TorvoNor / 1 Songs", text(row(tree, 1)));
        tree.performItemClick(null, 0, 0);
        assertEquals("Rock / 1 Songs", text(row(tree, 0)));  // folders before files
        assertEquals("One / Artist One", text(row(tree, 1)));

        // File rows are played through the row view's own click listener, not through
        // performItemClick.
        row(tree, 1).performClick();
        idle();
        assertEquals(URLEncoder.encode(MUSIC + "One.mp3"), MusicHelper.songQueue.get(MusicHelper.queueIndex).getLink());
        assertEquals(MusicServices.class.getName(), startedService());

        // Each back steps up one level: from the Rock/One level back to Music/TorvoNor, then to 0,
        // then to emulated, and the fourth back leaves the tree.
        main.onBackPressed();
        assertEquals("Music / 2 Songs", text(row(tree, 0)));
        main.onBackPressed();
        main.onBackPressed();
        idle();
        assertEquals("emulated / 3 Songs", text(row(tree, 0)));
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof MyMusicFragment);
    }

    @Test
    public void aSongWithoutAPathLeavesMyMusicAndTheFolderTreeWorking() {
        deviceSong(app, "One", MUSIC + "Rock/One.mp3");
        // A null path still counts as a local song (2 below) but is left out of the tree, which
        // shows only 1 song under emulated.
        deviceSong(app, "Lost", null);
        MainActivity main = startApp();
        ListView rows = openMyMusic(main);
        assertEquals("Local MP3 Songs / 2 Songs", text(row(rows, 0)));

        ListView tree = openRow(main, rows, 2, R.id.myplaylistsongs_list);
        waitFor(() -> tree.getAdapter() != null);
        assertEquals("emulated / 1 Songs", text(row(tree, 0)));
    }

    @Test
    public void songsUnderTwoStorageRootsBothShowInTheFolderTree() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", "/sdcard/Two.mp3");
        MainActivity main = startApp();
        ListView tree = openRow(main, openMyMusic(main), 2, R.id.myplaylistsongs_list);
        waitFor(() -> tree.getAdapter() != null);

        assertEquals(2, tree.getAdapter().getCount());
        assertEquals("storage / 1 Songs", text(row(tree, 0)));
        assertEquals("sdcard / 1 Songs", text(row(tree, 1)));
        // The sdcard root contains the file directly, so one click shows the song row.
        tree.performItemClick(null, 1, 1);
        assertEquals("Two / Artist Two", text(row(tree, 0)));
    }

    @Test
    public void theLocalSongsBannerCanComeFromTheLastSong() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", MUSIC + "Two.mp3");
        MainActivity main = startApp();
        openRow(main, openMyMusic(main), 0, R.id.localsongs_list);
        LocalSongsFragment local = (LocalSongsFragment) shown(main);
        boolean last = false;
        for (int i = 0; i < 100; i++) {
            // With 2 songs, if each pick were uniform over indexes 0 and 1, all 100 picks would
            // miss index 1 with chance 2^-100, so the test expects 1 to be reachable.
            last |= local.pickRandomIndex() == 1;
        }
        assertTrue(last);
    }

    @Test
    public void theActionsDrawerOfALocalRowPlaysIt() {
        deviceSong(app, "One", MUSIC + "One.mp3");
        deviceSong(app, "Two", MUSIC + "Two.mp3");
        MainActivity main = startApp();
        ListView songs = openRow(main, openMyMusic(main), 0, R.id.localsongs_list);

        row(songs, 2).findViewById(R.id.img_setting).performClick();
        // Gravity 5 is Gravity.RIGHT; the loop advances the drawer animation by hand in up to 20
        // steps of 50 ms, with computeScroll driving each frame, and stops as soon as the drawer
        // is open.
        for (int i = 0; i < 20 && !LocalSongsFragment.drawerLayout.isDrawerOpen(5); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LocalSongsFragment.drawerLayout.computeScroll();  // the drawer's next animation frame
        }
        assertTrue(LocalSongsFragment.drawerLayout.isDrawerOpen(5));
        assertEquals("Two", LocalSongsFragment.drawerTitle.getText().toString());
        ListView menu = (ListView) main.findViewById(R.id.localsongs_drawer_list);
        // The actions menu has three entries, with Play Now at position 1.
        assertEquals(3, menu.getAdapter().getCount());
        View playNow = row(menu, 1);
        assertEquals("Play Now", ((TextView) playNow.findViewById(R.id.txt_playlist_drawer_list_item)).getText().toString());
        playNow.findViewById(R.id.rel_lay_play_drawer_item).performClick();
        idle();
        assertEquals("Two", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals(MusicServices.class.getName(), startedService());
    }

    @Test
    public void withoutSongsMyMusicShowsItsRowsAndWithoutStoragePermissionItFallsBack() {
        MainActivity main = startApp();
        ListView rows = openMyMusic(main);
        assertTrue(shown(main) instanceof MyMusicFragment);
        assertEquals("Local MP3 Songs / 0 Songs", text(row(rows, 0)));
        assertEquals("My Playlists / 0 Playlists", text(row(rows, 3)));
        openRow(main, rows, 3, R.id.localsongs_list);
        assertTrue(shown(main) instanceof PlaylistFragment);

        // Two backs leave Playlists and then My Music before permission is revoked.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openMyMusic(main);
        // Without READ_EXTERNAL_STORAGE, the drawer item lands on HomeFragment and the app asks
        // for that permission.
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void localSongsWhoseFilesAreGoneArePrunedFromQueueAndPlaylists() {
        long one = deviceSong(app, "One", MUSIC + "One.mp3");
        long two = deviceSong(app, "Two", MUSIC + "Two.mp3");
        // The helper is created and seeded before startApp, so the queue and playlist rows already
        // exist when the app starts.
        DatabaseHelper db = DatabaseHelper.instance = new DatabaseHelper(app);
        String list = db.insertPlaylist("Mine", "");
        db.addToPlaylist(list, one + "L", "0", "", URLEncoder.encode(MUSIC + "One.mp3"), "Artist One", "One", "", "local");
        db.addToPlaylist(list, two + "L", "0", "", URLEncoder.encode(MUSIC + "Two.mp3"), "Artist Two", "Two", "", "local");
        db.addToPlaylist(list, "55", "1", "", "http://songs/Web.mp3", "Singer", "Web", "m", "album");
        db.addToQueue(one + "L", "One", "", URLEncoder.encode(MUSIC + "One.mp3"), "Artist One", "0", "", "local");
        db.addToQueue(two + "L", "Two", "", URLEncoder.encode(MUSIC + "Two.mp3"), "Artist Two", "0", "", "local");

        // Song One's MediaStore row disappears before start, and at start the app drops it from
        // the queue, both the in-memory list and the queue table.
        deleteDeviceSong(app, one);
        MainActivity main = startApp();
        assertEquals(1, MusicHelper.songQueue.size());
        assertEquals("Two", MusicHelper.songQueue.get(0).getTitle());
        assertEquals(1, db.countQueue());

        ListView playlists = openRow(main, openMyMusic(main), 3, R.id.localsongs_list);
        // The playlist row still shows 3 songs, so pruning happens only when the playlist is
        // opened: afterwards it shows 2 songs and the table holds 2.
        assertEquals("Mine / 3 Songs", text(row(playlists, 1)));
        ListView songs = openRow(main, playlists, 1, R.id.localsongs_list);
        assertEquals("2 songs", ((TextView) main.findViewById(R.id.txt_total_local_songs)).getText().toString());
        assertEquals("Two / Artist Two", text(row(songs, 1)));
        // The web song, added with type "album" instead of "local", is kept although no device row
        // matches it.
        assertEquals("Web / Singer", text(row(songs, 2)));
        assertEquals(2, db.countPlaylistSongs(list));
    }
}
