/*
 * Main-thread handler that receives playback timing messages and updates MainActivity's static
 * footer, start and end time labels and its seek bar.
 */
package com.torvonor.app.activities;

import android.os.Handler;
import android.os.Message;

import com.torvonor.app.helper.MusicHelper;

class ProgressHandler extends Handler {
    final MainActivity mainActivity;

    ProgressHandler(MainActivity MainActivity1) {
        mainActivity = MainActivity1;

    }

    @Override
    public void handleMessage(Message message) {
        // message.obj must be an Integer array with at least three entries: [0] the position shown
        // in the footer and start labels, [1] the value for the end label, both formatted by
        // MusicHelper.formatDuration, and [2] the new seek bar progress.
        Integer[] time = (Integer[]) message.obj;
        MainActivity.footerTimeText.setText(MusicHelper.formatDuration(time[0].intValue()));
        MainActivity.startTimeText.setText(MusicHelper.formatDuration(time[0].intValue()));
        MainActivity.endTimeText.setText(MusicHelper.formatDuration(time[1].intValue()));
        // The old progress is saved before any update so it can be compared with the new value.
        MainActivity.lastSeekProgress = MainActivity.seekBar.getProgress();
        // While the user is dragging, the bar is left alone so it does not jump under the finger;
        // the labels still update.
        if (!mainActivity.seekDragging) {
            // The footer progress indicator is hidden only when progress moves forward: an old
            // value of 40 and a new value of 41 hide it, while an equal or lower value leaves it.
            if (time[2].intValue() > MainActivity.lastSeekProgress) {
                MainActivity.hideFooterProgress();
            }
            MainActivity.seekBar.setProgress(time[2].intValue());
        }
    }
}
