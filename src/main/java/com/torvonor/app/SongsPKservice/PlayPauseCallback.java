/*
 * Handler callback installed as MusicHelper.playPauseHandler by each start command. The message
 * object is a string compared, ignoring case, with the play and pause string resources. Play
 * clears MusicHelper.autoPlay and starts the player; pause sets autoPlay, hides the footer
 * progress and pauses. Each also updates the RemoteControlClient state when the media session is
 * enabled. Any other string changes nothing but still rebuilds the notification and the play/pause
 * buttons, and without a player nothing happens at all.
 */
package com.torvonor.app.SongsPKservice;

import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class PlayPauseCallback implements Handler.Callback {
    final MusicServices service;

    PlayPauseCallback(MusicServices musicServices) {
        service = musicServices;
    }

    @Override
    public boolean handleMessage(Message message) {
        String data = (String) message.obj;
        try {
            if (MusicServices.mediaPlayer != null) {
                if (data.equalsIgnoreCase(service.getResources().getString(R.string.play))) {
                    MusicHelper.autoPlay = false;
                    if (MusicServices.mediaSessionEnabled)
                        service.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    MusicServices.mediaPlayer.start();
                } else if (data.equalsIgnoreCase(service.getResources().getString(R.string.pause))) {
                    MusicHelper.autoPlay = true;
                    MainActivity.hideFooterProgress();
                    if (MusicServices.mediaSessionEnabled)
                        service.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    MusicServices.mediaPlayer.pause();
                }
                service.updateNotification();
                MainActivity.updatePlayPauseButtons();
            }
        } catch (Exception e) {
            Log.d("Error ", "" + e.getMessage());
        }
        return false;
    }
}
