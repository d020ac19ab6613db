/*
 * Retry handler for the info screen. With no network connection it does nothing. Otherwise it
 * hides the offline views and reloads, for the same songId, either song details when the type
 * equals "Song Info" ignoring case, or album details for any other type, and logs which one was
 * requested.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class InfoButtonClickListener implements View.OnClickListener {
    final InfoFragment owner;

    InfoButtonClickListener(InfoFragment owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        if (MusicHelper.isNetworkConnected(owner.context)) {
            owner.noInternetLayout.setVisibility(View.GONE);
            MainActivity.noNetworkText.setVisibility(View.GONE);
            if (owner.type.equalsIgnoreCase("Song Info")) {
                owner.loadSongInfo(owner.songId);
                MyApplication.getInstance(owner.context).trackEvent("get info category", "Action-click", "song info response");
            } else {
                owner.loadAlbumInfo(owner.songId);
                MyApplication.getInstance(owner.context).trackEvent("get info category", "Action-click", "album info response");
            }

        }
    }
}
