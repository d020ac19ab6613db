package com.torvonor.app.SongsPKservice;

import com.torvonor.app.helper.MusicHelper;

/**
 * Runs 1 s after a prepare that found playlistPending set. It loads songs for pendingPlaylistId, creating the
 * helper if it has been cleared.
 */
class DelayedRefreshTask implements Runnable {
    final MusicServices service;

    DelayedRefreshTask(MusicServices musicServices) {
        service = musicServices;
    }

    @Override
    public void run() {
        if (service.playlistStore == null) service.playlistStore = new MusicHelper();
        service.playlistStore.loadSongsInBackground(MusicHelper.pendingPlaylistId,
                service.getApplicationContext());
    }
}
