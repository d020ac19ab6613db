package com.torvonor.app.helper;

import android.os.AsyncTask;

import com.torvonor.app.gettersetter.SongItem;

/**
 * Copies at most the first 200 queue songs. playlistName is the id returned by createPlaylist, not
 * the typed name.
 */
class AddToPlaylistTask extends AsyncTask {
    final CreatePlaylistFromQueueListener parent;
    final String playlistName;

    AddToPlaylistTask(final CreatePlaylistFromQueueListener aboveParent, final String aboveName) {
        parent = aboveParent;
        playlistName = aboveName;
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        //count the number of songs are added successfully
        int totalAdded = 0;
        //add the first 200 songs in queue to new playlist
        for (int i=0;i<MusicHelper.songQueue.size() && i< 200;i++) {
            final SongItem queueItem = MusicHelper.songQueue.get(i);
            // Each song passes along its own playlist id with its details.
            final String playlistId = queueItem.getType();
            boolean isAdded = MusicHelper.playlistStore.addToPlaylist(
                    playlistName, queueItem.getSongId(), queueItem.getOnOffline(), queueItem.getImage(),
                    queueItem.getLink(), queueItem.getArtist(), queueItem.getTitle(), queueItem.getMid(), playlistId
            );
            // Only songs that addSong accepts are counted. A 350-song queue stops after index 199.
            if (isAdded) totalAdded += 1;
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
    }
}
