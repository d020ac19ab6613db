/*
 * Drives the long-press selection mode of the queue list. Each check change toggles the adapter's
 * selection and updates the "N Selected" title. The delete action asks for confirmation and hands
 * the selection to DeleteSelectedConfirmListener.
 */
package com.torvonor.app.fragments;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.torvonor.app.R;

/**
 * A class for the selection of multiple songs while pressing long touch on songs and delete them from queue
 * Implements AbsListView.MultiChoiceModeListener
 */
class QueueMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final QueueFragment fragment;

    QueueMultiChoiceListener(QueueFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        android.view.MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.delete_selected_item, menu);
        // Returning true lets the action mode start with the delete menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Stored so that clearing the queue can end this mode later.
        fragment.actionMode = mode;
        switch (item.getItemId()) {

            case R.id.delete:

                // The selection is read before mode.finish below. finish ends the mode and so runs
                // onDestroyActionMode, where the adapter's selection is cleared.
                fragment.checkedItems = QueueFragment.queueAdapter.getSelectedItems();
                AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
                dialog.setTitle(Html.fromHtml("<font color='#184ea6'>Delete</font>"));
                dialog.setMessage("Are you sure?"
                        + "\n" + "You want to delete song from queue?");
                dialog.setPositiveButton("yes", new DeleteSelectedConfirmListener(this));

                // A null listener just dismisses the dialog and leaves the queue unchanged.
                dialog.setNegativeButton("Cancle", null);

                dialog.show();
                mode.finish();
                return true;

            default:
                // Other items are not handled here, so false passes them on.
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        QueueFragment.queueAdapter.clearSelection();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked) {
        fragment.actionMode = mode;
        // The title count comes from the list view, for example "3 Selected" after three rows are
        // checked, while the adapter tracks its own selection by position.
        mode.setTitle(QueueFragment.queueListView.getCheckedItemCount() + " Selected");
        QueueFragment.queueAdapter.toggleSelection(position);

    }


};
