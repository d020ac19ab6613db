/*
 * Posted by playSong half a second after a song starts preparing. It refreshes the footer, resets
 * the player progress and rebuilds the notification.
 */
package com.torvonor.app.SongsPKservice;

import com.torvonor.app.activities.MainActivity;

class UiRefreshTask implements Runnable {
    final MusicServices service;

    UiRefreshTask(MusicServices musicServices) {
        service = musicServices;
    }

    @Override
    public void run() {
        MainActivity.updateFooter();
        MainActivity.resetPlayerProgress();
        service.updateNotification();
    }
}
