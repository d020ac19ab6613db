/*
 * Shows the permission screen, starts Crashlytics, records a screen view and wires the settings
 * button to SettingsClickListener, which is given this activity.
 */
package com.torvonor.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.torvonor.app.R;
import com.torvonor.app.googleanalytics.MyApplication;

import io.fabric.sdk.android.Fabric;

public class PermissionActivity extends Activity {

    Button settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.permission_activity);
        MyApplication.getInstance(getApplicationContext()).trackScreenView("In Permission Screen");

        settingsButton = (Button) findViewById(R.id.btn_setting);
        settingsButton.setOnClickListener(new SettingsClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // System.exit(0) ends the whole process, so pressing back on this screen closes the app
        // instead of returning to an earlier screen.
        System.exit(0);
        super.onBackPressed();
    }
}
