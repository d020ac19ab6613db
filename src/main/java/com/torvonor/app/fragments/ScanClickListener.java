/*
 * Logs a scan event and redraws the list from the adapter's current data; no songs are reloaded or
 * rescanned.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

class ScanClickListener implements View.OnClickListener {
    final LocalSongsFragment fragment;

    ScanClickListener(LocalSongsFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance(fragment.context).trackEvent("local songs category", "Action-click", "local songs scan");
        fragment.localAdapter.notifyDataSetChanged();
    }
}
