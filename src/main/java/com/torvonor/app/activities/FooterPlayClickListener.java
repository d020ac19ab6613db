/*
 * Toggles playback from the footer, choosing between the existing player and a fresh service start
 * based on MusicServices' static state.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.helper.MusicHelper;

/**
 * The footer play/pause button. A prepared player is paused or resumed through PlayerControls. Without a
 * player (service stopped, e.g. after a restart with a restored queue) the service is started and
 * plays songQueue[queueIndex]. While a song is still preparing a tap does nothing.
 */
class FooterPlayClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    FooterPlayClickListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onClick(View v) {
        if (MusicServices.mediaPlayer != null) {
            if (MusicServices.isPlaying()) {
                PlayerControls.pause(mainActivity.getApplicationContext());
            } else if (MusicServices.isPrepared) {
                PlayerControls.play(mainActivity.getApplicationContext());
            }
        } else if (MusicHelper.songQueue.size() > 0) {
            MusicHelper.autoPlay = false;
            MusicHelper.startMusicService(mainActivity.getApplicationContext(), mainActivity);
        }
    }
}
