/*
 * Retry button on HomeFragment. When the network is connected, it hides the no-internet views,
 * then reloads the sections if homeList is still empty or otherwise calls onResume. With no
 * connection the tap does nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class RetryClickListener implements View.OnClickListener {


    final HomeFragment fragment;

    RetryClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (MusicHelper.isNetworkConnected(fragment.getContext())) {
            fragment.noInternetLayout.setVisibility(View.GONE);
            MainActivity.noNetworkText.setVisibility(View.GONE);
            // homeList must not be null here; HomeSectionsCallback fills it on each successful
            // reply.
            if (MusicHelper.homeList.size() == 0)
                fragment.loadSections();
            else
                fragment.onResume();
        }
    }
}
