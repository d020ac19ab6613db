/*
 * Click handler for the queue button. When a QueueFragment already fills the main content
 * container, it only collapses the sliding player panel. Otherwise it logs an analytics event,
 * replaces the content with a new QueueFragment through the activity's appState, and then
 * collapses the panel. Both paths reset MusicHelper.navPosition to 0.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class QueueButtonListener implements View.OnClickListener {
    final MainActivity mainActivity;

    QueueButtonListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

    }

    @Override
    public void onClick(View v) {
        // The instanceof check avoids placing a second queue screen over the one already shown.
        if (mainActivity.getSupportFragmentManager().findFragmentById(R.id.Fragment_content) instanceof QueueFragment) {
            MusicHelper.navPosition = 0;
            MainActivity.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            MusicHelper.navPosition = 0;
            /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
            MyApplication.getInstance(mainActivity.getApplicationContext()).trackEvent("main home screen category", "Action-click", "queue screen open");
            /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
            mainActivity.appState.replaceFragment(new QueueFragment(), "QueueFragment", mainActivity);
            // The panel collapses after the replace, so the queue is revealed once it has been
            // placed.
            MainActivity.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }
}
