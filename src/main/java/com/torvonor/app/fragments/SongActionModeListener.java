/*
 * Plays the same role for PlaylistSongsFragment that PlaylistActionModeListener plays for
 * playlists. During multi-select it keeps the title count and the adapter's checked positions in
 * step. On delete it stores the checked positions in the fragment, asks for confirmation with
 * DeleteSongDialogListener as the positive action, and ends the mode, whose teardown clears the
 * adapter's checked state.
 */
package com.torvonor.app.fragments;

import android.text.Html;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.torvonor.app.R;

class SongActionModeListener implements AbsListView.MultiChoiceModeListener {
    final PlaylistSongsFragment fragment;


    SongActionModeListener(PlaylistSongsFragment f) {
        super();
        fragment = f;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.delete_selected_item, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False: the menu is left as created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:

                // Get selected items
                fragment.checkedItems=fragment.songsAdapter.getCheckedPositions();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(Html
                        .fromHtml("<font color='#184ea6'>Delete</font>"));
                builder.setMessage(
                        "Are you sure?\nYou want to delete song from playlist?")
                        .setNegativeButton("Cancle", null)
                        .setPositiveButton("yes", new DeleteSongDialogListener(this));
                builder.show();
                // Ending the mode now triggers clearChecked; the dialog uses
                // fragment.checkedItems, which was read beforehand.
                mode.finish();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        fragment.songsAdapter.clearChecked();

    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The checked count already reflects this change.
        mode.setTitle(fragment.songsList.getCheckedItemCount() + " Selected");
        // This flips the row's state, so every check change must pass through here for the adapter
        // to match the list.
        fragment.songsAdapter.toggleChecked(position);
    }
}
