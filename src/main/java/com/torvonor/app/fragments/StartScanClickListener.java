/*
 * Handler for the playlist banner's scan button, which PlaylistSongsFragment hides. It logs an
 * analytics event and tells the fragment's adapter to redraw. That adapter is set only for
 * non-empty playlists.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

class StartScanClickListener implements View.OnClickListener {


    final PlaylistSongsFragment fragment;

    StartScanClickListener(PlaylistSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        MyApplication.getInstance(fragment.getContext()).trackEvent("my playlists songs screen category", "Action-click", "start scan clicked");
        // Update the adapter
        fragment.songsAdapter.notifyDataSetChanged();
    }
}
