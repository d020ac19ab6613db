/*
 * Queues every song in the fragment's list through MusicHelper.addSongsToQueue, then disables the
 * play-all button for this view. An empty list does nothing and leaves the button enabled.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class PlayAllClickListener implements View.OnClickListener {
    final LocalSongsFragment fragment;

    PlayAllClickListener(LocalSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance(fragment.context).trackEvent("local songs category", "Action-click", "play all click");
        if (fragment.songs.size() > 0) {

            // appState is normally set in onCreateView; this recreates it if it is missing.
            if (fragment.appState == null) {
                fragment.appState = new MusicHelper();
            }

            if (fragment.context != null) {
                fragment.appState.addSongsToQueue(fragment.context, fragment.songs);
            }
            // Disabled even when no context was present and nothing was queued.
            fragment.playAllButton.setEnabled(false);
        }
    }
}
