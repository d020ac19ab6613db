package com.torvonor.app.helper;

import android.os.AsyncTask;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.SongDetails;

import java.util.List;

/**
 * Appends a playlist's songs to the stored queue in the background. songName holds the playlist
 * source, not a song title.
 */
class AddPlaylistToQueueTask extends AsyncTask {
    final SongItemClickListener owner;
    final String songName;

    AddPlaylistToQueueTask(final SongItemClickListener aboveOwner, final String aboveSongName) {
        owner = aboveOwner;
        songName = aboveSongName;
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        final List<SongDetails> songList = MainActivity.regionRepository.getPlaylistSongs(songName, owner.context);
        //add the playlist's songs to the queue
        for (SongDetails item : songList) {
            //get the song info
            final String songUrl = item.getSongId();
            final String songString = item.getSongName();
            final String picSmall = item.getSongPath();
            final String img = item.getSinger();
            final String desc = item.getOnOffline();
            final String album = item.getImage();
            final String singer = item.getSongMid();
            final String provide = item.getSongType();
            final boolean isLineOfQueue = MainActivity.regionRepository.addToQueue(songUrl, songString, album, picSmall, img, desc, singer, provide);
            if (!isLineOfQueue) {
            }
        }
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
