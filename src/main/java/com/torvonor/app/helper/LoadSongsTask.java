/*
 * Background task that copies a playlist's songs into the queue: each song is written to the
 * database queue and, when that call returns false, also appended to the in-memory queue.
 * Afterwards, on the UI thread, it refreshes the queue screen, rebuilds the player pager adapter
 * and hides the horizontal progress bar.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.gettersetter.SongDetails;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.ui.ChangeSongPagerAdapter;

class LoadSongsTask extends AsyncTask {
    final MusicHelper owner;
    final String playlistId;
    final Context context;

    LoadSongsTask(final MusicHelper aboveOwner, final String aboveName, final Context aboveContext) {
        owner = aboveOwner;
        playlistId = aboveName;
        context = aboveContext;
    }

    /**
     * Runs off the UI thread, so it touches only the database and songQueue; all view changes wait
     * for onPostExecute.
     */
    @Override
    protected Object doInBackground(final Object[] objects) {
        //add the playlist's songs to the queue
        for (SongDetails item : MainActivity.databaseHelper.getPlaylistSongs(playlistId, context)) {
            //get the song info
            final String songId = item.getSongId();
            final String songName = item.getSongName();
            final String songPath = item.getSongPath();
            final String singer = item.getSinger();
            final String onOffline = item.getOnOffline();
            final String image = item.getImage();
            final String songMid = item.getSongMid();
            final String songType = item.getSongType();
            // The in-memory queue grows only when addToQueue returns false; a true result leaves
            // songQueue untouched for that song.
            final boolean isLineOfQueue = MainActivity.databaseHelper.addToQueue(songId, songName, image, songPath, singer, onOffline, songMid, songType);
            if (!isLineOfQueue) {
                //add to the in-memory queue
                MusicHelper.songQueue.add(new SongItem(songName, singer, songPath, image, songId, onOffline, songMid, songType));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        //refresh queuefragment
        QueueFragment.refreshQueue();
        // A new pager adapter is built and set, rather than the old one notified, after the queue
        // fragment has been refreshed.
        MainActivity.playerAdapter = new ChangeSongPagerAdapter(context);
        MainActivity.playerPager.setAdapter(MainActivity.playerAdapter);
        MainActivity.horizontalProgress.setVisibility(View.GONE);
        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
