/*
 * Click handler for the save-path row: it opens the file picker in directory mode, with single
 * selection, no folder creation and request code 0. SettingsFragment.onActivityResult accepts that
 * code and, since multiple selection is off, takes its single-result branch to store the chosen
 * folder under DIR.
 */
package com.torvonor.app.fragments;

import android.content.Intent;
import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.torvonor.app.googleanalytics.MyApplication;

class SavePathClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SavePathClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "choose file path to store");
        Intent i = new Intent(fragment.getContext(), FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_DIR);
        fragment.startActivityForResult(i, 0);
    }
}
