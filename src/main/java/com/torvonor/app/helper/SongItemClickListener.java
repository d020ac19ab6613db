package com.torvonor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.PlaylistItem;

import java.util.List;

/**
 * When the user clicks a playlist item, add its songs to the queue, or remember the source
 * and show the progress bar until the music service is prepared
 */
class SongItemClickListener implements AdapterView.OnItemClickListener {
    final MusicHelper owner;
    final android.support.v7.app.AlertDialog dialog;
    final List songs;
    final Context context;
    final Activity activity;

    SongItemClickListener(final MusicHelper aboveOwner, final android.support.v7.app.AlertDialog alert, final List aboveSongs, final Context aboveContext, final Activity aboveActivity) {
        owner = aboveOwner;
        dialog = alert;
        songs = aboveSongs;
        context = aboveContext;
        activity = aboveActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // Dismissed first, so the list dialog closes whichever branch runs.
        dialog.dismiss();
        //get the playlist source
        final String source = ((PlaylistItem) songs.get(i)).getId();
        //if audio service is ready
        if (MusicServices.isPrepared) {
            // When resumeAfterQueueLoad is set and the player is stopped, the service is stopped and the flag
            // kept, so RefreshQueueRunnable restarts it after loading. If the player is playing,
            // the flag is cleared.
            if (MusicHelper.resumeAfterQueueLoad) {
                //if service not playing
                if (!MusicServices.isPlaying()) {
                    //stop the service
                    final Intent playIntent = new Intent(context, MusicServices.class);
                    context.stopService(playIntent);
                    MusicHelper.resumeAfterQueueLoad = true;
                } else //if player is playing
                    MusicHelper.resumeAfterQueueLoad = false;
            }
            //add the playlist's songs to the queue
            new AddPlaylistToQueueTask(SongItemClickListener.this, source).execute();
        } else {
            // The service is not prepared yet. Remember the source and show progress instead of
            // adding songs now.
            MusicHelper.playlistPending = true;
            MusicHelper.pendingPlaylistId = source;
            MainActivity.horizontalProgress.setVisibility(View.VISIBLE);
        }
    }

}
