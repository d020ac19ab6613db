/*
 * Redraws both the player pager and the queue list on the UI thread after the selected songs are
 * deleted.
 */
package com.torvonor.app.fragments;

import com.torvonor.app.activities.MainActivity;

class RefreshQueueRunnable implements Runnable {
    final DeleteSelectedConfirmListener parent;

    RefreshQueueRunnable(DeleteSelectedConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.playerAdapter.notifyDataSetChanged();
        QueueFragment.queueAdapter.notifyDataSetChanged();
    }
}
