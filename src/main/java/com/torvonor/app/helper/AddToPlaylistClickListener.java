package com.torvonor.app.helper;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.torvonor.app.ui.AlertQueueAdapter;

/**
 * Adds the current queue to a playlist. When the queue holds more than 200 songs,
 * the user is first asked to confirm that only the top 200 songs are added.
 */
class AddToPlaylistClickListener implements View.OnClickListener {
    final MusicHelper owner;
    final Activity activity;
    final android.support.v7.app.AlertDialog dialog;
    final AlertQueueAdapter playlistAdapter;

    AddToPlaylistClickListener(final MusicHelper aboveOwner, final Activity aboveActivity,
                               final android.support.v7.app.AlertDialog aboveDialog, final AlertQueueAdapter aboveAdapter) {
        owner = aboveOwner;
        activity = aboveActivity;
        dialog = aboveDialog;
        playlistAdapter = aboveAdapter;
    }

    /**
     * If queue count is larger than 200, show an alert dialog
     * with 'add' button and 'cancel' button. Otherwise, add all songs in queue to the playlist.
     * @param view the clicked view
     */
    @Override
    public void onClick(final View view) {
        // The 200 limit matches AddToPlaylistTask, which never copies more than the first 200
        // queue songs.
        if (MusicHelper.songQueue.size() > 200) {
            android.support.v7.app.AlertDialog.Builder aboveBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
            aboveBuilder.setTitle(Html.fromHtml("<font color='#184ea6'>Add To Playlist</font>"));
            aboveBuilder.setMessage("This collection has " + MusicHelper.songQueue.size() + " songs.Adding " +
                    "top 200 songs to the playlist for you now.");
            aboveBuilder.setNegativeButton(Html.fromHtml("<font color='#184ea6'>Cancel</font>"), null);
            aboveBuilder.setPositiveButton(
                    Html.fromHtml("<b><font color='#184ea6'>Add</font></b>"),
                    new ConfirmAddClickListener(AddToPlaylistClickListener.this)
            );
            // The outer dialog stays open here. It is only cancelled once the user confirms in
            // ConfirmAddClickListener.
            aboveBuilder.show();
        } else {
            // CreatePlaylistFromQueueListener reads this flag to choose its toast. False means the
            // whole queue fits under the 200 cap.
            MusicHelper.fixedCount = false;
            dialog.cancel();
            owner.showCreatePlaylistDialog(playlistAdapter,activity);
        }
    }

}
