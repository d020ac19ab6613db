package com.torvonor.app.helper;

import android.os.AsyncTask;

import com.torvonor.app.gettersetter.SongItem;

/**
 * Copies at most the first 200 queue songs into the playlist whose id insertPlaylist returned.
 */
class AddToPlaylistTask extends AsyncTask {
    final CreatePlaylistFromQueueListener parent;
    final String playlistId;

    AddToPlaylistTask(final CreatePlaylistFromQueueListener aboveParent, final String aboveName) {
        parent = aboveParent;
        playlistId = aboveName;
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        //count the number of songs are added successfully
        int totalAdded = 0;
        //add the first 200 songs in queue to new playlist
        for (int i=0;i<MusicHelper.songQueue.size() && i< 200;i++) {
            final SongItem queueItem = MusicHelper.songQueue.get(i);
            // Each song passes along its own type with its details.
            final String songType = queueItem.getType();
            boolean isAdded = MusicHelper.playlistStore.addToPlaylist(
                    playlistId, queueItem.getSongId(), queueItem.getOnOffline(), queueItem.getImage(),
                    queueItem.getLink(), queueItem.getArtist(), queueItem.getTitle(), queueItem.getMid(), songType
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
