/*
 * Retries the grid request when the retry button is tapped and a network connection exists. It
 * hides both offline panels and reloads the current page number; without a connection the tap does
 * nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class GridRetryClickListener implements View.OnClickListener {
    final GridFragment fragment;

    GridRetryClickListener(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (MusicHelper.isNetworkConnected(fragment.getContext())) {
            fragment.noInternetLayout.setVisibility(View.GONE);
            MainActivity.noNetworkText.setVisibility(View.GONE);
            fragment.loadPage("" + fragment.page);
        }
    }
}
