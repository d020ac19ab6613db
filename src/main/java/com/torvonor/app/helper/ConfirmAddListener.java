/*
 * Positive-button listener for the over-200-songs prompt: it closes the playlist dialog held by
 * its owner and adds the queue to the playlist at the remembered position, with fixedCount set to
 * true.
 */
package com.torvonor.app.helper;

import android.content.DialogInterface;

class ConfirmAddListener implements DialogInterface.OnClickListener {
    final CollectionItemClickListener owner;
    final int position;

    ConfirmAddListener(CollectionItemClickListener collectionItemClickListener, int n) {
        this.owner = collectionItemClickListener;
        this.position = n;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.dialog.cancel();
        // Set before the call so the flag is already true when addQueueToPlaylistAt runs.
        MusicHelper.fixedCount = true;
        MusicHelper.addQueueToPlaylistAt(this.position, this.owner.playlists, this.owner.dialog, this.owner.ctx);
    }
}
