/*
 * Retry button on MoreAppsFragment. When the network is connected, it hides the no-internet views
 * and requests the page again; otherwise the tap does nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class TryAgainClickListener implements View.OnClickListener {

    final MoreAppsFragment fragment;

    TryAgainClickListener(MoreAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (MusicHelper.isNetworkConnected(fragment.getContext())) {
            fragment.noInternetLayout.setVisibility(View.GONE);
            MainActivity.noNetworkText.setVisibility(View.GONE);
            fragment.loadPage();
        }
    }
}
