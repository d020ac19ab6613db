/*
 * Timer task that, on each run, posts an empty message with what 0 to the shared
 * MusicServices.progressHandler.
 */
package com.torvonor.app.SongsPKservice;

import java.util.TimerTask;

public class MessageTimerTask extends TimerTask {
    @Override
    public void run() {
        MusicServices.progressHandler.sendEmptyMessage(0);
    }
}
