/*
 * Robolectric tests that drive the main activity through search, song info and the per-row song
 * actions drawer, with songs served by the stub music server and device songs served by a fake
 * MediaStore provider. Helpers open a screen, type or tap a search, then read the lists back as
 * plain strings: a row's text, a drawer label, a dialog item or an info section. Assertions
 * compare those strings against the fixed data the server and provider return. Menu, info and
 * dialog checks build fresh views from the adapters and click them, so they depend on each
 * adapter's getView attaching its click handling.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.InfoFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.fragments.SearchFragment;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.helper.MusicHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.MusicServer;

/** Song actions drawer, song and album info and search. */
public class SearchTest extends AppTestBase {

    @Before
    public void setUpDevice() {
        // Serves the device songs that deviceSongs adds under the MediaStore authority, so the
        // app's local-song queries see them.
        Robolectric.setupContentProvider(MyMusicTest.DeviceMedia.class, MediaStore.AUTHORITY);
        // lastQuery is static and outlives a test, so it is cleared here; otherwise a search typed
        // in an earlier test could be repeated when a search screen is shown again.
        MusicHelper.lastQuery = "";
    }

    /** Song files in the device's Music folder, as MediaStore lists them. */
    private void deviceSongs(String... titles) {
        for (String title : titles) {
            // Each title becomes a file named after it in the shared Music folder, which is where
            // the local search looks.
            MyMusicTest.deviceSong(app, title, MyMusicTest.MUSIC + title + ".mp3");
        }
    }

    private static void show(MainActivity main, Fragment fragment) {
        // Swaps the fragment in the way the app's own screens do, then lets the queued transaction
        // and its loads run.
        new MusicHelper().replaceFragment(fragment, "Test", main);
        idle();
    }

    private static ListView openSearch(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        idle();
        // Fails early if the menu item led anywhere but the search screen, so later lookups by id
        // are not run against another layout.
        assertTrue(shown(main) instanceof SearchFragment);
        return (ListView) main.findViewById(R.id.searchList);
    }

    /** Types the keyword and presses the keyboard's Search key. */
    private static void searchKey(MainActivity main, String keyword) {
        EditText edit = (EditText) main.findViewById(R.id.edtSearch);
        edit.setText(keyword);
        // Sends the Search IME action straight to the field, which takes the keyboard path rather
        // than the icon path.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the search icon at the right end of the field. */
    private static void tapFieldIcon(MainActivity main, String keyword) {
        EditText edit = (EditText) main.findViewById(R.id.edtSearch);
        edit.setText(keyword);
        long now = SystemClock.uptimeMillis();
        // The touch lands 20 px in from the right edge and 20 px down, inside the area where the
        // right-hand icon is drawn, so the field handles it as an icon tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, edit.getWidth() - 20, 20, 0);
        edit.dispatchTouchEvent(down);
        idle();
    }

    /** Taps the field, keyword empty, at this point; true when it answered as for an icon ("Enter Keyword"). */
    private static boolean tapField(EditText edit, int x, int y) {
        edit.setText("");
        // Counts toasts before the tap, so any toast raised by this tap makes the count grow,
        // whatever toasts came before it.
        int toasts = ShadowToast.shownToastCount();
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // An empty keyword tapped on an icon raises the "Enter Keyword" toast; a tap elsewhere
        // raises none, so comparing the counts tells the two cases apart.
        return ShadowToast.shownToastCount() > toasts;
    }

    /** Search rows as text: "# header", song/collection name, "more TYPE". */
    private static List<String> results(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            SearchItem item = (SearchItem) list.getItemAtPosition(i);
            // View type 1 is a section header and 2 is the see-more row; any other type is a song
            // or collection named by getName. For example, a header for songs reads "# Songs" and
            // its see-more row reads "more songs".
            rows.add(item.getViewType() == 1 ? "# " + item.getSectionName()
                    : item.getViewType() == 2 ? "more " + item.getType() : item.getName());
        }
        return rows;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a new row view each call, so clicks on it reach only
        // the listeners getView attached, not a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void waitForRows(ListView list, int count) {
        waitFor(() -> list.getCount() >= count);
    }

    /** Lets the drawer's slide run to its end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // No frames are drawn under the test, so the looper is run on for a second and
        // computeScroll is called by hand to finish the slide; without this, isDrawerOpen can
        // still be false right after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    private static ListAdapter menuAdapter(ListView drawer) {
        // The drawer list carries a header view, so positions are taken from the wrapped adapter;
        // indices on the outer adapter would be shifted by the header.
        return ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
    }

    private static List<String> menu(ListView drawer) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menuAdapter(drawer).getCount(); i++) {
            View item = menuAdapter(drawer).getView(i, null, drawer);
            labels.add(((TextView) item.findViewById(R.id.txt_playlist_drawer_list_item)).getText().toString());
        }
        return labels;
    }

    private static void clickMenu(ListView drawer, String label) {
        // Looks up the label's index and clicks a freshly built item. A label that is not in the
        // menu gives index -1, which getView is then asked for.
        menuAdapter(drawer).getView(menu(drawer).indexOf(label), null, drawer).performClick();
        idle();
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Info sections by title, each with the names listed under it. */
    private static Map<String, List<TextView>> info(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listView_getinfo_fragment);
        // The adapter is set only once the info reply arrives, so the sections are read after
        // waiting for it.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // LinkedHashMap keeps the sections in list order, so tests can compare keySet with the
        // order shown on screen.
        Map<String, List<TextView>> sections = new LinkedHashMap<>();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            ViewGroup names = (ViewGroup) v.findViewById(R.id.linear_getinfo_item);
            List<TextView> texts = new ArrayList<>();
            for (int j = 0; j < names.getChildCount(); j++) {
                texts.add((TextView) names.getChildAt(j));
            }
            // A repeated section title would replace the earlier entry, keeping only the last list
            // of names.
            sections.put(((TextView) v.findViewById(R.id.txt_title_getinfo_item)).getText().toString(), texts);
        }
        return sections;
    }

    private static TextView named(List<TextView> texts, String name) {
        for (TextView t : texts) {
            if (t.getText().toString().equals(name)) {
                return t;
            }
        }
        // Failing here names the missing entry; returning null would surface later as a less clear
        // NullPointerException.
        throw new AssertionError(name + " not listed");
    }

    private static void assertDetail(MainActivity main, String id, String type) {
        Fragment f = shown(main);
        assertTrue(f instanceof PlaylistDetailFragment);
        // A detail screen is identified by its "Id" and "Type" arguments, not by its title, so the
        // same check fits albums, playlists, moods and artists.
        assertEquals(id, f.getArguments().getString("Id"));
        assertEquals(type, f.getArguments().getString("Type"));
    }

    private ListView openAlbum(MainActivity main, String id) {
        show(main, PlaylistDetailFragment.newInstance(id, "album"));
        ListView list = (ListView) main.findViewById(R.id.list_playlist);
        // Waits for two rows because the tests that follow read row 1 or row 2.
        waitForRows(list, 2);
        return list;
    }

    // ---- song actions drawer ----

    @Test
    public void albumRowDrawerActionsReachTheirEffects() {
        MainActivity main = startApp();
        // Row 1 of album 21 is "Rain Song", the song whose drawer is opened here.
        ListView songs = openAlbum(main, "21");
        row(songs, 1).findViewById(R.id.img_setting).performClick();
        settle(PlaylistDetailFragment.drawerLayout);
        assertTrue(PlaylistDetailFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("Rain Song", PlaylistDetailFragment.headerTitle.getText().toString());
        ListView drawer = PlaylistDetailFragment.drawerList;
        // From an album list the drawer offers "Add Album To Playlist" and has no "View Album",
        // since the album is already on screen.
        assertEquals(Arrays.asList("Play Now", "Download Now", "Add Track To Playlist", "Add Album To Playlist",
                "Get More Info"), menu(drawer));

        clickMenu(drawer, "Play Now");
        // Play Now both starts the music service and moves the shared queue index onto the tapped
        // song.
        assertEquals(MusicServices.class.getName(), startedService());
        assertEquals("Rain Song", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());

        clickMenu(drawer, "Download Now");
        Dialog kbps = ShadowDialog.getLatestDialog();
        // One entry per bitrate, each with its size for this song.
        assertEquals(Arrays.asList("64 Kbps, 233 KB", "128 Kbps, 467 KB", "320 Kbps, 1.1 MB"),
                items((ListView) kbps.findViewById(R.id.listView)));
        kbps.dismiss();

        clickMenu(drawer, "Add Track To Playlist");
        Dialog track = ShadowDialog.getLatestDialog();
        // The playlist chooser is recognised by its create-new-playlist list, not by a title.
        assertTrue(track.isShowing() && track.findViewById(R.id.list_create_new_playlist) != null);
        track.dismiss();

        clickMenu(drawer, "Add Album To Playlist");
        Dialog album = ShadowDialog.getLatestDialog();
        // album != track shows the album action opened a dialog of its own and did not reuse the
        // one just dismissed.
        assertTrue(album != track && album.isShowing() && album.findViewById(R.id.list_create_new_playlist) != null);
        album.dismiss();

        clickMenu(drawer, "Get More Info");
        Fragment info = shown(main);
        assertTrue(info instanceof InfoFragment);
        // "101" is the id of "Rain Song", so the info screen opens for the tapped row's song and
        // not for the album.
        assertEquals("101", info.getArguments().getString("songId"));
        assertEquals("Song Info", info.getArguments().getString("type"));
    }

    @Test
    public void drawerMenuFollowsTheListAndViewAlbumOpensTheSongsAlbum() {
        MainActivity main = startApp();
        show(main, PlaylistDetailFragment.newInstance("42", "playlist"));
        ListView songs = (ListView) main.findViewById(R.id.list_playlist);
        waitForRows(songs, 2);
        // Row 2 of playlist 42 is "Grey Sky".
        row(songs, 2).findViewById(R.id.img_setting).performClick();
        settle(PlaylistDetailFragment.drawerLayout);
        // A playlist row offers "View Album" where an album row offers "Add Album To Playlist".
        assertEquals(Arrays.asList("Play Now", "View Album", "Download Now", "Add Track To Playlist",
                "Get More Info"), menu(PlaylistDetailFragment.drawerList));
        clickMenu(PlaylistDetailFragment.drawerList, "View Album");
        // "Grey Sky" is on album 21
        assertDetail(main, "21", "album");

        ListView list = openSearch(main);
        searchKey(main, "Highway");
        waitForRows(list, 2);
        row(list, 1).findViewById(R.id.img_setting).performClick();
        settle(SearchFragment.drawerLayout);
        assertTrue(SearchFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("Tom Hale", SearchFragment.headerSubtitle.getText().toString());
        // Search rows get no "Download Now" entry, unlike the playlist and album menus above.
        assertEquals(Arrays.asList("Play Now", "View Album", "Add Track To Playlist", "Get More Info"),
                menu(SearchFragment.drawerList));
        clickMenu(SearchFragment.drawerList, "View Album");
        // Album 24 is the album of the first "Highway" song.
        assertDetail(main, "24", "album");
    }

    // ---- song and album info ----

    @Test
    public void albumInfoFromTheAlbumScreenListsItsSections() {
        MainActivity main = startApp();
        openAlbum(main, "23");
        // The info button on the album screen opens InfoFragment for that album.
        main.findViewById(R.id.btn_getinfo).performClick();
        idle();
        assertTrue(shown(main) instanceof InfoFragment);
        Map<String, List<TextView>> info = info(main);
        // The order is the order the sections appear on screen, read through the LinkedHashMap
        // from info.
        assertEquals(Arrays.asList("Star", "Category", "Description", "Total Song", "Language", "Release"),
                new ArrayList<>(info.keySet()));
        assertEquals("Five Rivers", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Jas Gill", info.get("Star").get(0).getText().toString());
        assertEquals("2", info.get("Total Song").get(0).getText().toString());
        assertEquals("Punjabi", info.get("Language").get(0).getText().toString());
    }

    @Test
    public void songInfoNamesOpenTheirCollections() {
        MainActivity main = startApp();
        // The third argument gives the kind of collection the song was reached from.
        show(main, new InfoFragment().newInstance("101", "Song Info", "album"));
        Map<String, List<TextView>> info = info(main);
        assertEquals(Arrays.asList("Album", "Singer", "Lyrics", "Music", "Mood", "Category", "Description",
                "Language", "Release", "Total Download"), new ArrayList<>(info.keySet()));
        assertEquals("Rain Song", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("120", info.get("Total Download").get(0).getText().toString());

        named(info.get("Album"), "Monsoon Letters").performClick();
        idle();
        assertDetail(main, "21", "album");
        // After each back press info is called again, because the info list is rebuilt and views
        // read earlier no longer belong to the screen.
        main.onBackPressed();
        idle();
        named(info(main).get("Mood"), "Calm").performClick();
        idle();
        // A mood name leads to a detail screen of type "mood", and a lyricist name to one of type
        // "artist".
        assertDetail(main, "33", "mood");
        main.onBackPressed();
        idle();
        named(info(main).get("Lyrics"), "Ravi Sen").performClick();
        idle();
        assertDetail(main, "12", "artist");
    }

    @Test
    public void infoFailureShowsRetryWhichReloads() {
        MainActivity main = startApp();
        // The port is kept so the server can be restarted on the same one and the app's address
        // still reaches it.
        int port = server.port();
        server.stop();
        show(main, new InfoFragment().newInstance("21", "Album Info", "album"));
        View retry = main.findViewById(R.id.try_again_internet);
        // With the server stopped the info load fails and the retry panel appears.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        server = MusicServer.start(port);
        main.findViewById(R.id.try_again_btn).performClick();
        // The retry panel is hidden at once on the click, before the reload has answered; info
        // then waits for the data.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("Star", info(main).keySet().iterator().next());
    }

    // ---- search ----

    @Test
    public void searchKeyShowsLocalMatchesThenServerSections() {
        // Only "Rain Dance" matches the keyword; "Sunny" shows the device list is filtered and not
        // copied whole.
        deviceSongs("Rain Dance", "Sunny");
        MainActivity main = startApp();
        ListView list = openSearch(main);
        searchKey(main, "Rain");
        waitForRows(list, 1);
        // Local device matches come first under their own header, ahead of the server's sections.
        // This makes row 3 "Rain Song" and row 6 the playlist "Rainy Day".
        assertEquals(Arrays.asList("# Local Mp3 Songs", "Rain Dance", "# Songs", "Rain Song", "Highway Rain",
                "# Playlists", "Rainy Day"), results(list));

        // a song row plays
        row(list, 3).performClick();
        assertEquals(MusicServices.class.getName(), startedService());
        assertEquals("Rain Song", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());

        // a collection row opens it; coming back repeats the search
        row(list, 6).performClick();
        idle();
        assertDetail(main, "42", "playlist");
        main.onBackPressed();
        idle();
        ListView again = (ListView) main.findViewById(R.id.searchList);
        // The screen is rebuilt on return, so the list is looked up again and waited on until all
        // seven rows of the repeated search are back.
        waitForRows(again, 7);
        assertEquals("Rainy Day", results(again).get(6));
    }

    @Test
    public void emptyKeywordToastsAndTheFieldIconSearches() {
        MainActivity main = startApp();
        ListView list = openSearch(main);
        // A keyword of spaces counts as empty on the keyboard path.
        searchKey(main, "   ");
        assertEquals("Enter KeyWord", ShadowToast.getTextOfLatestToast());
        tapFieldIcon(main, "");
        // The icon path has its own toast text, which differs from the keyboard toast in the case
        // of one letter.
        assertEquals("Enter Keyword", ShadowToast.getTextOfLatestToast());
        // No adapter after both empty attempts shows that neither path ran a search.
        assertNull(list.getAdapter());

        tapFieldIcon(main, "Five");
        waitForRows(list, 1);
        // A search started from the icon fills the same list with the server's sections.
        assertEquals(Arrays.asList("# Songs", "Golden Fields", "Harvest Drums", "# Albums", "Five Rivers"),
                results(list));
    }

    @Test
    public void theFieldAnswersTapsWhereItsIconsAreDrawnAndNotOnceTheyAreRemoved() {
        MainActivity main = startApp();
        openSearch(main);
        EditText edit = (EditText) main.findViewById(R.id.edtSearch);
        Drawable below = new ColorDrawable(Color.GRAY);
        below.setBounds(0, 0, 20, 20);
        // Keeps the right-hand icon (index 2) and puts a 20 by 20 drawable at the bottom, so taps
        // can be aimed at either.
        edit.setCompoundDrawables(null, null, edit.getCompoundDrawables()[2], below);
        // (2, 2) is near the top-left corner, where no icon is drawn, so no toast is expected.
        assertFalse(tapField(edit, 2, 2));
        // The x is the middle of the content area between the compound paddings, and the y is 10
        // px above the bottom padding, which lands on the bottom drawable.
        assertTrue(tapField(edit, (edit.getCompoundPaddingLeft() + edit.getWidth() - edit.getCompoundPaddingRight()) / 2,
                edit.getHeight() - edit.getPaddingBottom() - 10));

        edit.setCompoundDrawables(null, null, null, null);
        // With every drawable removed, the spot where the right icon was no longer counts as an
        // icon tap.
        assertFalse(tapField(edit, edit.getWidth() - 20, 20));
    }

    @Test
    public void offlineSearchListsDeviceSongsOnly() {
        // Six songs match "Rain"; one more than the five the offline section lists.
        deviceSongs("Rain 1", "Rain 2", "Sunny", "Rain 3", "Rain 4", "Rain 5", "Rain 6");
        MainActivity main = startApp();
        ListView list = openSearch(main);
        goOffline();
        searchKey(main, "Rain");
        idle();
        assertEquals(Arrays.asList("# Local Mp3 Songs", "Rain 1", "Rain 2", "Rain 3", "Rain 4", "Rain 5",
                "more LocalMp3"), results(list));

        row(list, 6).findViewById(R.id.txt_seemore).performClick();
        idle();
        assertTrue(shown(main) instanceof SeeMoreFragment);
        ListView all = (ListView) main.findViewById(R.id.list_playlist);
        // The see-more screen lists all six matching device songs.
        assertEquals(6, all.getCount());
        row(all, 0).findViewById(R.id.img_setting).performClick();
        settle(SeeMoreFragment.drawerLayout);
        assertTrue(SeeMoreFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        // A device song's drawer offers only playing and adding to a playlist.
        assertEquals(Arrays.asList("Play Now", "Add Track To Playlist"), menu(SeeMoreFragment.drawerList));
    }

    @Test
    public void seeMorePagesSongsUntilTheLastPage() {
        MainActivity main = startApp();
        ListView results = openSearch(main);
        searchKey(main, "ra");
        waitForRows(results, 1);
        List<String> rows = results(results);
        // "ra" matches enough server songs that three are shown and the see-more row follows at
        // header + 4.
        assertEquals("more songs", rows.get(rows.indexOf("# Songs") + 4));
        row(results, rows.indexOf("# Songs") + 4).findViewById(R.id.txt_seemore).performClick();
        idle();

        ListView list = (ListView) main.findViewById(R.id.list_playlist);
        waitForRows(list, 3);
        // Song rows from the server show a download icon; compare the collection rows in
        // seeMoreCollectionRowOpensTheCollection.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_download).getVisibility());
        row(list, 0).findViewById(R.id.img_setting).performClick();
        settle(SeeMoreFragment.drawerLayout);
        assertEquals(Arrays.asList("Play Now", "View Album", "Download Now", "Add Track To Playlist",
                "Get More Info"), menu(SeeMoreFragment.drawerList));
        // The drawer is closed and settled before scrolling, so it does not sit over the list.
        SeeMoreFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        settle(SeeMoreFragment.drawerLayout);
        // The scroll listener is called by hand, because stopping a scroll does not happen by
        // itself under the test.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        list.setSelection(2);
        idle();
        // Stopping with the last of the first three rows selected asks for the next page, which
        // brings the count to six.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 6);
        assertEquals(6, list.getCount());

        // the second page was the last: stopping at the bottom again asks for nothing
        list.setSelection(5);
        idle();
        View progress = main.findViewById(R.id.rel_progressBar_playlist_detail);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The progress bar stays hidden because the second reply ended the paging, so no third
        // request starts.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void seeMoreCollectionRowOpensTheCollection() {
        MainActivity main = startApp();
        ListView results = openSearch(main);
        searchKey(main, "e");
        waitForRows(results, 1);
        // "e" matches enough albums to give a "more album" row, which is found by its text and not
        // by a fixed position.
        row(results, results(results).indexOf("more album")).findViewById(R.id.txt_seemore).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.list_playlist);
        waitForRows(list, 3);
        // Collection rows have no download icon.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_download).getVisibility());
        // The click goes through the list's item-click listener rather than a view inside the row.
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        assertDetail(main, "21", "album");
    }

    @Test
    public void laterSearchesReplaceTheRowsOnlineAndOffline() {
        deviceSongs("Rain Dance", "Sunny");
        MainActivity main = startApp();
        ListView list = openSearch(main);
        searchKey(main, "Rain");
        waitForRows(list, 7);
        // the server finds nothing for "Sunny": the device song alone
        searchKey(main, "Sunny");
        // The count is waited on until it leaves the seven rows of the first search, so the new
        // result is read and not the old one.
        waitFor(() -> list.getCount() != 7);
        assertEquals(Arrays.asList("# Local Mp3 Songs", "Sunny"), results(list));
        goOffline();
        searchKey(main, "Rain");
        // Offline the search answers at once with device songs only, so no wait is needed.
        assertEquals(Arrays.asList("# Local Mp3 Songs", "Rain Dance"), results(list));
    }
}
