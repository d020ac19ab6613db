/*
 * Click listener for the cancel text in the new-playlist dialog opened by
 * CreatePlaylistWithSongsListener; a click cancels that dialog without creating a playlist.
 */
package com.torvonor.app.helper;

import android.support.v7.app.AlertDialog;
import android.view.View;

class CancelCreatePlaylistListener implements View.OnClickListener {
    final CreatePlaylistWithSongsListener owner;
    final AlertDialog newPlaylistDialog;

    CancelCreatePlaylistListener(CreatePlaylistWithSongsListener createPlaylistWithSongsListener, AlertDialog dialog) {
        this.owner = createPlaylistWithSongsListener;
        this.newPlaylistDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.newPlaylistDialog.cancel();
    }
}
