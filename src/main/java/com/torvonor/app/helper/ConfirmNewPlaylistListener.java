/*
 * Handles the add button of the new-playlist dialog opened by CreatePlaylistWithSongsListener. A
 * non-blank name that is not yet taken creates a playlist; each Content item of the owner's list
 * is then Base64-URL-decoded and added to it, a toast reports how many adds succeeded, and the
 * dialog closes. A taken name only shows a toast and keeps the dialog open.
 */
package com.torvonor.app.helper;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvonor.app.model.Content;

import java.util.List;

class ConfirmNewPlaylistListener implements View.OnClickListener {
    final CreatePlaylistWithSongsListener owner;
    final EditText inputText;
    final AlertDialog newPlaylistDialog;

    ConfirmNewPlaylistListener(CreatePlaylistWithSongsListener createPlaylistWithSongsListener, EditText editText, AlertDialog dialog) {
        this.owner = createPlaylistWithSongsListener;
        this.inputText = editText;
        this.newPlaylistDialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // A blank or whitespace-only name does nothing and leaves the dialog open; the name is
        // trimmed, so " Mix " and "Mix" count as the same playlist.
        if (!this.inputText.getText().toString().trim().equals("") && this.inputText != null) {
            String s = this.inputText.getText().toString().trim();
            if (!MusicHelper.playlistStore.playlistExists(s)) {
                // the new playlist takes the image of the first song, if there is one
                String imageurl = this.owner.contentData.size() > 0 ? MusicHelper.decodeBase64Url(((Content) this.owner.contentData.get(0)).getImage()) : "";
                // insertPlaylist returns the id under which the songs below are stored.
                String playlistId = MusicHelper.playlistStore.insertPlaylist(s, imageurl);
                if (this.owner.contentData.size() > 0) {
                    List list = this.owner.contentData;
                    if (list.size() > 0) {
                        int addedCount = 0;
                        // addedCount counts only the songs that were added.
                        for (int i = 0; i < list.size(); ++i) {
                            Content c = (Content) list.get(i);
                            String id = MusicHelper.decodeBase64Url(c.getId());
                            String image = MusicHelper.decodeBase64Url(c.getImage());
                            String url = MusicHelper.decodeBase64Url(c.getLink());
                            String singers = MusicHelper.decodeBase64Url(c.getSingers());
                            String title = MusicHelper.decodeBase64Url(c.getName());
                            String songMid = MusicHelper.decodeBase64Url(c.getMid());
                            // Every song is stored with online flag "1" and the songType the owner
                            // was created with.
                            if (!MusicHelper.playlistStore.addToPlaylist(playlistId, id, "1", image, url, singers, title, songMid, this.owner.songType)) {
                                continue;
                            }
                            ++addedCount;
                        }
                        Toast.makeText(this.owner.ctx.getApplicationContext(), addedCount + " Songs Add to Playlist " + s, Toast.LENGTH_LONG).show();
                    }
                }
                // The dialog closes even when the list was empty and no toast was shown.
                this.newPlaylistDialog.cancel();
            } else {
                Toast.makeText(this.owner.ctx.getApplicationContext(), "Playlist all ready exist", Toast.LENGTH_LONG).show();
            }
        }
    }
}
