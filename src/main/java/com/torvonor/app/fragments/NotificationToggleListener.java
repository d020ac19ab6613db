/*
 * Click handler for the notification row: it flips the checkbox, its label and the stored value
 * together. The checkbox itself is read as the current state, and it writes "0" with "Disable" or
 * "1" with "Enable" under show_notification. These are the values onCreateView reads back, where a
 * missing key counts as enabled.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

class NotificationToggleListener implements View.OnClickListener {
    final SettingsFragment fragment;

    NotificationToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "notification on/off");
        if (fragment.notificationCheck.isChecked()) {
            fragment.notificationCheck.setChecked(false);
            fragment.notificationText.setText("Disable");
            fragment.savePreference("show_notification","0");
        } else {
            fragment.notificationCheck.setChecked(true);
            fragment.notificationText.setText("Enable");
            fragment.savePreference("show_notification","1");
        }
    }
}
