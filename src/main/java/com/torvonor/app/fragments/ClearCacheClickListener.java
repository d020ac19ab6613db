/*
 * Click handler for the clear-cache row: it logs an analytics event, calls
 * SettingsFragment.clearCache, then shows a toast. The toast always appears, because clearCache
 * catches every exception and returns nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.googleanalytics.MyApplication;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ClearCacheClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "clear cache");
        SettingsFragment.clearCache(fragment.getContext());
        Toast.makeText(fragment.getContext(), "cache has been cleared",Toast.LENGTH_SHORT).show();
    }
}
