/*
 * Handles the queue screen's add-to-playlist button. It logs an analytics event, then opens the
 * add-to-playlist dialog only when the shared queue list holds at least one song. With an empty
 * queue the click has no visible effect.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class AddToPlaylistClickListener implements View.OnClickListener {
    final QueueFragment fragment;

    AddToPlaylistClickListener(QueueFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onClick(View view) {
        // The helper is created here if the fragment's playback field is not set yet.
        if (fragment.playback == null)
            fragment.playback = new MusicHelper();

        MyApplication.getInstance(QueueFragment.appContext).trackEvent("queue screen category", "Action-click", "add to playlist clicked");
        if (QueueFragment.queueList.size() > 0) {
            fragment.playback.showAddToPlaylistDialog(fragment.getActivity());
        }
    }
}
