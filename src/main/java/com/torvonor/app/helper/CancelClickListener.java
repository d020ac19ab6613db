/*
 * Click listener that closes the given alert dialog by cancelling it, so the dialog's cancel
 * listener, if any, runs before it is dismissed.
 */
package com.torvonor.app.helper;

import android.view.View;

/**
 * Cancels the dialog when clicked.
 */
class CancelClickListener implements View.OnClickListener {
    final MusicHelper owner;
    final android.support.v7.app.AlertDialog dialog;

    CancelClickListener(MusicHelper m,android.support.v7.app.AlertDialog d){
        this.owner = m;
        this.dialog = d;
    }

    @Override
    public void onClick(final View view) {
        //just cancel the dialog
        dialog.cancel();
    }
}
