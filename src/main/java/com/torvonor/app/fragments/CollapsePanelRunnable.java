/*
 * Collapses the sliding player panel. A queue item click posts it to the UI thread when the
 * playback service was not yet running.
 */
package com.torvonor.app.fragments;

import com.torvonor.app.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class CollapsePanelRunnable implements Runnable {
    final QueueItemClickListener parent;

    CollapsePanelRunnable(QueueItemClickListener parent1) {
        parent = parent1;
    }

    @Override
    public void run() {
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
