/*
 * Runnable that appends its song to the shared MusicHelper.songQueue and then hands the same song
 * to QueueFragment.addSong, so queue and fragment stay in step.
 */
package com.torvonor.app.helper;

import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.gettersetter.SongItem;

class AddToQueueRunnable implements Runnable {
    final MusicHelper owner;
    final SongItem song;

    AddToQueueRunnable(MusicHelper musicHelper, SongItem songItem) {
        this.owner = musicHelper;
        this.song = songItem;
    }

    @Override
    public void run() {
        MusicHelper.songQueue.add(this.song);
        QueueFragment.addSong(this.song);
    }
}
