/*
 * Handles a tap on a playlist song. It copies the song's fields into the fragment's song
 * attributes and makes sure the song is queued. If the music service is not running, it points
 * queueIndex at the song and starts the service. If the service is running but idle, it plays that
 * queue entry. If something is already playing, it only shows a queued toast.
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
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PlaylistSongItemClickListener implements AdapterView.OnItemClickListener{

    final PlaylistSongsFragment fragment;

    PlaylistSongItemClickListener(PlaylistSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MyApplication.getInstance(fragment.getContext()).trackEvent("my playlists songs screen category", "Action-click", "list item clicked");

        // The list has a header view, so positions are shifted by one.
        SongItem currentSong = fragment.playlistSongs.get(position - 1);
        fragment.songId = currentSong.getSongId();
        fragment.songMid = currentSong.getMid();
        fragment.songPath = currentSong.getLink();
        // The image is turned into a String with toString() before it is passed to the queue.
        fragment.songImage = currentSong.getImage().toString();
        fragment.songArtist = currentSong.getArtist();
        fragment.songTitle = currentSong.getTitle();
        fragment.songType = currentSong.getType();

        // The flag is normalized: "0" stays "0" and any other value becomes "1".
        if (currentSong.getOnOffline().equals("0"))
            fragment.songFlag = "0";
        else
            fragment.songFlag = "1";

        // If addToQueue returns false, the song is appended straight to MusicHelper.songQueue.
        // SongItem takes title, artist, path, image and id first, not addToQueue's id-first order.
        if (!MainActivity.databaseHelper.addToQueue(fragment.songId, fragment.songTitle,
                fragment.songImage, fragment.songPath, fragment.songArtist,
                fragment.songFlag, fragment.songMid, fragment.songType)) {
            MusicHelper.songQueue.add(new SongItem(fragment.songTitle, fragment.songArtist,
                    fragment.songPath, fragment.songImage, fragment.songId, fragment.songFlag, fragment.songMid, fragment.songType));
            // The player's list is refreshed only when the song was appended to the in-memory
            // queue.
            MainActivity.playerAdapter.notifyDataSetChanged();
        }
        if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), fragment.getContext())) {
            // Takes the first queue entry whose link equals this song's path. If none matches,
            // queueIndex keeps its previous value.
            for (int index = 0; index < MusicHelper.songQueue.size(); index++) {
                if (MusicHelper.songQueue.get(index).getLink().equals(fragment.songPath)) {
                    MusicHelper.queueIndex = index;
                    break;
                }
            }
            // autoPlay is cleared before the service starts, and the sliding panel is then
            // collapsed.
            MusicHelper.autoPlay = false;
            Intent intent = new Intent(fragment.getContext(), MusicServices.class);
            fragment.getContext().startService(intent);
            MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (!MusicServices.isPlaying()) {
            // This branch runs only when the service exists but is not playing; the first matching
            // link wins.
            for (int index = 0; index < MusicHelper.songQueue.size(); index++) {
                if (MusicHelper.songQueue.get(index).getLink().equals(fragment.songPath)) {
                    MusicHelper.queueIndex = index;
                    // With a player handler, the song is played at the found index. Without one,
                    // the service is started through MusicHelper.
                    if (MusicHelper.playerHandler != null)
                        PlayerControls.playAt(fragment.getContext(), index);
                    else
                        MusicHelper.startMusicService(fragment.getContext(), fragment.getActivity());
                    break;
                }
            }
        } else {
            // While music is playing, the tap leaves playback as it is and only confirms that the
            // song was queued.
            Toast.makeText(fragment.getContext(), R.string.song_add_to_queue, Toast.LENGTH_SHORT).show();
        }

    }
}
