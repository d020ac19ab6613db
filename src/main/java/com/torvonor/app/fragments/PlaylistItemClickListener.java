/*
 * Opens the songs of a tapped playlist. It logs an analytics event, looks up the playlist's id and
 * name, and replaces the current screen with a PlaylistSongsFragment built from them.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Listener for each playlist item
     */
    final PlaylistFragment fragment;

    PlaylistItemClickListener(PlaylistFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        MyApplication.getInstance(fragment.getContext()).trackEvent(
                "my playlists screen category", "Action-click",
                "my playlist item clicked");
        // Row 0 is the non-selectable header, so position 1 maps to playlists index 0.
        String playlistId = fragment.playlists.get(position - 1).getId();
        String playlistTitle = fragment.playlists.get(position - 1).getName();
        // Falls back to a new MusicHelper if the fragment has no navigator.
        if (fragment.navigator == null) {
            fragment.navigator = new MusicHelper();
        }

        fragment.navigator.replaceFragment(new PlaylistSongsFragment()
                        .newInstance(playlistId, playlistTitle),
                "MyPlayListSongsFragment", fragment.getActivity());
    }
}
