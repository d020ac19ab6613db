package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.googleanalytics.MyApplication;

class ResetPathClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ResetPathClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "reset file path to default");
        // The stored and displayed strings are built identically, so the setting and its label
        // stay matched.
        fragment.savePreference("DIR", "file://" + fragment.storagePath + "/" + fragment.getString(R.string.image_save_directory_path));
        fragment.savePathText.setText("file://" + fragment.storagePath + "/" + fragment.getString(R.string.image_save_directory_path));
    }
}
