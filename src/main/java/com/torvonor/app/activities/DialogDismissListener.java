/*
 * Dialog button handler that discards the region chosen in the region list by resetting
 * MainActivity's pendingRegionId to empty, a value RegionConfirmListener treats as no selection.
 */
package com.torvonor.app.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    DialogDismissListener( MainActivity mainActivity1 ) {
     mainActivity = mainActivity1;

    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        mainActivity.pendingRegionId = "";
    }
}
