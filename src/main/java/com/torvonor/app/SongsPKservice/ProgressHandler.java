/*
 * Handler class behind MusicServices.progressHandler. The percent uses integer division, so 45000
 * ms played of 180000 ms gives 25. A zero duration throws ArithmeticException, which is swallowed,
 * so no update is sent. Position times 100 stays within int only up to about 21.47 million ms.
 */
package com.torvonor.app.SongsPKservice;

import android.os.Handler;
import android.os.Message;

import com.torvonor.app.helper.MusicHelper;

/**
 * Sends position, duration and percent (as Integer[]) to MusicHelper.progressHandler, but only while playing.
 */
final class ProgressHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (MusicServices.mediaPlayer != null) {
            try {
                if (MusicServices.mediaPlayer.isPlaying()) {
                    int progress = (MusicServices.mediaPlayer.getCurrentPosition() * 100)/MusicServices.mediaPlayer.getDuration();
                    Integer[] timerParams = {MusicServices.mediaPlayer.getCurrentPosition(),
                            MusicServices.mediaPlayer.getDuration(),
                            progress};
                    MusicHelper.progressHandler.sendMessage(MusicHelper.progressHandler.obtainMessage(0, timerParams));
                }
            } catch (Exception e) {
            }
        }
    }
}
