/*
 * Handles the Yes button of the delete dialog: it queues a type 4 command in the dwnld_list
 * preferences, starts the download service to act on it, then drops the row from the adapter at
 * once.
 */
package com.torvonor.app.setting.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DownloadItemClickListener outer;

    DeleteConfirmListener(DownloadItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        outer.adapter.prefsEditor = outer.adapter.prefs.edit();
        outer.adapter.prefsEditor.putString("url", outer.url);
        outer.adapter.prefsEditor.putInt("type", 4);//delete
        outer.adapter.prefsEditor.commit();
        outer.adapter.context.startService(outer.adapter.serviceIntent);
        outer.adapter.removeItem(outer.url);
    }
}
