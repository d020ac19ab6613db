/*
 * Fragment listing the songs of one playlist. newInstance stores the playlist id and name as
 * arguments. onCreateView inflates the list, the drawer and a header banner and attaches the item,
 * play-all, scan and multi-choice listeners. onActivityCreated then reads the arguments, loads the
 * songs from MainActivity.databaseHelper, sets the adapter and blurs a random song's image into
 * the banner. playAll queues every song and starts playback from the first one. The song attribute
 * fields are shared scratch state, written by playAll and PlaylistSongItemClickListener before
 * each addToQueue call.
 */
package com.torvonor.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.PlaylistSongsAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.util.List;
import java.util.Random;

public class PlaylistSongsFragment extends android.support.v4.app.Fragment {

    private ProgressBar progressBar;
    ListView songsList;
    ImageView bannerImage;
    TextView headerTitle, totalSongsText;
    Button startScanButton, playAllButton;

    SparseBooleanArray checkedItems;

    PlaylistSongsAdapter songsAdapter;

    /**
     * Null until onActivityCreated. The item click listener and playAll both read it.
     */
    List<SongItem> playlistSongs;
    String playlistId, playlistName;
    SongItem currentSong;

    // Song attributes
    String songPath = "";
    String songArtist = "";
    String songTitle = "";
    String songId = "";
    String songImage = "";
    String songFlag = "";
    String songMid = "";
    String songType = "";

    // Drawer
    public static ActionBarDrawerToggle drawerToggle;
    /**
     * These are static, so each onCreateView overwrites them with the newest instance's drawer
     * views.
     */
    public static DrawerLayout drawerLayout;
    public static ListView drawerList;
    public static ImageView drawerHeaderImage;
    public static TextView drawerTitle, drawerSubtitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a new fragment and does not use the receiver's state. The keys "Id" and "name" must
     * match the reads in onActivityCreated.
     */
    public Fragment newInstance(String id, String name) {
        Fragment fragment = new PlaylistSongsFragment();
        Bundle args = new Bundle();
        args.putString("Id", id);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        MainActivity.setToolbarTitle("My Playlist Songs");
        MusicHelper.adSpot = "My Playlist Songs";

        // A missing id gives "" and a missing name gives "Playlist Songs". headerTitle is already
        // bound, because onCreateView runs before this callback.
        playlistId = getArguments().getString("Id", "");
        playlistName = getArguments().getString("name", "Playlist Songs");
        headerTitle.setText(playlistName);

        super.onActivityCreated(savedInstanceState);

        // Set the songs list adapter

        playlistSongs = MainActivity.databaseHelper.getPlaylistItems(playlistId, getContext());

        // The adapter, choice mode and banner are set only when there is at least one song, which
        // also keeps randomIndex from calling nextInt(0).
        if (playlistSongs.size() > 0) {
            songsAdapter = new PlaylistSongsAdapter(getContext(), playlistSongs, getActivity());
            songsList.setAdapter(songsAdapter);
            // Modal multiple choice lets a long press start the action mode handled by
            // SongActionModeListener.
            songsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            SongItem currentSong = playlistSongs.get(randomIndex());
            // A song with an empty image leaves the banner as it is in the layout.
            if (!currentSong.getImage().equals("")) {
                // The placeholder is shown while the image loads and on error; the blur uses
                // radius 25 and sampling 1.
                Picasso.with(getContext()).load(currentSong.getImage()).placeholder(R.drawable.placeholder)
                        .transform(new BlurTransformation(getContext(), 25, 1))
                        .error(R.drawable.placeholder).into(bannerImage);
            }
        }
        // Runs for empty playlists too, which shows "0 songs".
        totalSongsText.setText(playlistSongs.size() + " songs");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        setHasOptionsMenu(true);
        MyApplication.getInstance(getContext()).trackScreenView("In my playlists songs Screen");
        View v = inflater.inflate(R.layout.localsongs_list, container, false);
        songsList = (ListView) v.findViewById(R.id.localsongs_list);
        drawerLayout = (DrawerLayout) v.findViewById(R.id.localsongs_drawer_layout);
        drawerList = (ListView) v.findViewById(R.id.localsongs_drawer_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar_localsongs);

        int devicewidth = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();
        // The drawer is the screen width minus one ninth, using integer division. For example,
        // 1080 px gives 1080 - 120 = 960 px.
        params.width = devicewidth - (devicewidth / 9);
        drawerList.setLayoutParams(params);
        drawerLayout.setDrawerListener(drawerToggle);



        // Banner related attributes.
        ViewGroup banner = (ViewGroup) inflater.inflate(R.layout.localsongs_list_header, songsList, false);
        bannerImage = (ImageView) banner.findViewById(R.id.img_locasongs_header_banner);
        headerTitle = (TextView) banner.findViewById(R.id.txt_local_songs_header);
        totalSongsText = (TextView) banner.findViewById(R.id.txt_total_local_songs);
        startScanButton = (Button) banner.findViewById(R.id.btn_start_scan);
        playAllButton = (Button) banner.findViewById(R.id.btn_play_all);
        // The banner is added as a header with no data and is not selectable.
        songsList.addHeaderView(banner, null, false);
        // The scan button is hidden, although its listener is still attached below.
        startScanButton.setVisibility(View.GONE);

        // LocalSongsFragment.drawerList serves only as the parent for layout params (attachToRoot
        // is false). The header is added to this fragment's drawer list.
        ViewGroup handle = (ViewGroup) inflater.inflate(R.layout.playlist_drawer_header, LocalSongsFragment.drawerList, false);
        drawerHeaderImage = (ImageView) handle.findViewById(R.id.img_playlist_drawer_header);
        drawerTitle = (TextView) handle.findViewById(R.id.txt_playlist_drawer_header_title);
        drawerSubtitle = (TextView) handle.findViewById(R.id.txt_playlist_drawer_header_subtitle);
        drawerList.addHeaderView(handle, null, false);

        // Call the listeners here
        playAllButton.setOnClickListener(new PlaylistSongsPlayAllListener(PlaylistSongsFragment.this));

        startScanButton.setOnClickListener(new StartScanClickListener(PlaylistSongsFragment.this));

        songsList.setOnItemClickListener(new PlaylistSongItemClickListener(PlaylistSongsFragment.this));

        songsList.setMultiChoiceModeListener(new SongActionModeListener(PlaylistSongsFragment.this));


        return v;
    }

    /**
     * Returns an index from 0 to size - 1, or 0 for a single song. For example, 5 songs give 0 to
     * 4. The list must be non-empty, because nextInt rejects a bound of 0.
     */
    public int randomIndex() {

        Random r = new Random();
        return playlistSongs.size() == 1 ? 0 : r.nextInt(playlistSongs.size());
    }

    final void playAll() {

        if (playlistSongs.isEmpty())
            return;
        // The first song's path is saved before the loop, because the loop overwrites songPath
        // with each song in turn.
        String firstSongPath = playlistSongs.get(0).getLink();
        for (int i = 0; i < playlistSongs.size(); i++) {

            SongItem currentSong = playlistSongs.get(i);
            songId = currentSong.getSongId();
            songMid = currentSong.getMid();
            songPath = currentSong.getLink();
            songImage = currentSong.getImage().toString();
            songArtist = currentSong.getArtist();
            songTitle = currentSong.getTitle();
            songType = currentSong.getType();

            if (currentSong.getOnOffline().equals("0"))
                songFlag = "0";
            else
                songFlag = "1";

            // Each song goes through addToQueue with the same argument order as the item click
            // listener.
            if (!MainActivity.databaseHelper.addToQueue(songId, songTitle, songImage, songPath, songArtist, songFlag, songMid, songType)) {
            }
        }
        // SongsLoadTask runs on the UI thread only while the fragment is attached to an activity.
        final Activity activity = getActivity();
        if(activity != null)
            activity.runOnUiThread(new SongsLoadTask(PlaylistSongsFragment.this));
        // The toast is shown whether or not playback starts below.
        Toast.makeText(getContext(), R.string.songs_add_to_queue, Toast.LENGTH_SHORT).show();

        // If the service is not running, queueIndex is set to the first queue entry matching the
        // playlist's first song, and then the service is started.
        if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), getContext())) {
            for (int index = 0; index < MusicHelper.songQueue.size(); index++) {
                if (MusicHelper.songQueue.get(index).getLink().equals(firstSongPath)) {
                    MusicHelper.queueIndex = index;
                    break;
                }
            }
            MusicHelper.autoPlay = false;
            MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            Intent intent = new Intent(getContext(), MusicServices.class);
            getContext().startService(intent);
        } else {
            // Service already running: jump to the playlist's first song in the queue.
            for (int index = 0; index < MusicHelper.songQueue.size(); index++) {
                if (MusicHelper.songQueue.get(index).getLink().equals(firstSongPath)) {
                    // Without a player handler, nothing plays and queueIndex is left unchanged.
                    if (MusicHelper.playerHandler != null) {
                        MusicHelper.queueIndex = index;
                        PlayerControls.playAt(getContext(), index);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void updateSongCount() {
        // The count is read again from the database instead of from playlistSongs, so it reflects
        // songs changed since the list was loaded.
        totalSongsText.setText(MainActivity.databaseHelper.countPlaylistSongs(playlistId) + " songs");
    }
}
