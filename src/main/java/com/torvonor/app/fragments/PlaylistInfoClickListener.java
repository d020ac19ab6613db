/*
 * Handles the info button: when albumId is set, it opens an InfoFragment titled "Album Info" for
 * that id and the fragment's type, through the fragment's MusicHelper.
 */
package com.torvonor.app.fragments;

import android.util.Log;
import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class PlaylistInfoClickListener implements View.OnClickListener {

	final PlaylistDetailFragment fragment;

	PlaylistInfoClickListener(PlaylistDetailFragment parent) {

		fragment = parent;

	}

	@Override
	public void onClick(View view) {

		// Each tap logs albumId and records an analytics event before checking it.
		Log.e("album_id", "" + fragment.albumId);
		MyApplication.getInstance(fragment.context).trackEvent("playlist detail screen category", "Action-click", "getinfo clicked");

		// navigator is created here if the fragment has none.
		if (fragment.navigator == null) {
			fragment.navigator = new MusicHelper();
		}
		// While albumId is empty, the tap has no visible effect.
		if (!fragment.albumId.equals("")) {
			InfoFragment albumInfo = new InfoFragment().newInstance(
					fragment.albumId, "Album Info", fragment.type);
			fragment.navigator.replaceFragment(albumInfo, "GetInfo",
					fragment.getActivity());
		}

	}

}
