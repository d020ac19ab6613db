/*
 * Closes the dialog and swaps the splash screen for PermissionActivity when the user declines to
 * grant permissions now.
 */
package com.torvonor.app.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "NOT NOW" in the permission dialog: the app cannot run without the permissions, so the
 * permission screen is shown, as for a refusal in the system dialog.
 */
class PermissionNotNowListener implements DialogInterface.OnClickListener {
    final SplashScreen splashScreen;

    PermissionNotNowListener(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent permissionIntent = new Intent(splashScreen.getApplicationContext(), PermissionActivity.class);
        // Finishing first still lets startActivity launch the new screen, and the splash is then
        // no longer on the back stack.
        splashScreen.finish();
        splashScreen.startActivity(permissionIntent);
    }
}
