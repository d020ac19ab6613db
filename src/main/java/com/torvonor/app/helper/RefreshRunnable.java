/*
 * Runnable that tells MainActivity's shared playerAdapter that its data changed, so its list
 * redraws; the adapter must be touched on the UI thread, so run it there.
 */
package com.torvonor.app.helper;

import com.torvonor.app.activities.MainActivity;

class RefreshRunnable implements Runnable {
    final MusicHelper owner;

    RefreshRunnable(MusicHelper musicHelper) {
        this.owner = musicHelper;
    }

    @Override
    public void run() {
        MainActivity.playerAdapter.notifyDataSetChanged();
    }
}
