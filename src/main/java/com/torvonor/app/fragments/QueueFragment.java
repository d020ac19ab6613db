/*
 * Shows the play queue as a multi-select list, with buttons to add the queue to a playlist, queue
 * songs from a playlist and clear it, plus a side drawer. Most of its state is static, so the
 * listener classes, QueueHandler and outside callers of addSong and refreshQueue can reach it
 * without a fragment reference. onCreateView must run first: it builds the views, sets appContext
 * and activity, and attaches every listener. onActivityCreated then loads the stored queue, builds
 * queueAdapter and registers QueueHandler as MusicHelper.timerHandler. playSelected and
 * saveQueuePosition are the two ways the delete flow applies a new queueIndex.
 */
package com.torvonor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.QueueListAdapter;

import java.util.ArrayList;
import java.util.List;

public class QueueFragment extends Fragment {

    /**
     * Shared adapter that onActivityCreated and refreshQueue replace; the listeners always read it
     * through this field.
     */
    static QueueListAdapter queueAdapter;
    public static List<SongItem> queueList;
    /**
     * Set in onCreateView; addSong and refreshQueue do nothing while it is null.
     */
    static Context appContext;
    static ListView queueListView;
    Button addToPlaylistButton, queueFromPlaylistButton, clearAllButton;
    static Activity activity;
    /**
     * getId value of the song at queueIndex; the delete flow uses it to find the playing song
     * again after rows shift.
     */
    public static int currentSongId;
    public static DrawerLayout drawerLayout;
    public static ActionBarDrawerToggle drawerToggle;
    public static ImageView drawerHeaderImage;
    public static TextView drawerHeaderTitle, drawerHeaderSubtitle;
    public static ListView drawerList;
    /**
     * Song currently being removed by the delete flow.
     */
    SongItem pendingSong;
    MusicHelper playback;
    Handler handler = new Handler();
    /**
     * Positions chosen in selection mode, captured when delete is tapped.
     */
    SparseBooleanArray checkedItems;
    /**
     * getId value of the playing song when it was among the deleted ones; zero means it was not.
     */
    int deletedCurrentId = 0;
    /**
     * Last action mode seen, kept so that clearing the queue can finish it.
     */
    ActionMode actionMode;
    SharedPreferences prefs;
    /**
     * Editor shared with the listeners, which write or wipe the saved song number through it; each
     * change is committed straight away.
     */
    SharedPreferences.Editor prefsEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyApplication.getInstance(getContext()).trackScreenView("In queue Screen");
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.queue_fragment, container, false);
        queueListView = (ListView) view.findViewById(R.id.queue_list);
        // Multiple-modal choice mode is what starts the action mode handled by
        // QueueMultiChoiceListener when a row is long-pressed.
        queueListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        playback = new MusicHelper();

        addToPlaylistButton = (Button) view.findViewById(R.id.btn_add_to_playlist);
        queueFromPlaylistButton = (Button) view.findViewById(R.id.btn_queue_from_playlist);
        clearAllButton = (Button) view.findViewById(R.id.btn_clearall);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.queuelist_drawer_layout);
        drawerList = (ListView) view.findViewById(R.id.queue_drawer_list);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.drawable.ic_action_overflow, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int iPixelWidth = dm.widthPixels;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();
        // The drawer takes six sevenths of the screen width; for example 1080 - 1080 / 7 = 1080 -
        // 154 = 926 pixels.
        lp.width = iPixelWidth - (iPixelWidth / 7);
        drawerList.setLayoutParams(lp);
        drawerLayout.setDrawerListener(drawerToggle);
        ViewGroup drawerHeader = (ViewGroup) inflater.inflate(R.layout.playlist_drawer_header, drawerList, false);
        drawerHeaderImage = (ImageView) drawerHeader.findViewById(R.id.img_playlist_drawer_header);
        drawerHeaderTitle = (TextView) drawerHeader.findViewById(R.id.txt_playlist_drawer_header_title);
        drawerHeaderSubtitle = (TextView) drawerHeader.findViewById(R.id.txt_playlist_drawer_header_subtitle);
        // The header is added as non-selectable and takes position 0, which moves the drawer's
        // list items down by one.
        drawerList.addHeaderView(drawerHeader, null, false);


        prefs = getContext().getSharedPreferences(MusicHelper.lastSongKey, Context.MODE_APPEND);
        prefsEditor = prefs.edit();

        // A list exists before the database load, so addSong has something to append to.
        queueList = new ArrayList<>();
        appContext = getContext();
        activity = getActivity();

        addToPlaylistButton.setOnClickListener(new AddToPlaylistClickListener(this));

        queueFromPlaylistButton.setOnClickListener(new QueueFromPlaylistClickListener(this));

        queueListView.setOnItemClickListener(new QueueItemClickListener(this));

        clearAllButton.setOnClickListener(new ClearQueueClickListener(this));

        queueListView.setMultiChoiceModeListener(new QueueMultiChoiceListener(this));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MainActivity.setToolbarTitle("Queue");
        MusicHelper.adSpot = "Queue";
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (appContext != null) {
            // The queue is reloaded from the repository each time. The adapter is built even for
            // an empty queue, so songs added later reach this list.
            queueList = MainActivity.databaseHelper.getQueueSongs(appContext);

        }
        queueAdapter = new QueueListAdapter(getActivity().getApplicationContext(), queueList, getActivity());
        queueListView.setAdapter(queueAdapter);
        if (queueList != null && queueList.size() > 0) {

            // Remembers the getId value at queueIndex and scrolls the list to that row.
            currentSongId = queueList.get(MusicHelper.queueIndex).getId();
            queueListView.setSelection(MusicHelper.queueIndex);
        }
        // The handler refreshes the list whenever it receives a "yes" message.
        MusicHelper.timerHandler = new QueueHandler(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Acts only when queueIndex lies inside songQueue. It jumps to the index if the service is
     * playing, otherwise it stops the service and resets the footer and progress.
     */
    public void playSelected() {
        // With three songs, indexes 0 to 2 pass and an index of 3 or more is ignored.
        if (MusicHelper.queueIndex < MusicHelper.songQueue.size()) {
            prefsEditor.putString(MusicHelper.songNumberKey, "" + MusicHelper.queueIndex);
            prefsEditor.commit();

            // Only a service that is playing jumps straight to the index. A paused or absent
            // service is stopped, and the footer and progress are reset.
            if (MusicHelper.isServiceRunning(MusicServices.class.getName(), appContext)) {
                if (MusicServices.isPlaying())
                    PlayerControls.playAt(appContext, MusicHelper.queueIndex);
                else {
                    Intent intent = new Intent(appContext, MusicServices.class);
                    appContext.stopService(intent);
                    MainActivity.updateFooter();
                    MainActivity.resetPlayerProgress();
                }
            } else {
                Intent intent = new Intent(appContext, MusicServices.class);
                appContext.stopService(intent);
                MainActivity.updateFooter();
                MainActivity.resetPlayerProgress();

            }
        }
    }


    /**
     * Acts only below the last index of songQueue. It only persists the index and refreshes the
     * footer, leaving playback as it is.
     */
    public void saveQueuePosition() {
        // With five songs, indexes 0 to 3 are saved, while index 4, the last song, is not.
        if (MusicHelper.queueIndex < MusicHelper.songQueue.size() - 1) {
            prefsEditor.putString(MusicHelper.songNumberKey, "" + MusicHelper.queueIndex);
            prefsEditor.commit();
            MainActivity.updateFooter();
        }
    }


    /**
     * Rebuilds the list from the database with a new adapter instead of notifying the old one. It
     * does nothing until onCreateView has set appContext.
     */
    public static void refreshQueue() {
        if (appContext != null) {
            queueList = MainActivity.databaseHelper.getQueueSongs(appContext);
            queueAdapter = new QueueListAdapter(appContext.getApplicationContext(), queueList, activity);

            queueListView.setAdapter(queueAdapter);
        }

    }

    /**
     * Appends to the list on screen and redraws it, without touching the database.
     */
    public static void addSong(SongItem song) {
        if (appContext != null) {
            queueList.add(song);
            queueAdapter.notifyDataSetChanged();

        }

    }


}
