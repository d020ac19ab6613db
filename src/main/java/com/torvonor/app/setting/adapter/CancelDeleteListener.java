/*
 * Handles the No button of the delete confirmation dialog; its empty body leaves the record
 * untouched while the dialog closes.
 */
package com.torvonor.app.setting.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DownloadItemClickListener outer;

    CancelDeleteListener(DownloadItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
    }
}
