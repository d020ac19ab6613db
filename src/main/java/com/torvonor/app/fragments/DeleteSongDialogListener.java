/*
 * Runs when the user confirms removing songs from a playlist. For each checked position, highest
 * first, it removes the song from the playlist in the database, drops it from the adapter and
 * refreshes the fragment's song count.
 */
package com.torvonor.app.fragments;

import android.content.DialogInterface;

import com.torvonor.app.activities.MainActivity;

class DeleteSongDialogListener implements android.content.DialogInterface.OnClickListener {

    final SongActionModeListener actionModeListener;

    DeleteSongDialogListener(SongActionModeListener s) {
        super();
        actionModeListener = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Highest keys first, so removing a song never shifts a position that is still to be
        // handled.
        for (int i = actionModeListener.fragment.checkedItems.size() - 1; i >= 0; i--) {
            if (actionModeListener.fragment.checkedItems.valueAt(i)) {
                // Do something with the selected items
                int position = actionModeListener.fragment.checkedItems.keyAt(i);
                // Position 0 is the list header, hence the minus one.
                actionModeListener.fragment.currentSong = actionModeListener.fragment.songsAdapter.getSong(position-1);
                MainActivity.databaseHelper.removeFromPlaylist(actionModeListener.fragment.currentSong.getSongId(),actionModeListener.fragment.playlistId);
                actionModeListener.fragment.songsAdapter.removeSong(actionModeListener.fragment.currentSong);

                actionModeListener.fragment.updateSongCount();

            }
        }
    }
}
