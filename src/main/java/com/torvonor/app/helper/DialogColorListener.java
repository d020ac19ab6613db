package com.torvonor.app.helper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.a.ae;

/**
 * Sets both button texts to the same blue each time the dialog is shown.
 */
final class DialogColorListener implements DialogInterface.OnShowListener {
    final ae dialog;

    DialogColorListener(ae ae2) {
        this.dialog = ae2;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -2: negative button, -1: positive button
        this.dialog.a(-2).setTextColor(Color.parseColor("#184ea6"));
        this.dialog.a(-1).setTextColor(Color.parseColor("#184ea6"));
    }
}
