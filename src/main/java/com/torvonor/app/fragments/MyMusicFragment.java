/*
 * Fragment that builds the four-row "my music" menu: local songs, songs in the download directory,
 * a directory entry and playlists. With storage read permission, it loads all local songs through
 * LoadSongsTask, counts those whose path contains the configured directory, and shows the rows
 * through a SongCardAdapter. Without permission it replaces itself with HomeFragment. Results are
 * kept in static fields (songs, songsDirectory, directorySongs, downloadedSongCount, callback) so
 * that MyMusicItemClickListener and other classes can read them after the view is built.
 */
package com.torvonor.app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.MusicItem;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.helper.OnDoneListener;
import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.ui.SongCardAdapter;

import java.util.ArrayList;
import java.util.List;


public class MyMusicFragment extends Fragment {

    final String storagePath = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Reset to 0 and counted again on every permitted onCreateView.
     */
    public static int downloadedSongCount = 0;
    private String audioExtension = ".mp3";
    ListView songsList;
    /**
     * The index order must match the positions that MyMusicItemClickListener switches on (0 local,
     * 1 downloads, 2 directory, 3 playlists).
     */
    String[] sectionTitles = {"Local MP3 Songs", "All Downloads", "My Directory songs", "My Playlists"};
    ArrayList<MusicItem> listItems;
    /**
     * Set in onCreateView, and created lazily by LoadSongsTask and the click listener if it is
     * still null.
     */
    MusicHelper appUtils;
    /**
     * Stays -1 until onCreateView checks the permission.
     */
    int permissionStatus = -1;
    /**
     * Null until the first permitted onCreateView. The row-0 click reads its size.
     */
    public static ArrayList<SongItem> songs;
    public static String songsDirectory;
    public static List<SongItem> directorySongs = new ArrayList<>();
    /**
     * Set through setCallback. A click on row 2 calls onDone on it, so it must be set before that
     * row is tapped.
     */
    static OnDoneListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        MyApplication.getInstance(getContext()).trackScreenView("In my music Screen");

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.mymusic_fragment, container, false);
        songsList = (ListView) view.findViewById(R.id.myusic_list);
        // Called only for the singleton; the returned instance is not kept.
        DownloadDatabase.getInstance(getContext());
        appUtils = new MusicHelper();

        permissionStatus = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {

                // execute().get() waits for the background load and returns its list, so the code
                // below runs with songs already filled.
                songs = new LoadSongsTask(MyMusicFragment.this, this.getContext()).execute().get();
                if (songs.size() > 0) {
                    Log.e("asyn size", "" + songs.size());
                }

                listItems = new ArrayList<MusicItem>();
                MusicItem localSongItem = new MusicItem();
                // The first song's album art becomes the row image; with no songs the row has no
                // image.
                if (songs.size() > 0) {
                    localSongItem.setImageUri(songs.get(0).getAlbumArtUri());
                }
                localSongItem.setTitle(sectionTitles[0]);
                localSongItem.setSubtitle(songs.size() + " Songs");

                listItems.add(localSongItem);
                SharedPreferences spref = getContext().getSharedPreferences("SettingsPref",
                        Context.MODE_PRIVATE);
                songsDirectory = spref.getString("DIR", "file://" + Environment.
                        getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.image_save_directory_path))
                        .replace("file:///", "");
                // Collect the songs stored in the configured download directory.
                directorySongs.clear();
                // The list and counter are reset together so that repeated view creation does not
                // add to old totals.
                downloadedSongCount = 0;

                for (SongItem localSong : songs) {
                    String songPath = localSong.getLink();
                    // This is a substring match, so songs in subfolders of the directory also
                    // count. Songs with a null link are skipped.
                    if (songPath != null && songPath.contains(songsDirectory)) {
                        downloadedSongCount++;
                        directorySongs.add(localSong);
                    }
                }

                MusicItem downloadSongItem = new MusicItem();
                downloadSongItem.setTitle(sectionTitles[1]);
                downloadSongItem.setSubtitle(downloadedSongCount + " Songs");
                listItems.add(downloadSongItem);


                MusicItem folderSongItem = new MusicItem();
                folderSongItem.setImageUri(null);
                folderSongItem.setTitle(sectionTitles[2]);
                folderSongItem.setSubtitle("");
                listItems.add(folderSongItem);

                MusicItem playlistSongItem = new MusicItem();
                playlistSongItem.setImageUri(null);
                playlistSongItem.setTitle(sectionTitles[3]);
                // The playlist count is read from MainActivity's database helper each time the
                // view is built.
                playlistSongItem.setSubtitle(MainActivity.databaseHelper.countPlaylists() + " Playlists");
                listItems.add(playlistSongItem);
                SongCardAdapter adapter = new SongCardAdapter(this.getContext(), listItems);
                songsList.setAdapter(adapter);
            } else {

                // Without permission, the screen is swapped for HomeFragment and no adapter is set
                // on the list.
                this.replaceFragment(new HomeFragment());


            }
        } catch (Exception e) {

            // Any failure is only printed. The view is still returned.
            e.printStackTrace();
        }

        // Attached after the try block, so the list gets a click listener on both the permitted
        // and the replaced path.
        songsList.setOnItemClickListener(new MyMusicItemClickListener(MyMusicFragment.this));


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MainActivity.setToolbarTitle("My Playlist");
        MusicHelper.adSpot = "My Playlist";
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static void setCallback(OnDoneListener callbac){
        callback = callbac;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the content of R.id.Fragment_content, with custom enter, exit and pop animations.
     * The transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment fragm) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);// for animation
        transaction.replace(R.id.Fragment_content, fragm);
        transaction.commit();
    }
}
