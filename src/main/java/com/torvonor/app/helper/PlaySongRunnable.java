package com.torvonor.app.helper;

import android.content.Context;
import android.content.Intent;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Plays the first queue entry whose name equals songName. If no entry matches, nothing happens.
 */
class PlaySongRunnable implements Runnable {
    final MusicHelper owner;
    final Context context;
    final String songName;

    PlaySongRunnable(final MusicHelper aboveOwner, final Context aboveContext, final String aboveSong) {
        owner = aboveOwner;
        context = aboveContext;
        songName = aboveSong;
    }

    @Override
    public void run() {
        // With the service running, jump straight to the found index. Otherwise store the index in
        // queueIndex before starting the service.
        if (MusicHelper.isServiceRunning(MusicServices.class.getName(), context)) {
            //if service is running and song is in queue, play the song
            for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
                if (MusicHelper.songQueue.get(j).getLink().equals(songName)) {
                    // The match only plays when playerHandler exists, but the loop still stops at
                    // the first match.
                    if (MusicHelper.playerHandler != null) PlayerControls.playAt(context, j);
                    break;
                }
            }
        } else { //if service is not running
            for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
                // Duplicate names resolve to the earliest position in the queue.
                if (MusicHelper.songQueue.get(j).getLink().equals(songName)) {
                    //set the queue index the initial song clicked
                    MusicHelper.queueIndex = j;
                    //start the service with autoplay disabled
                    MusicHelper.autoPlay = false;
                    final Intent playIntent = new Intent(context, MusicServices.class);
                    context.startService(playIntent);
                    //collapse the sliding panel
                    MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    break;
                }
            }
        }
    }
}
