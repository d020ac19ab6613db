package com.torvonor.app.helper;

import android.content.DialogInterface;

/**
 * Once the user clicked 'add' button in add playlist dialog, cancel the dialog and add the songs to playlist
 */
class ConfirmAddClickListener implements DialogInterface.OnClickListener {
    final AddToPlaylistClickListener parent;

    ConfirmAddClickListener(final AddToPlaylistClickListener aboveParent) {
        parent = aboveParent;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Set before adding so CreatePlaylistFromQueueListener reports a fixed 200 songs instead of
        // the queue size.
        MusicHelper.fixedCount = true;
        parent.dialog.cancel();
        parent.owner.showCreatePlaylistDialog(parent.playlistAdapter, parent.activity);
    }
}
