/*
 * Handles the No button of the clear-queue dialog by closing it, leaving the queue and playback
 * untouched.
 */
package com.torvonor.app.fragments;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final ClearQueueClickListener parent;

    DialogCancelListener(ClearQueueClickListener parent1) {
        parent = parent1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
    }
}
