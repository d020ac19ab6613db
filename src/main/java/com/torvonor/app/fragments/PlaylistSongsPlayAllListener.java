/*
 * Click handler that keeps its PlaylistSongsFragment. It appends one event to MyApplication's
 * in-memory hit list, then leaves all queueing and playback to fragment.playAll().
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

/**
 * Play-all handler. It logs the analytics event, then queues and plays the whole playlist.
 */
class PlaylistSongsPlayAllListener implements View.OnClickListener {

    final PlaylistSongsFragment fragment;

    PlaylistSongsPlayAllListener(PlaylistSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        MyApplication.getInstance(fragment.getContext()).trackEvent("my playlists songs screen category", "Action-click",
                "playall clicked");

        // The hit is recorded before this call, so it is kept even if playAll throws.
        fragment.playAll();
    }
}
