/*
 * Closes the cache-size dialog built by SettingsFragment.showCacheSize; it holds that dialog
 * because it is attached with setButton after create().
 */
package com.torvonor.app.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class CacheDialogOkListener implements DialogInterface.OnClickListener{
    final SettingsFragment settingsFragment;
    final AlertDialog dialog;

    CacheDialogOkListener(SettingsFragment settingsFragment, AlertDialog dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface stPopup, int id) {
        dialog.dismiss();
    }
}
