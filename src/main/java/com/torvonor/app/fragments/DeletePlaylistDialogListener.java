/*
 * Runs when the user confirms deleting playlists. It walks the positions in fragment.checkedItems
 * and, for each checked one, deletes the playlist and its songs from the database and removes it
 * from the adapter. Once the adapter is empty, it shows the no-playlist text.
 */
package com.torvonor.app.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.torvonor.app.activities.MainActivity;

class DeletePlaylistDialogListener implements android.content.DialogInterface.OnClickListener {
    final PlaylistActionModeListener actionModeListener;

    DeletePlaylistDialogListener(PlaylistActionModeListener a) {
        super();
        actionModeListener = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Going from the highest key down keeps the remaining positions valid, because removing a
        // playlist shifts only the rows after it.
        for (int i = actionModeListener.fragment.checkedItems.size() - 1; i >= 0; i--) {
            if (actionModeListener.fragment.checkedItems.valueAt(i)) {
                // Do something with the selected items
                int position = actionModeListener.fragment.checkedItems.keyAt(i);
                // List positions include the header row, so position 1 is adapter playlist 0; the
                // fragment's currentPlaylist is overwritten on each pass.
                actionModeListener.fragment.currentPlaylist = actionModeListener.adapter.getPlaylist(position-1);
                String id=actionModeListener.fragment.currentPlaylist.getId();
                MainActivity.databaseHelper.deletePlaylist(id);
                for (int j=0;j<MainActivity.databaseHelper.countPlaylistSongs(id);j++){
                    MainActivity.databaseHelper.clearPlaylist(id);
                }
                actionModeListener.adapter.removePlaylist(actionModeListener.fragment.currentPlaylist);
              if(actionModeListener.adapter.getCount()==0){
                  actionModeListener.fragment.noPlaylistView.setVisibility(View.VISIBLE);
              }

            }
        }
    }
}
