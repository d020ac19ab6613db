/*
 * Moves playback to the previous queue entry through PlayerControls, passing the application
 * context rather than the activity.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.torvonor.app.control.PlayerControls;

/**
 * Player "previous" button.
 */
class PrevClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    PrevClickListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onClick(View v) {
        PlayerControls.previous(mainActivity.getApplicationContext());
    }
}
