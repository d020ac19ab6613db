/*
 * Retries loading a SeeMoreFragment page when the retry control is tapped, but only if a network
 * connection is reported; otherwise the tap does nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class PlaylistRetryClickListener implements View.OnClickListener {

        final SeeMoreFragment playlistFragment;

        PlaylistRetryClickListener(SeeMoreFragment pf) {
            playlistFragment = pf;
        }



        @Override
        public void onClick(View v) {
            if(MusicHelper.isNetworkConnected(playlistFragment.getContext())){
                playlistFragment.noInternetLayout.setVisibility(View.GONE);
                MainActivity.noNetworkText.setVisibility(View.GONE);
                // Hides both offline notices first, then reloads the same keyword, type and
                // current page, with the page number passed as a string.
                playlistFragment.loadPage(playlistFragment.keyword, playlistFragment.type, playlistFragment.page + "");
            }
        }
}
