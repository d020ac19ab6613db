/*
 * Forwards the dialog's continue button to SplashScreen.requestPermissions, which keeps the
 * request logic on the splash screen.
 */
package com.torvonor.app.activities;

import android.content.DialogInterface;

/**
 * "CONTINUE" in the permission dialog: asks the system for the missing permissions.
 */
class PermissionContinueListener implements DialogInterface.OnClickListener {
    final SplashScreen splashScreen;

    PermissionContinueListener(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        splashScreen.requestPermissions();
    }
}
