/*
 * Reloads the shared play queue from the database and tells the player list adapter to redraw.
 * notifyDataSetChanged has to run on the main thread, so this task must be run there.
 */
package com.torvonor.app.fragments;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class SongsLoadTask implements Runnable {

    final PlaylistSongsFragment fragment;


    SongsLoadTask(PlaylistSongsFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void run() {

        MusicHelper.songQueue = MainActivity.databaseHelper.getQueueSongs(fragment.getContext());

        MainActivity.playerAdapter.notifyDataSetChanged();

    }

}
