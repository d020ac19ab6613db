/*
 * Handles the play-all button. With a connection and a non-empty list, it asks MusicHelper to load
 * everything for the fragment's type and id in play mode 0. This happens only while the queue
 * count is at most 300; otherwise a toast reports the limit.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class PlaylistPlayAllListener implements View.OnClickListener {

	final PlaylistDetailFragment fragment;

	PlaylistPlayAllListener(PlaylistDetailFragment parent) {

		fragment = parent;
	}

	@Override
	public void onClick(View view) {

		MyApplication.getInstance(fragment.context).trackEvent("playlist detail screen category", "Action-click", "play all clicked");
		// Play mode is set to 0 before the network check, so it changes even when nothing loads.
		fragment.playMode = 0;
		if (MusicHelper.isNetworkConnected(fragment.context)) {
			if (PlaylistDetailFragment.contents.size() > 0) {
				// The repository's song count; loading proceeds only while it is 300 or less.
				long queueSize = MainActivity.databaseHelper.countQueue();

				if (queueSize <= 300L) {
					Toast.makeText(fragment.context, " Wait ", Toast.LENGTH_SHORT).show();
					// The button is disabled so a second tap cannot start another load. Only the
					// offline branch below enables it again.
					fragment.playAllButton.setEnabled(false);
					new MusicHelper().loadContentByType(fragment.playMode,
							fragment.type, fragment.id, fragment.context);
				} else {
					Toast.makeText(fragment.context,
							"Queue limit exists", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			// Offline, nothing loads and the button is turned back on.
			fragment.playAllButton.setEnabled(true);
		}

	}

}
