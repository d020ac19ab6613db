/*
 * Handles the retry button: with a connection it hides the fragment's and the activity's
 * no-connection views and reloads the page in currentPage; offline, a tap does nothing.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;

class PlaylistDetailRetryListener implements View.OnClickListener {

	final private PlaylistDetailFragment fragment;

	PlaylistDetailRetryListener(PlaylistDetailFragment parent) {

		fragment = parent;

	}

	@Override
	public void onClick(View view) {

		if (MusicHelper.isNetworkConnected(fragment.context)) {
			fragment.noInternetLayout.setVisibility(View.GONE);
			MainActivity.noNetworkText.setVisibility(View.GONE);
			fragment.loadPage(fragment.currentPage);
		}
	}
}
