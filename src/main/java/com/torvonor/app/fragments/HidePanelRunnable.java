/*
 * Hides the sliding player panel. It is posted to the UI thread once deleting the selected songs
 * has left the queue empty.
 */
package com.torvonor.app.fragments;

import com.torvonor.app.activities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class HidePanelRunnable implements Runnable {
    final DeleteSelectedConfirmListener parent;

    HidePanelRunnable(DeleteSelectedConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }
}
