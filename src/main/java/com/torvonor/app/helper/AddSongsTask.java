/*
 * Background task that walks MusicHelper.songQueue from the start and adds its songs, up to 200,
 * to the playlist whose id it was built with, passing each SongItem's fields to
 * playlistStore.addToPlaylist.
 */
package com.torvonor.app.helper;

import android.os.AsyncTask;

import com.torvonor.app.gettersetter.SongItem;

final class AddSongsTask extends AsyncTask {
    final String playlistId;

    AddSongsTask(String string) {
        this.playlistId = string;
    }

    @Override
    protected Object doInBackground(Object[] anArray) {
        int adCounter = 0;
        for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
            // at most the first 200 queued songs are added
            if (i >= 200) break;
            SongItem s = MusicHelper.songQueue.get(i);
            String songType = s.getType();
            if (!MusicHelper.playlistStore.addToPlaylist(this.playlistId, s.getSongId(), s.getOnOffline(), s.getImage(), s.getLink(), s.getArtist(), s.getTitle(), s.getMid(), songType)) {
                ++adCounter;
                continue;
            }
            ++adCounter;
        }
        // The task yields no result; onPostExecute only calls the base method.
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
    }
}
