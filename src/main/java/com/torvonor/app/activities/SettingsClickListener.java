/*
 * Sends the user to the system's app details screen for this package, so permissions refused
 * earlier can be turned on there.
 */
package com.torvonor.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens this app's page in the system settings, where the refused permissions can be granted.
 */
class SettingsClickListener implements View.OnClickListener {
    final PermissionActivity permissionActivity;

    SettingsClickListener(PermissionActivity permissionActivity1) {
        permissionActivity = permissionActivity1;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", permissionActivity.getPackageName(), null));
        permissionActivity.startActivity(intent);
    }
}
