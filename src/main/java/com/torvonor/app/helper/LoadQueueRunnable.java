/*
 * Runnable that replaces the in-memory song queue with the queue stored in the database, then
 * tells the shared player adapter its data changed.
 */
package com.torvonor.app.helper;

import android.content.Context;

import com.torvonor.app.activities.MainActivity;

class LoadQueueRunnable implements Runnable {
    final MusicHelper owner;
    final Context context;

    LoadQueueRunnable(final MusicHelper aboveOwner, final Context aboveContext) {
        owner = aboveOwner;
        context = aboveContext;
    }

    @Override
    public void run() {
        //load queue here
        MusicHelper.songQueue = MainActivity.databaseHelper.getQueueSongs(context);
        //notify adapter
        MainActivity.playerAdapter.notifyDataSetChanged();
    }
}
