/*
 * Handles the add button of the new-playlist dialog opened by CreatePlaylistClickListener: a
 * non-blank, unused name creates a playlist with MusicHelper.songImage as its image and adds
 * MusicHelper's current song to it with the owner's songType.
 */
package com.torvonor.app.helper;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class NewPlaylistConfirmListener implements View.OnClickListener {
    final CreatePlaylistClickListener owner;
    final EditText inputText;
    final AlertDialog newPlaylistDialog;

    NewPlaylistConfirmListener(CreatePlaylistClickListener createPlaylistClickListener, EditText editText, AlertDialog dialog) {
        this.owner = createPlaylistClickListener;
        this.inputText = editText;
        this.newPlaylistDialog = dialog;
    }


    @Override
    public void onClick(View view) {
        String s;
        // A blank name shows a toast and returns with the dialog still open.
        if (this.inputText.getText().toString().trim().equals("") || this.inputText == null) {
            Toast.makeText(this.owner.ctx.getApplicationContext(), "Playlist all ready exist", Toast.LENGTH_LONG).show();
            return;
        }
        // An existing name skips creation but still falls through to closing the dialog.
        if (!MusicHelper.playlistStore.playlistExists(s = this.inputText.getText().toString().trim())) {
            String playlistId = MusicHelper.playlistStore.insertPlaylist(s, MusicHelper.songImage);
            if (MusicHelper.playlistStore.addToPlaylist(playlistId, MusicHelper.songId, MusicHelper.isOnline, MusicHelper.songImage, MusicHelper.songLink, MusicHelper.songSingers, MusicHelper.songName, MusicHelper.songMid, this.owner.songType)) {
                // result is not used
            }
            // The toast shows whether or not addToPlaylist succeeded.
            Toast.makeText(this.owner.ctx.getApplicationContext(), "1 Songs Add to Playlist " + s, Toast.LENGTH_LONG).show();
        }
        this.newPlaylistDialog.cancel();
    }
}
