package com.torvonor.app.fragments;

import android.content.DialogInterface;
import android.support.v7.a.ae;

class CacheDialogOkListener implements DialogInterface.OnClickListener{
    final SettingsFragment settingsFragment;
    final ae dialog;

    CacheDialogOkListener(SettingsFragment settingsFragment, ae dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface stPopup, int id) {
        dialog.dismiss();
    }
}
