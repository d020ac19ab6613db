/*
 * OnShowListener that, once the dialog is shown, sets the text of its negative and positive
 * buttons to the same hex color; it runs on show because the buttons do not exist before the
 * dialog is created.
 */
package com.torvonor.app.helper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

final class DialogColorListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DialogColorListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#184ea6"));
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#184ea6"));
    }
}
