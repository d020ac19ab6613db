/*
 * Item-click handler for the playlist detail list. It decodes the tapped Content and records it in
 * the stored queue through MainActivity.databaseHelper, mirroring a new entry in
 * MusicHelper.songQueue. It then takes one of three paths by service state: start MusicServices
 * with queueIndex set, play the song in a running but idle service, or show a toast. All the
 * shared statics of MusicHelper and MainActivity are read and written here on the UI thread.
 */
package com.torvonor.app.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Queues the tapped song if the repository lacks it. Depending on the service state, it then
 * starts playback, jumps to the song, or reports it was queued.
 */
class PlaylistDetailItemClickListener implements AdapterView.OnItemClickListener {

	final PlaylistDetailFragment fragment;

	PlaylistDetailItemClickListener(PlaylistDetailFragment parent) {
		fragment = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

		// Recorded before the position is read, so the hit is kept even if a later step throws.
		MyApplication.getInstance(fragment.context).trackEvent("playlist detail screen category", "Action-click", "song play from list");
		// the list has a header row
		i--;
		// The position minus the header, e.g. the first song at position 1 reads contents.get(0).
		Content item = PlaylistDetailFragment.contents.get(i);
		// Content fields are Base64-URL encoded; empty fields stay empty instead of being decoded.
		String songId = MusicHelper.decodeBase64Url(item.getId());

		// Defaults for fields that arrive empty. songId and mid have no such default and are
		// always decoded.
		String image = "";
		String singers = "";
		String fileLink = "";
		String name = "";
		// Passed as the sixth SongItem argument, onOffline, where "1" marks an online song;
		// addToQueue receives the same "1" as a literal.
		String bitrate = "1";

		if (!item.getLink().equals("")) {
			fileLink = MusicHelper.decodeBase64Url(item.getLink());
		}
		if (!item.getImage().equals("")) {
			image = MusicHelper.decodeBase64Url(item.getImage());
		}
		if (!item.getSingers().equals("")) {
			singers = MusicHelper.decodeBase64Url(item.getSingers());
		}
		if (!item.getName().equals("")) {
			name = MusicHelper.decodeBase64Url(item.getName());
		}
		// Decoded even when empty, unlike the four fields above.
		String mid = MusicHelper.decodeBase64Url(item.getMid());

		// The duplicate check uses every field. Only a new song is appended and the player list
		// refreshed.
		if (!MainActivity.databaseHelper.addToQueue(songId, name, image,
				fileLink, singers, "1", mid, fragment.type)) {

			MusicHelper.songQueue.add(new SongItem(name, singers, fileLink,
					image, songId, bitrate, mid, fragment.type));
			// Refreshes the player's list so the appended row appears.
			MainActivity.playerAdapter.notifyDataSetChanged();
		}

		// With the service stopped, queueIndex points at the tapped song by link before the
		// service starts. The first match wins when links repeat.
		if (!MusicHelper.isServiceRunning(MusicServices.class.getName(),
				fragment.context)) {

			// Linear search by decoded link. If nothing matches, queueIndex keeps its previous
			// value.
			for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
				if (MusicHelper.songQueue.get(j).getLink()
						.equals(fileLink)) {
					MusicHelper.queueIndex = j;
					break;
				}
			}
			MusicHelper.autoPlay = false;
			MainActivity.slidingPanel
					.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

			Intent intent = new Intent(fragment.context, MusicServices.class);
			// Started only after queueIndex and autoPlay are set, so those statics are in place
			// before the service begins.
			fragment.context.startService(intent);
		} else if (!MusicServices.isPlaying()) {
			/** Here for Pause state also handled ***/
			for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
				// Running but not playing, paused included: play at the song's queue index, or
				// start the service if there is no player handler.
				if (MusicHelper.songQueue.get(j).getLink()
						.equals(fileLink)) {
					// With no player handler, the service is started instead, and the found index
					// j is not passed on or stored in queueIndex. If no queue entry has this link,
					// this branch does nothing.
					if (MusicHelper.playerHandler != null) {
						PlayerControls.playAt(
								fragment.context, j);
					} else {
						MusicHelper
								.startMusicService(
										fragment.context,
										fragment.getActivity());
					}
					// Stops at the first match, so with repeated links the earliest copy plays.
					break;

				}
			}
		} else {
			// Already playing, so the song was only queued.
			Toast.makeText(fragment.context,

					R.string.song_add_to_queue, Toast.LENGTH_SHORT).show();
		}
	}
}
