/*
 * Click handler for the check-cache row: it logs an analytics event, then asks SettingsFragment to
 * total its cache folders and show the size in a dialog.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

class CheckCacheClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    CheckCacheClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "check cache");
        fragment.showCacheSize();
    }
}
