/*
 * Lists either downloaded or local songs taken from MyMusicFragment's static lists. The list
 * header shows a blurred banner and a song count, and a side drawer exposes its header views
 * statically. onCreateView checks the read-storage permission; if granted, it builds the header
 * and drawer and wires the scan, play-all and item-click listeners, otherwise it swaps in
 * HomeFragment. onActivityCreated then chooses the list by the "type" argument and sets the
 * adapter. Any exception there cancels a notification and falls back to HomeFragment.
 */
package com.torvonor.app.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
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

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.LocalSongsAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

public class LocalSongsFragment extends Fragment {

    ListView songList;
    ImageView bannerImage;
    TextView headerTitle;
    MusicHelper appState;
    TextView songCountText;
    LocalSongsAdapter localAdapter;
    /**
     * Shared with the listeners; it refers to one of MyMusicFragment's static lists, not a copy of
     * it.
     */
    List<SongItem> songs;
    /**
     * These drawer header views are static and reassigned each time onCreateView runs with the
     * permission granted.
     */
    public static ImageView headerImage;
    public static TextView drawerTitle;
    public static TextView drawerSubtitle;
    Button scanButton, playAllButton;
    /**
     * Holds -1 until onCreateView stores the result of the permission check.
     */
    int permissionState = -1;
    private ProgressBar progressBar;
    String type;
    Context context;
    /**
     * Registered as the drawer listener in onCreateView.
     */
    public static android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    public static DrawerLayout drawerLayout;
    public static ListView drawerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getContext already returns the host here, because onCreate runs after the fragment is
        // attached.
        context = getContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * An instance method, so an existing fragment is needed to call it. It returns a new fragment
     * carrying the "type" argument that onActivityCreated reads.
     */
    public Fragment newInstance(String type) {
        context = getContext();
        Fragment fragment = new LocalSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {
            context = getContext();
            type = getArguments().getString("type", "");

            // Matched ignoring case. "download" also sets the header title; "local" leaves the
            // title as laid out.
            if (type.equalsIgnoreCase("download")) {
                songs = MyMusicFragment.directorySongs;
                MainActivity.setToolbarTitle("Downloaded Songs");
                MusicHelper.adSpot = "Downloaded Songs";
                // If the permission was denied, songCountText was never found and is null. The
                // call then throws, and the catch block below falls back to HomeFragment.
                songCountText.setText(songs.size() + " songs");
                headerTitle.setText("Downloaded Songs");

            } else if (type.equalsIgnoreCase("local")) {
                songs = MyMusicFragment.songs;
                MainActivity.setToolbarTitle("Local Mp3 Songs");
                MusicHelper.adSpot = "Local Mp3 Songs";
                songCountText.setText(songs.size() + " songs");

            }

            // For any other type, songs keeps the local list assigned in onCreateView.
            if (songs.size() > 0) {
                localAdapter = new LocalSongsAdapter(context, songs, getActivity());
                songList.setAdapter(localAdapter);

                // A random song's image, blurred with radius 25 and sampling 1, becomes the
                // banner; an empty image string leaves the banner unchanged.
                SongItem songItem = songs.get(pickRandomIndex());
                if (!songItem.getImage().equals("")) {
                    Picasso.with(context).load(songItem.getImage()).placeholder(R.drawable.placeholder).transform(new jp.wasabeef.picasso.transformations.BlurTransformation(context, 25, 1)).error(R.drawable.placeholder).into(bannerImage);
                }
            }
        } catch (Exception ex) {
            // Creates the service's notification manager if it has none yet, then cancels
            // notification 1080 before going to the home screen.
            if (MusicServices.notificationManager == null) {
                MusicServices.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            MusicServices.notificationManager.cancel(1080);
            showFragment(new HomeFragment());
            ex.printStackTrace();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        MyApplication.getInstance(getContext()).trackScreenView("In Local Songs Screen");
        View view = inflater.inflate(R.layout.localsongs_list, container, false);
        context = getContext();
        songList = (ListView) view.findViewById(R.id.localsongs_list);
        // The permission is only checked, never requested. Without it the inflated view is still
        // returned, but this fragment is replaced by HomeFragment.
        permissionState = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        appState = new MusicHelper();

        if (permissionState == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Defaults to the local list; onActivityCreated may switch it to the downloaded one.
            songs = MyMusicFragment.songs;

            drawerLayout = (DrawerLayout) view.findViewById(R.id.localsongs_drawer_layout);
            drawerList = (ListView) view.findViewById(R.id.localsongs_drawer_list);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_localsongs);
            int width = getResources().getDisplayMetrics().widthPixels;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();
            // The drawer takes eight ninths of the screen width; e.g. 1080 px gives 1080 - 120 =
            // 960 px.
            params.width = width - (width / 9);
            drawerList.setLayoutParams(params);
            drawerLayout.setDrawerListener(drawerToggle);


            // Inflated against songList without attaching, so it gets list layout params before
            // addHeaderView adds it.
            ViewGroup contentHeader = (ViewGroup) inflater.inflate(R.layout.localsongs_list_header, songList, false);
            bannerImage = (ImageView) contentHeader.findViewById(R.id.img_locasongs_header_banner);
            headerTitle = (TextView) contentHeader.findViewById(R.id.txt_local_songs_header);
            songCountText = (TextView) contentHeader.findViewById(R.id.txt_total_local_songs);
            scanButton = (Button) contentHeader.findViewById(R.id.btn_start_scan);
            // The scan button is hidden, so ScanClickListener runs only if something shows the
            // button again.
            scanButton.setVisibility(View.GONE);
            playAllButton = (Button) contentHeader.findViewById(R.id.btn_play_all);
            // Added as a non-selectable header, which shifts every item position by one.
            songList.addHeaderView(contentHeader, null, false);

            // Drawer header
            ViewGroup drawerContentHeader = (ViewGroup) inflater.inflate(R.layout.playlist_drawer_header, drawerList, false);

            headerImage = (ImageView) drawerContentHeader.findViewById(R.id.img_playlist_drawer_header);
            drawerTitle = (TextView) drawerContentHeader.findViewById(R.id.txt_playlist_drawer_header_title);
            drawerSubtitle = (TextView) drawerContentHeader.findViewById(R.id.txt_playlist_drawer_header_subtitle);
            drawerList.addHeaderView(drawerContentHeader, null, false);

            scanButton.setOnClickListener(new ScanClickListener(this));
            songList.setOnItemClickListener(new LocalSongItemClickListener(this));
            playAllButton.setOnClickListener(new PlayAllClickListener(this));

        } else {

            showFragment(new HomeFragment());
        }

        return view;
    }

    /**
     * Any index of the list, the last one included; a single song returns 0 directly. Callers must
     * make sure the list is not empty, because nextInt(0) throws.
     */
    public int pickRandomIndex() {
        Random randomNo = new Random();
        if (songs.size() == 1) {
            return 0;
        }
        return randomNo.nextInt(songs.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Replaces the content of Fragment_content, using slide animations for enter, exit and their
     * reverse. The transaction is not added to the back stack, and commit only schedules the
     * change. getActivity must not be null at this point.
     */
    public void showFragment(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.Fragment_content, fragment);
        ft.commit();
    }
}
