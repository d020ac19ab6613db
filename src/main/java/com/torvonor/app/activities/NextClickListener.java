/*
 * Advances playback to the next queue entry through PlayerControls, passing the application
 * context rather than the activity.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.torvonor.app.control.PlayerControls;

/**
 * Player "next" button.
 */
class NextClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    NextClickListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onClick(View v) {
        PlayerControls.next(mainActivity.getApplicationContext());
    }
}
