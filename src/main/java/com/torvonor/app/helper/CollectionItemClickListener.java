/*
 * Handles a tap on a playlist in the add-collection dialog. When MusicHelper.songQueue holds more
 * than 200 songs, it first shows a confirm prompt whose Add button, through ConfirmAddListener,
 * sets fixedCount to true; otherwise it sets fixedCount to false, closes the dialog and adds the
 * queue to the tapped playlist at once.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    final MusicHelper owner;
    final Activity ctx;
    final AlertDialog dialog;
    final List playlists;

    CollectionItemClickListener(MusicHelper musicHelper, Activity activity, AlertDialog dialog, List list) {
        this.owner = musicHelper;
        this.ctx = activity;
        this.dialog = dialog;
        this.playlists = list;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // A queue of exactly 200 songs takes the direct path, while 201 brings up the prompt.
        if (MusicHelper.songQueue.size() > 200) {
            // large collections are capped; ask before adding the first 200
            AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
            builder.setTitle(Html.fromHtml("<font color='#184ea6'>Add To Playlist</font>"));
            String message = "This collection has " + MusicHelper.songQueue.size() + " songs." + "Adding top " + 200 + " songs to the playlist for you now.";
            builder.setMessage(message);
            // A null listener on Cancel just closes the prompt and leaves the playlist dialog
            // open.
            builder.setNegativeButton(Html.fromHtml("<font color='#184ea6'>Cancel</font>"), null);
            builder.setPositiveButton(Html.fromHtml("<b><font color='#184ea6'>Add</font></b>"), new ConfirmAddListener(this, n));
            builder.show();
        } else {
            MusicHelper.fixedCount = false;
            this.dialog.cancel();
            MusicHelper.addQueueToPlaylistAt(n, this.playlists, this.dialog, this.ctx);
        }
    }
}
