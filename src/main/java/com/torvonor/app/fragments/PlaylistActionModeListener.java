/*
 * Drives the contextual action bar for selecting several playlists at once. Each check change
 * updates the title count and toggles that row in the adapter. Choosing delete stores the
 * adapter's selection in the fragment and shows a confirmation dialog whose positive button runs
 * DeletePlaylistDialogListener. It then ends the mode at once, and onDestroyActionMode clears the
 * adapter's selection.
 */
package com.torvonor.app.fragments;

import android.text.Html;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.torvonor.app.R;
import com.torvonor.app.ui.UserPlaylistsAdapter;

class PlaylistActionModeListener implements AbsListView.MultiChoiceModeListener {
        final  PlaylistFragment fragment;
        final  UserPlaylistsAdapter adapter;

        PlaylistActionModeListener(PlaylistFragment f, UserPlaylistsAdapter a) {
            super();
            fragment = f;
            adapter = a;
        }
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_selected_item, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:

                    // Get selected items
                    fragment.checkedItems=adapter.getSelectedItems();
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
                    builder.setTitle(Html
                            .fromHtml("<font color='#184ea6'>Delete</font>"));
                    builder.setMessage(
                            "Are you sure?\nYou want to delete playlist?")
                            .setNegativeButton("Cancle", null)
                                    .setPositiveButton("Yes", new DeletePlaylistDialogListener(this));
                    builder.show();
                    // The mode ends before the user answers, and onDestroyActionMode then clears
                    // the adapter's selection; the dialog listener reads fragment.checkedItems,
                    // which was taken before that.
                    mode.finish();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            adapter.clearSelection();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The checked count already includes this change, so the title shows the new total.
            mode.setTitle(fragment.playlistView.getCheckedItemCount() + " Selected");
            // This flips the row rather than setting it, so the adapter stays in step with the
            // list only while every check change passes through here.
            adapter.toggleSelection(position);
        }
}
