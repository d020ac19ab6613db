/*
 * Dialog button listener whose click does nothing; the dialog's own dismissal on a button press
 * still applies.
 */
package com.torvonor.app.helper;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
    }
}
