package com.torvonor.app.helper;

import android.content.Intent;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.QueueFragment;

/**
 * Reloads the queue so the songs AddPlaylistToQueueTask stored appear. It also restarts the service if
 * SongItemClickListener stopped it for the load.
 */
class RefreshQueueRunnable implements Runnable{
    final AddPlaylistToQueueTask task;

    RefreshQueueRunnable(final AddPlaylistToQueueTask aboveTask) {
        task = aboveTask;
    }

    //refresh the queue after loading the playlist
    @Override
    public void run() {
        QueueFragment.refreshQueue();
        //load the queue
        MusicHelper.songQueue = MainActivity.databaseHelper.getQueueSongs(task.owner.context);
        //notify the adapter
        MainActivity.playerAdapter.notifyDataSetChanged();
        //resume the player if needed
        if (MusicHelper.resumeAfterQueueLoad) {
            final Intent playIntent = new Intent(task.owner.context, MusicServices.class);
            task.owner.context.startService(playIntent);
            // Cleared so a later load does not start the service again.
            MusicHelper.resumeAfterQueueLoad = false;

        }
    }
}
