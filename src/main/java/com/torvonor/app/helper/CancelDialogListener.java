/*
 * Click listener for the cancel text in the new-playlist dialog opened by
 * CreatePlaylistClickListener; it cancels that dialog and touches no playlist data.
 */
package com.torvonor.app.helper;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final CreatePlaylistClickListener owner;
    final AlertDialog newPlaylistDialog;

    CancelDialogListener(CreatePlaylistClickListener createPlaylistClickListener, AlertDialog dialog) {
        this.owner = createPlaylistClickListener;
        this.newPlaylistDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.newPlaylistDialog.cancel();
    }
}
