/*
 * Handles the confirm button of a create-playlist dialog. It checks the typed name, creates the
 * playlist in MusicHelper's static playlistStore, and then hands itself and the new id to
 * AddToPlaylistTask, which fills the playlist in the background. Both playlistStore and songQueue
 * are static on MusicHelper, so the queue read here is whatever is current when the button is
 * clicked. All feedback is by Toast, and the dialog closes only once a name that does not exist
 * yet is accepted.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.ui.AlertQueueAdapter;

/**
 * Creates a playlist with the entered name and adds the queue's songs to it
 */
class CreatePlaylistFromQueueListener implements View.OnClickListener {
    /**
     * Kept for AddToPlaylistTask, which receives this listener; onClick itself reaches MusicHelper
     * only through its static members.
     */
    final MusicHelper owner;
    final EditText nameInput;
    /**
     * Supplies the application context for every Toast shown here; nothing else is read from it.
     */
    final Activity activity;
    /**
     * Notified of a change after every accepted name, even when an empty queue means nothing was
     * inserted.
     */
    final AlertQueueAdapter playlistAdapter;
    /**
     * Cancelled only on the accepted-name path, so both error toasts leave it on screen for
     * another try.
     */
    final android.support.v7.app.AlertDialog dialog;

    CreatePlaylistFromQueueListener(final MusicHelper aboveOwner, final EditText aboveNameInput,
                                 final Activity aboveActivity, final AlertQueueAdapter aboveAdapter,
                                 final android.support.v7.app.AlertDialog aboveDialog) {
        owner = aboveOwner;
        nameInput = aboveNameInput;
        activity = aboveActivity;
        playlistAdapter = aboveAdapter;
        dialog = aboveDialog;
    }

    /**
     * Checks run in order: blank name, existing name, then empty queue. The new playlist's source
     * comes from the first queue song only. With an empty queue no playlist is created, yet the
     * dialog still closes.
     */
    @Override
    public void onClick(final View view) {
        //if user enter the playlist name
        if (!nameInput.getText().toString().trim().equals("") && nameInput != null) {
            //get the playlist name
            final String newName = nameInput.getText().toString().trim();
            //check if playlist already exist
            if (!MusicHelper.playlistStore.playlistExists(newName)) {
                //if queue is not empty
                if (MusicHelper.songQueue.size() > 0) {
                    //get the first song in the queue
                    final SongItem item = MusicHelper.songQueue.get(0);
                    //get the source
                    final String source = item.getImage();
                    //create a new playlist
                    final String newId = MusicHelper.playlistStore.insertPlaylist(newName, source);
                    //add the songs from queue to playlist
                    new AddToPlaylistTask(this, newId).execute();
                    // The toast shows right after execute, before AddToPlaylistTask finishes, so
                    // it reports the intended count, not the number stored. A confirmed 350-song
                    // queue shows "200 Songs", one song shows "1 Song", and 37 songs show "37
                    // Songs".
                    if (MusicHelper.fixedCount)//if playlist limited to 200 songs
                        Toast.makeText(activity.getApplicationContext(), "200 "
                                + " Songs added to playlist "
                                + newName, Toast.LENGTH_LONG).show();
                    else
                        //if there is only 1 song
                        if (MusicHelper.songQueue.size() == 1)
                            Toast.makeText(activity.getApplicationContext(),
                                    MusicHelper.songQueue.size()
                                            + " Song added to playlist "
                                            + newName, Toast.LENGTH_LONG).show();
                        else
                            //if there are more than 1
                            Toast.makeText(activity.getApplicationContext(),
                                    MusicHelper.songQueue.size()
                                            + " Songs added to playlist "
                                            + newName, Toast.LENGTH_LONG).show();
                }
                // Reached whether or not the queue was empty.
                playlistAdapter.notifyDataSetChanged();
                // cancel rather than dismiss, so any cancel listener set on the dialog also runs
                // before it closes.
                dialog.cancel();
            } else {
                // For a duplicate name the dialog stays open so another name can be entered.
                Toast.makeText(activity.getApplicationContext(), "Playlist all ready exist",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A blank or whitespace-only name lands here, and the dialog stays open.
            Toast.makeText(activity.getApplicationContext(), "Please enter playlist name",
                    Toast.LENGTH_LONG).show();
        }
    }
}
