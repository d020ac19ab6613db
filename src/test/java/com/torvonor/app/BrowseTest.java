/*
 * Tests the browsing screens end to end against the MusicServer that AppTestBase starts. The
 * screens covered are the Home list with its slider and sections, the See all grid with paging,
 * the collection screen with its header and song rows, and the region dialog of the Home menu.
 * Most tests start the app, drive its views with clicks or with reflection, and use waitFor for
 * replies that arrive on other threads. Screens are read from MainActivity's content frame, and
 * playback is checked through MusicHelper's static queue and the service the app asked to start.
 * Failure cases stop the server, keep its port and restart it there so that retries reach the same
 * address.
 */
package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.SplashScreen;
import com.torvonor.app.fragments.GridFragment;
import com.torvonor.app.fragments.InfoFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.torvonor.app.model.Section;
import com.torvonor.app.model.Slider;
import com.torvonor.app.model.TopPlayListData;
import com.torvonor.app.ui.ContentAdapter;
import com.torvonor.app.ui.HomeSectionAdapter;
import com.torvonor.app.ui.HorizontalCategoryAdapter;
import com.torvonor.app.ui.SliderPagerAdapter;
import com.torvonor.app.ui.TopPlayListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.MusicServer;

public class BrowseTest extends AppTestBase {

    @Before
    public void resetBrowseState() {
        MusicHelper.topPlayListCache.clear();
        MusicHelper.contentList.clear();
        MusicHelper.queueIndex = 0;
    }

    // ---- helpers ----

    /** The row at this position of a RecyclerView, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // The list is scrolled, then measured and laid out at its current size so RecyclerView
        // creates and binds the holder. If the row is still not laid out,
        // findViewHolderForAdapterPosition returns null and the call throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first card of the home section shown in this row. */
    private static View card(RecyclerView home, int rowPosition, int innerId) {
        // innerId picks which inner list of the row to read, the linear one or the grid one.
        RecyclerView inner = (RecyclerView) row(home, rowPosition).findViewById(innerId);
        return row(inner, 0);
    }

    private static String title(MainActivity main) {
        return ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The user drags the list to its end and lets go. */
    private static void dragEnds(AbsListView list) {
        // Selecting the last item scrolls the list so its end is in view, where a drag would leave
        // it.
        list.setSelection(list.getCount() - 1);
        idle();
        try {
            // The private framework method is called through reflection so that scroll listeners
            // see touch-scroll and then idle, the pair a real drag produces. A missing method
            // becomes an AssertionError.
            Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
            report.setAccessible(true);
            report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A row of the collection's song list as the list builds it; row 0 is the header. */
    private static View songRow(PlaylistDetailFragment detail, int position) {
        ListView songs = (ListView) detail.getView().findViewById(R.id.list_playlist);
        // getView with a null convertView builds a fresh row on every call, so clicks reach that
        // row's own listeners and not a view on screen.
        return songs.getAdapter().getView(position, null, songs);
    }

    private static View header(PlaylistDetailFragment detail) {
        return songRow(detail, 0);
    }

    private static PlaylistDetailFragment loadedDetail(MainActivity main) {
        PlaylistDetailFragment detail = (PlaylistDetailFragment) shown(main);
        ListView songs = (ListView) detail.getView().findViewById(R.id.list_playlist);
        // A count above one means at least one song besides the header, so the reply has been
        // applied.
        waitFor(() -> songs.getAdapter().getCount() > 1);
        return detail;
    }

    // ---- Home ----

    @Test
    public void homeShowsTheSliderAndSectionsAndASlideOpensItsCollection() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        // There are seven rows: the slider at 0 and one per section below it, so section index i
        // sits in row i+1. Top Playlists, index 2, is in row 3.
        assertEquals(7, home.getAdapter().getItemCount());
        assertEquals("Top Playlists", text(row(home, 3), R.id.txt_header_name));

        View slider = row(home, 0);
        assertEquals("Monsoon Letters", text(slider, R.id.txt_pager_name));
        // The pager's adapter holds four slides.
        assertEquals(4, HomeSectionAdapter.pager.getAdapter().getCount());
        // Eleven seconds of looper time bring exactly one automatic advance, as the check for item
        // 1 shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        HomeSectionAdapter.pager.computeScroll(); // the next frame of the smooth scroll
        assertEquals(1, HomeSectionAdapter.pager.getCurrentItem());
        assertEquals("Fresh Hits", text(slider, R.id.txt_pager_name));

        // Clicks the page in view, now slide 1, "Fresh Hits"; the collection it opens has the same
        // name in its header.
        currentSlide().performClick();
        assertEquals("Fresh Hits", text(header(loadedDetail(main)), R.id.txt_movie_name));
    }

    /** The slide the pager shows. */
    private static View currentSlide() {
        AutoScrollViewPager pager = HomeSectionAdapter.pager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset fills the view; its
            // neighbours sit one page width away.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no slide in view");
    }

    @Test
    public void newSlidesReplaceTheShownPages() {
        MainActivity main = startApp();
        row(homeList(main), 0);
        // The slides are copied, so reversing them leaves the reply's own list untouched.
        List<Slider> slides = new ArrayList<>(MusicHelper.homeList.get(0).getData().getSlider());
        Collections.reverse(slides);
        ((SliderPagerAdapter) HomeSectionAdapter.pager.getAdapter()).setSliders(slides);
        // The short idle lets the pager rebuild its pages from the new list before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        currentSlide().performClick(); // the first slide is now "All moods": the mood grid
        assertTrue(shown(main) instanceof GridFragment);
    }

    @Test
    public void slidesSetOnHomeStayForTheNextBind() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        row(home, 0);
        List<Slider> slides = new ArrayList<>(MusicHelper.homeList.get(0).getData().getSlider());
        Collections.reverse(slides);
        // This is the static setter on HomeSectionAdapter, not the pager adapter's. The count
        // stays 4 because only the order changed.
        HomeSectionAdapter.setSliders(slides);
        assertEquals(4, HomeSectionAdapter.pager.getAdapter().getCount());
        // Rebinding row 0 must use the stored list, so the reversed first slide, "All moods",
        // shows.
        home.getAdapter().notifyItemChanged(0);
        assertEquals("All moods", text(row(home, 0), R.id.txt_pager_name));
        assertEquals(4, HomeSectionAdapter.pager.getAdapter().getCount());
    }

    @Test
    public void homeWithoutSlidesShowsItsSections() {
        ReflectionHelpers.setStaticField(HomeSectionAdapter.class, "sliders", null); // a new process
        // Only the splash runs here, so the Home reply is fetched and stored before MainActivity
        // exists.
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ReflectionHelpers.setField(MusicHelper.homeList.get(0).getData(), "slider", null); // a reply without slides
        // MainActivity is built from the splash's Intent after the slider field was nulled, so
        // Home binds a reply with no slides.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView home = homeList(main);
        row(home, 0);
        // Row 3 still holds Top Playlists, so the section rows keep their positions when there are
        // no slides.
        assertEquals("Top Playlists", text(row(home, 3), R.id.txt_header_name));
    }

    @Test
    public void homeSectionsAddedOrRemovedMoveTheirOwnRows() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        HomeSectionAdapter adapter = (HomeSectionAdapter) home.getAdapter();
        // Records the start position of every insertion reported after this point.
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Kept before the removal so the same Section object can be added back.
        Section topPlaylists = MusicHelper.homeList.get(0).getData().getSections().get(2);
        row(home, 3); // rows 2 and 3 on screen
        adapter.removeSection(2); // Top Playlists, in row 3
        // Row 2 keeps New Albums, and the section that was in row 4 moves up to row 3: only the
        // removed row changed.
        assertEquals("New Albums", text(row(home, 2), R.id.txt_header_name));
        assertEquals("Artists", text(row(home, 3), R.id.txt_header_name));

        adapter.addSection(topPlaylists); // first section, in row 1 under the slider
        // Exactly one insertion, at position 1, so the added section goes first, right below the
        // slider.
        assertEquals(Arrays.asList(1), inserted);
        assertEquals("Top Playlists", text(row(home, 1), R.id.txt_header_name));
    }

    /** A home card as the server sends it: a collection (empty link), with a song count or none. */
    private static Content tile(String name, String image, String filecount) {
        // Gson fills Content from this JSON by field name. filecount is left out entirely when
        // null, so the Content has no count.
        JsonObject c = new JsonObject();
        c.addProperty("name", MusicServer.b(name));
        c.addProperty("image", MusicServer.b(image));
        c.addProperty("link", MusicServer.b(""));
        if (filecount != null) {
            c.addProperty("filecount", MusicServer.b(filecount));
        }
        return new Gson().fromJson(c, Content.class);
    }

    /** Binds the first card to a new cell, waits for its picture, then binds the second to the same cell. */
    private static View reused(RecyclerView.Adapter adapter) {
        // A plain FrameLayout serves as the parent, and view type 0 is the only type requested.
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(cell, 0);
        ImageView picture = (ImageView) cell.itemView.findViewById(R.id.img_song);
        // The wait ends when a bitmap of width 160 is in place, that is, once the first card's
        // picture has loaded.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160);
        // Binding position 1 to the same holder is what recycling does, so the second tile must
        // overwrite the first tile's picture and count.
        adapter.onBindViewHolder(cell, 1);
        return cell.itemView;
    }

    @Test
    public void aReusedCardShowsItsOwnPictureAndCount() {
        List<Content> tiles = Arrays.asList(tile("City Lights", server.baseUrl() + "media/image/album/22.png", "2"),
                tile("Untitled", "", null));
        // The second tile has an empty image and no filecount, so the reused card must show the
        // placeholder and an empty count rather than keep the first tile's picture and "2".
        View card = reused(new ContentAdapter(app, tiles, "latest", null));
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) card.findViewById(R.id.img_song)).getDrawable()).getCreatedFromResId());
        assertEquals("", text(card, R.id.txt_song_count));
        // The horizontal adapter gets the same picture check.
        card = reused(new HorizontalCategoryAdapter(app, tiles, "Latest", "latest", null));
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) card.findViewById(R.id.img_song)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeSeeAllAndCardsOpenOrPlay() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        // A square section without an id: See all opens the grid of its type.
        row(home, 3).findViewById(R.id.rel_lay_see_all).performClick();
        assertTrue(shown(main) instanceof GridFragment);
        assertEquals("Top Playlists", title(main));
        // After Back, homeList is called again instead of reusing home, so the list read is the
        // one Home shows now.
        main.onBackPressed();
        idle();

        home = homeList(main);
        // A square section with an id: See all opens that collection.
        row(home, 6).findViewById(R.id.rel_lay_see_all).performClick();
        assertEquals("Rainy Day", text(header(loadedDetail(main)), R.id.txt_movie_name));
        main.onBackPressed();
        idle();

        // A collection card shows its song count and opens its collection.
        home = homeList(main);
        View album = card(home, 2, R.id.child_grid_recyclerview);
        // A collection card shows its filecount as text, "3" here.
        assertEquals("3", text(album, R.id.txt_song_count));
        album.performClick();
        assertEquals("Monsoon Letters", text(header(loadedDetail(main)), R.id.txt_movie_name));
        main.onBackPressed();
        idle();

        // A song card of the horizontal row plays it.
        home = homeList(main);
        View song = card(home, 1, R.id.child_linear_recyclerview);
        // Song cards show the round play icon.
        assertEquals(View.VISIBLE, song.findViewById(R.id.img_play_round_black).getVisibility());
        song.performClick();
        // Playing places the song in MusicHelper.songQueue at queueIndex and asks for
        // MusicServices to start.
        assertEquals("Neon Nights", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals(MusicServices.class.getName(), startedService());

        // A song card of a square section plays it too.
        card(home, 6, R.id.child_grid_recyclerview).performClick();
        assertEquals("Rain Song", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
    }

    @Test
    public void homeFailureOrOfflineShowsTheBannerAndRetryWorksOnceOnline() {
        // The port is kept so the server can come back at the same address.
        int port = server.port();
        server.stop();
        // started() skips the splash, so MainActivity asks for Home itself and finds no server.
        MainActivity main = started(MainActivity.class);
        View retry = main.findViewById(R.id.try_again_internet);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.noNetworkText.getVisibility());

        // Home opened again from the drawer while offline, nothing fetched yet.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        shown(main);
        goOffline();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_home));
        // This is the Home screen's own banner, found under its view and not through the activity.
        View banner = shown(main).getView().findViewById(R.id.try_again_internet);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A retry while offline leaves the banner up.
        shown(main).getView().findViewById(R.id.try_again_btn).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());

        goOnline();
        // Stored in server so that stopServer stops this instance too.
        server = stubserver.MusicServer.start(port);
        shown(main).getView().findViewById(R.id.try_again_btn).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, MainActivity.noNetworkText.getVisibility());
        // Seven rows again, as on a normal start.
        assertEquals(7, homeList(main).getAdapter().getItemCount());
    }

    // ---- See all grid ----

    @Test
    public void gridLoadsPagesUntilTheLastAndOpensACollection() {
        MainActivity main = startApp();
        // Row 3 is Top Playlists, a section without an id, so See all opens the grid.
        row(homeList(main), 3).findViewById(R.id.rel_lay_see_all).performClick();
        GridFragment grid = (GridFragment) shown(main);
        GridView cells = (GridView) grid.getView().findViewById(R.id.grid);
        // The first page holds three cells.
        waitFor(() -> cells.getCount() == 3);

        dragEnds(cells);
        // The next page adds one cell, taking the count from 3 to 4, and the paging progress bar
        // is hidden again once it is in.
        waitFor(() -> cells.getCount() == 4);
        assertEquals(View.GONE, grid.getView().findViewById(R.id.rel_progressBar).getVisibility());
        dragEnds(cells); // last page: nothing more is asked
        // The progress bar stays GONE, so no request was started.
        assertEquals(View.GONE, grid.getView().findViewById(R.id.rel_progressBar).getVisibility());

        // Cell 3 is the one the second page added.
        cells.performItemClick(null, 3, 3);
        PlaylistDetailFragment detail = loadedDetail(main);
        assertEquals("Quiet Hours", text(header(detail), R.id.txt_movie_name));

        // Back on the grid: the pages loaded so far come back without a new request.
        main.onBackPressed();
        GridView again = (GridView) shown(main).getView().findViewById(R.id.grid);
        assertEquals(4, again.getCount());
        // The grid's first-load progress bar stays hidden because no request was made.
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.progressBar_gridfragment_grid).getVisibility());
    }

    @Test
    public void eachGridKeepsItsOwnCells() {
        // The adapters are built directly, with no screen around them.
        TopPlayListAdapter playlists = new TopPlayListAdapter(app, Arrays.asList(new TopPlayListData()), "playlist");
        new TopPlayListAdapter(app, new ArrayList<TopPlayListData>(), "artist"); // a second grid
        // The second adapter's empty list does not empty the first: each adapter holds its own
        // cells.
        assertEquals(1, playlists.getCount());
    }

    @Test
    public void gridShowsTheServerMessageAndRetriesAfterAFailure() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        int port = server.port();
        // The server is stopped after Home has loaded, so only the grid's request fails.
        server.stop();
        row(home, 5).findViewById(R.id.rel_lay_see_all).performClick();
        GridFragment grid = (GridFragment) shown(main);
        View banner = grid.getView().findViewById(R.id.try_again_internet);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The activity-level notice shows as well as the grid's banner.
        assertEquals(View.VISIBLE, MainActivity.noNetworkText.getVisibility());

        goOffline();
        grid.getView().findViewById(R.id.try_again_btn).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());

        goOnline();
        server = stubserver.MusicServer.start(port);
        grid.getView().findViewById(R.id.try_again_btn).performClick();
        GridView cells = (GridView) grid.getView().findViewById(R.id.grid);
        // Three cells after the retry, as on the first load.
        waitFor(() -> cells.getCount() == 3);
        assertEquals(View.GONE, banner.getVisibility());

        // A page past the end is answered with a failure status: its message is shown.
        grid.loadPage("2");
        // The toast carries the server's message, and the grid keeps its three cells.
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, cells.getCount());
    }

    // ---- collection screen ----

    @Test
    public void albumShowsItsHeaderSongsAndInfo() {
        MainActivity main = startApp();
        // The first card of row 2's grid is the album collection.
        card(homeList(main), 2, R.id.child_grid_recyclerview).performClick();
        PlaylistDetailFragment detail = loadedDetail(main);
        View header = header(detail);
        assertEquals("Album", title(main));
        assertEquals("Monsoon Letters", text(header, R.id.txt_movie_name));
        // The header texts keep the app's own prefixes and spacing, including the leading space
        // before Category.
        assertEquals("Total Songs: 3", text(header, R.id.txt_sang_by_name));
        assertEquals(" Category: Film", text(header, R.id.txt_category));
        assertEquals("Release date: 2016", text(header, R.id.txt_release));
        ImageView cover = (ImageView) header.findViewById(R.id.img_song_image);
        // Waits for the cover bitmap of width 160 to arrive.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 160);
        ListView songs = (ListView) detail.getView().findViewById(R.id.list_playlist);
        // Four rows: the header plus the three songs that "Total Songs: 3" counts.
        assertEquals(4, songs.getCount());
        assertEquals("Rain Song", text(songRow(detail, 1), R.id.txt_song_title));

        View info = header.findViewById(R.id.btn_getinfo);
        // Albums show the info button; the playlist in the next test hides it.
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        assertTrue(shown(main) instanceof InfoFragment);
    }

    @Test
    public void playlistPagesToItsEndAndWiresItsRows() {
        MainActivity main = startApp();
        row(homeList(main), 3).findViewById(R.id.rel_lay_see_all).performClick();
        GridView cells = (GridView) shown(main).getView().findViewById(R.id.grid);
        waitFor(() -> cells.getCount() == 3);
        // Cell 0 of the Top Playlists grid is Fresh Hits.
        cells.performItemClick(null, 0, 0);
        PlaylistDetailFragment detail = loadedDetail(main);
        assertEquals("Fresh Hits", text(header(detail), R.id.txt_movie_name));
        ListView songs = (ListView) detail.getView().findViewById(R.id.list_playlist);
        assertEquals(View.GONE, header(detail).findViewById(R.id.btn_getinfo).getVisibility());
        assertEquals(4, songs.getCount());
        // The first page gives 4 rows, a header and three songs; one more page brings the count to
        // 6.
        dragEnds(songs);
        waitFor(() -> songs.getCount() == 6);
        dragEnds(songs); // lastpage "yes": no more pages
        // The detail screen's progress bar stays hidden, and the count stays at 6.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.rel_progressBar_playlist_detail).getVisibility());
        assertEquals(6, songs.getCount());
        // Rows: tap plays, the download icon offers the bitrates, the settings icon opens the drawer.
        songs.performItemClick(songRow(detail, 1), 1, 1);
        // Row 1 holds Neon Nights; tapping it queues the song and starts MusicServices.
        assertEquals("Neon Nights", MusicHelper.songQueue.get(MusicHelper.queueIndex).getTitle());
        assertEquals(MusicServices.class.getName(), startedService());

        songRow(detail, 1).findViewById(R.id.img_download).performClick();
        // The download icon opens a dialog whose list has one entry per bitrate, three here.
        AlertDialog download = dialog();
        assertTrue(download.isShowing());
        ListView kbps = (ListView) download.findViewById(R.id.listView);
        assertEquals(3, kbps.getAdapter().getCount());
        download.dismiss();

        songRow(detail, 2).findViewById(R.id.img_setting).performClick();
        // The settings icon fills the drawer header with the row's song, Rain Song in row 2, and
        // fills the drawer list with more than one option.
        assertEquals("Rain Song", PlaylistDetailFragment.headerTitle.getText().toString());
        assertTrue(PlaylistDetailFragment.drawerList.getAdapter().getCount() > 1);
    }

    @Test
    public void collectionShowsTheServerMessageAndRetriesAfterAFailure() {
        MainActivity main = startApp();
        homeList(main);
        // Opened directly through replaceFragment with id "99", which the server answers with a
        // failure whose message shows as a toast.
        new MusicHelper().replaceFragment(PlaylistDetailFragment.newInstance("99", "mood"), "SeeAll", main);
        shown(main);
        waitFor(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));

        int port = server.port();
        server.stop();
        // This time the server is stopped, so the request for "33" fails outright and the banner
        // shows.
        new MusicHelper().replaceFragment(PlaylistDetailFragment.newInstance("33", "mood"), "SeeAll", main);
        PlaylistDetailFragment detail = (PlaylistDetailFragment) shown(main);
        View banner = detail.getView().findViewById(R.id.try_again_internet);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);

        goOffline();
        detail.getView().findViewById(R.id.try_again_btn).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        goOnline();
        server = stubserver.MusicServer.start(port);
        detail.getView().findViewById(R.id.try_again_btn).performClick();
        loadedDetail(main);
        assertEquals(View.GONE, banner.getVisibility());
        // After the online retry, collection 33 loads as Calm.
        assertEquals("Calm", text(header(detail), R.id.txt_movie_name));
    }

    // ---- region dialog of the Home menu ----

    /** The region list the start's preferences reply stored, in the dialog of the Home menu. */
    private static AlertDialog openRegionDialog(MainActivity main) {
        // The dialog lists the regions the app stored from the start's preferences reply; three
        // must be stored before it is opened.
        waitFor(() -> MainActivity.databaseHelper.getRegions().size() == 3);
        // clickMenuItem goes through the activity's options menu, as a tap on the item would.
        shadowOf(main).clickMenuItem(R.id.region_data);
        idle();
        return dialog();
    }

    @Test
    public void regionChoiceReloadsHomeAndIsSentNextTime() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        // Holds the adapter from before the choice; a reload replaces it, which the wait below
        // detects.
        RecyclerView.Adapter before = home.getAdapter();
        AlertDialog dialog = openRegionDialog(main);
        ListView regions = dialog.getListView();
        assertEquals(3, regions.getAdapter().getCount());
        // Position 1 is Punjabi, and choosing it stores region_id "2".
        assertEquals("Punjabi", regions.getAdapter().getItem(1).toString());
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.getAdapter() != before);
        // Region 2 has one album only.
        assertEquals("Five Rivers", text(card(home, 2, R.id.child_grid_recyclerview), R.id.txt_song_desc));
        assertEquals("2", MainActivity.regionPrefs.getString("region_id", ""));

        // The next start asks for the same region.
        MusicHelper.homeList.clear();
        // A second start in the same test sends the saved region "2", so the album card is Five
        // Rivers again.
        MainActivity again = startApp();
        RecyclerView next = homeList(again);
        assertEquals("Five Rivers", text(card(next, 2, R.id.child_grid_recyclerview), R.id.txt_song_desc));
        // The dialog preselects position 1, which was saved with the choice.
        assertEquals(1, openRegionDialog(again).getListView().getCheckedItemPosition());
    }

    @Test
    public void regionCancelForgetsThePick() {
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        RecyclerView.Adapter before = home.getAdapter();
        AlertDialog dialog = openRegionDialog(main);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        // Cancel after picking position 1 discards the pick.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        dialog = openRegionDialog(main);
        // Reopened, the dialog has position 0 checked, since nothing was saved.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the unchanged position starts no reload: the progress bar is hidden, no region is
        // saved and the adapter is the same.
        assertEquals(View.GONE, MainActivity.horizontalProgress.getVisibility());
        assertEquals("", MainActivity.regionPrefs.getString("region_id", ""));
        assertEquals(before, home.getAdapter());
    }

    @Test
    public void regionOkWithoutAChangeOrOfflineKeepsHome() {
        // Stored before the start, as though a region had been chosen on an earlier run: id "2" at
        // dialog position 1.
        app.getSharedPreferences("Region", Context.MODE_PRIVATE).edit()
                .putString("region_id", "2").putString("dialog_position", "1").commit();
        MainActivity main = startApp();
        RecyclerView home = homeList(main);
        RecyclerView.Adapter before = home.getAdapter();

        AlertDialog dialog = openRegionDialog(main);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Picking the saved position 1 again and pressing OK changes nothing and shows no
        // progress.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, MainActivity.horizontalProgress.getVisibility());

        goOffline();
        dialog = openRegionDialog(main);
        // Offline, a new pick of position 2 shows the no-network notice and keeps both region "2"
        // and the old Home adapter.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(2), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, MainActivity.noNetworkText.getVisibility());
        assertEquals("2", MainActivity.regionPrefs.getString("region_id", ""));
        assertEquals(before, home.getAdapter());
    }
}
