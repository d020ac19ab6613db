/*
 * Handles taps in the folder list: a folder becomes the current directory and the list is redrawn,
 * while a file is compared by link with the current level's file songs.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;

import java.util.ArrayList;

class MyPlaylistSongsItemClickListener implements AdapterView.OnItemClickListener {

	final private MyPlaylistSongsFragment fragment;

	MyPlaylistSongsItemClickListener(MyPlaylistSongsFragment parent) {

		fragment = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

		MyApplication.getInstance(fragment.getContext())
				.trackEvent("playlist album screen category", "Action-click", "playlist album item clicked");
		// The position indexes the children directly, because this list has no header row.
		if (fragment.currentDirectory.getChildren().get(i).isFile()) {

			ArrayList<SongItem> selected = fragment.getSelectedSongs();
			// The search runs only when the subtree holds more songs than this level's direct
			// files. It shows the index of the first direct file whose link matches the tapped
			// one.
			if (selected.size() < fragment.currentDirectory.getSongCount()) {

				SongItem selectedSongItem = fragment.currentDirectory
						.getChildren().get(i).getSongItem();

				for (int j = 0; j < selected.size(); j++) {

					if (selected.get(j).getLink()
							.equals(selectedSongItem.getLink())) {
						Toast.makeText(fragment.getContext(), j + "..",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

			}

		} else {
			fragment.currentDirectory = fragment.currentDirectory.getChildren().get(i);
			fragment.refreshList();
		}
	}
}
