/*
 * List item handler for the region dialog that records the checked position and the id of the
 * matching Data entry in MainActivity's regionPosition and pendingRegionId, so the confirm button
 * can apply them later.
 */
package com.torvonor.app.activities;

import android.content.DialogInterface;

import com.torvonor.app.model.Data;

import java.util.List;

class RegionItemClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final List regions;

    RegionItemClickListener(MainActivity mainActivity1, List list) {
        mainActivity = mainActivity1;
        regions = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is read from the dialog's list view rather than from which, and it indexes
        // regions directly, so the list must be in the same order as the dialog's items.
        mainActivity.regionPosition = ((android.support.v7.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        mainActivity.pendingRegionId = ((Data) regions.get(mainActivity.regionPosition)).getId();

    }
}
