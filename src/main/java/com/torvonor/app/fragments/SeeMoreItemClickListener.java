/*
 * Reacts to a tap in the see-more list: an entry with a link is a playable song, and one without
 * is opened as a detail screen. For a song it collects the fields, records the song in the
 * database queue and the in-memory MusicHelper.songQueue, then acts on the player state. It either
 * starts MusicServices at that song, plays it in a running idle service, or only reports that it
 * was queued while something plays. The queue index, autoplay flag, sliding panel and player
 * adapter are shared static state in MusicHelper and MainActivity.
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
import com.torvonor.app.model.Content;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class SeeMoreItemClickListener implements AdapterView.OnItemClickListener {
    final SeeMoreFragment fragment;

    SeeMoreItemClickListener(SeeMoreFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        String nextIdEncoded = fragment.items.get(position).getId();
        String nextId = MusicHelper.decodeBase64Url(nextIdEncoded);
        if (fragment.items.get(position).getLink() != null) {
            MyApplication.getInstance(fragment.getContext()).trackEvent("see more screen category", "Action-click", "play song");
            String songname, songSinger, songLink, songImage, songPlayid, songLocal, songMid;
            Content content = fragment.items.get(position);
            // LocalMp3 entries carry plain fields and get songLocal "0"; every other type is
            // stored Base64-URL encoded, is decoded field by field and gets songLocal "1".
            if (fragment.type.equals("LocalMp3")) {
                songLink = content.getLink();
                songPlayid = content.getId();
                songMid = content.getMid();
                songImage = content.getLocalMp3Image();

                songSinger = content.getSingers();
                songname = content.getName();
                songLocal = "0";
            } else {
                songLink = MusicHelper.decodeBase64Url(content.getLink());
                songPlayid = MusicHelper.decodeBase64Url(content.getId());
                songMid = MusicHelper.decodeBase64Url(content.getMid());
                songImage = MusicHelper.decodeBase64Url(content.getImage());

                songSinger = MusicHelper.decodeBase64Url(content.getSingers());
                songname = MusicHelper.decodeBase64Url(content.getName());
                songLocal = "1";
            }

            // addToQueue's result is read as "already present": only a new song is appended to
            // songQueue and the player list refreshed.
            Boolean isAlreadyExist = MainActivity.databaseHelper.addToQueue(songPlayid, songname, songImage, songLink, songSinger, songLocal, songMid, fragment.type);
            if (!isAlreadyExist) {
                MusicHelper.songQueue.add(new SongItem(songname, songSinger, songLink, songImage, songPlayid, songLocal, songMid, fragment.type));
                MainActivity.playerAdapter.notifyDataSetChanged();
            }

            // With no service running, queueIndex is pointed at the tapped song before the service
            // starts, autoplay is turned off and the panel collapsed; if no queue entry matches,
            // queueIndex keeps its old value.
            if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), fragment.getContext())) {
                for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
                    if (MusicHelper.songQueue.get(j).getSongId().equals(songPlayid)) {
                        MusicHelper.queueIndex = j;
                        break;
                    }
                }
                MusicHelper.autoPlay = false;

                MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                Intent serviceStart = new Intent(fragment.getContext(), MusicServices.class);
                fragment.getContext().startService(serviceStart);

            } else if (!MusicServices.isPlaying()) {
                // The service exists but is idle: it plays at the matching position through the
                // player handler, or restarts the service through MusicHelper when no handler is
                // set.
                for (int j = 0; j < MusicHelper.songQueue.size(); j++) {
                    if (MusicHelper.songQueue.get(j).getSongId().equals(songPlayid)) {
                        MusicHelper.queueIndex = j;
                        if (MusicHelper.playerHandler != null) {
                            PlayerControls.playAt(fragment.getContext(), j);
                        } else
                            MusicHelper.startMusicService(fragment.getContext(), fragment.getActivity());
                        break;
                    }
                }
            } else {
                // Something is already playing, so the song stays queued and only a toast reports
                // it.
                Toast.makeText(fragment.getContext(), R.string.song_add_to_queue
                        , Toast.LENGTH_LONG
                ).show();
            }
        } else {
            MyApplication.getInstance(fragment.getContext()).trackEvent("see more screen category", "Action-click", "open detail screen");
            // appState is created on first use and then reused; the detail screen receives the
            // decoded id and the list's type.
            if (fragment.appState == null)
                fragment.appState = new MusicHelper();
            fragment.appState.replaceFragment(PlaylistDetailFragment.newInstance(nextId, fragment.type), "SeeMorePlayList", fragment.getActivity());
        }
    }
}
