/*
 * AsyncTask created with a SongItemClickListener, whose context and activity it uses. onPreExecute
 * shows a progress dialog through the owner's activity. doInBackground reads the playlist's songs
 * from MainActivity.databaseHelper and adds each to the stored queue on the worker thread.
 * onPostExecute dismisses the dialog, resets navPosition and reloads the in-memory queue on the UI
 * thread.
 */
package com.torvonor.app.helper;

import android.os.AsyncTask;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.SongDetails;

import java.util.List;

/**
 * Appends a playlist's songs to the stored queue in the background.
 */
class AddPlaylistToQueueTask extends AsyncTask {
    final SongItemClickListener owner;
    /**
     * The id of the playlist whose songs are read; it is passed unchanged to getPlaylistSongs.
     */
    final String playlistId;

    AddPlaylistToQueueTask(final SongItemClickListener aboveOwner, final String abovePlaylistId) {
        owner = aboveOwner;
        playlistId = abovePlaylistId;
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        // Runs on the worker thread with the owner's context, so the database read stays off the
        // UI thread.
        final List<SongDetails> songList = MainActivity.databaseHelper.getPlaylistSongs(playlistId, owner.context);
        //add the playlist's songs to the queue
        for (SongDetails item : songList) {
            //get the song info
            final String songId = item.getSongId();
            final String songName = item.getSongName();
            final String songPath = item.getSongPath();
            final String singer = item.getSinger();
            final String onOffline = item.getOnOffline();
            final String image = item.getImage();
            final String songMid = item.getSongMid();
            final String songType = item.getSongType();
            // Each field is passed unchanged, so the song path becomes the queue link and
            // addToQueue applies its own duplicate check.
            final boolean isLineOfQueue = MainActivity.databaseHelper.addToQueue(songId, songName, image, songPath, singer, onOffline, songMid, songType);
            if (!isLineOfQueue) {
            }
        }
        // Returns null; onPostExecute does not use the result.
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        // onPreExecute runs on the UI thread, so runOnUiThread runs ShowProgressRunnable at once.
        // When activity was non-null, the dialog already exists here.
        MusicHelper.progressDialog.dismiss();
        //reset the navigation
        MusicHelper.navPosition = 0;
        // The in-memory queue is not updated per song above. RefreshQueueRunnable reloads it whole
        // from storage.
        if (owner.activity!=null) owner.activity.runOnUiThread(new RefreshQueueRunnable(AddPlaylistToQueueTask.this));
        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {
        //show loading dialog
        if (owner.activity!=null) owner.activity.runOnUiThread(new ShowProgressRunnable(AddPlaylistToQueueTask.this));
        super.onPreExecute();
    }


}
