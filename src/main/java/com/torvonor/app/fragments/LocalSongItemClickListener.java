/*
 * Queues and plays a tapped local song. It adds the song to the persisted queue in the database
 * and, depending on what addToQueue returns, to the in-memory MusicHelper.songQueue. What happens
 * next depends on the music service. If the service is not running, it is started at that song. If
 * it is running but idle, playback jumps to the song. If it is playing, a toast says the song was
 * queued. The song is matched in the queue by its URL-encoded link.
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

import java.net.URLEncoder;

class LocalSongItemClickListener implements AdapterView.OnItemClickListener {
    final LocalSongsFragment fragment;

    LocalSongItemClickListener(LocalSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MyApplication.getInstance(fragment.context).trackEvent("local songs category", "Action-click", "local songs clicked");
        // the list has a header row, so item positions start at 1
        int actualPosition = position - 1;
        SongItem item = fragment.songs.get(actualPosition);
        String id = item.getSongId();
        String mid = item.getMid();
        String encodedSongPath = "";
        String artist = "";
        String title = "";
        String image = "";

        // The link is URL-encoded once here; the queue stores this same encoded string, and the
        // loops below compare against it.
        if (!item.getLink().equals("")) {
            encodedSongPath = URLEncoder.encode(item.getLink());
        }
        // Only the image is checked for null. Link, artist and title are compared with ""
        // directly, so a null in any of them throws.
        if (item.getImage() != null) {
            image = item.getImage();
        }
        if (!item.getArtist().equals("")) {
            artist = item.getArtist();
        }
        if (!item.getTitle().equals("")) {
            title = item.getTitle();
        }

        // Only when addToQueue returns false is the song appended to MusicHelper.songQueue and the
        // player list refreshed.
        Boolean alreadyQueued = MainActivity.databaseHelper.addToQueue(id, title, image, encodedSongPath, artist, "0", mid, "local");

        if (!alreadyQueued) {
            // The "0" and "local" arguments match those given to addToQueue, so the two queues
            // hold the same values.
            MusicHelper.songQueue.add(new SongItem(title, artist, encodedSongPath, image, id, "0", mid, "local"));
            MainActivity.playerAdapter.notifyDataSetChanged();
        }

        // Service not running: queueIndex is set to the first queue entry whose link equals this
        // song's encoded link, or keeps its old value if none matches, before the service is
        // started.
        if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), fragment.context)) {
            for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                if (MusicHelper.songQueue.get(i).getLink().equals(encodedSongPath)) {
                    MusicHelper.queueIndex = i;
                    break;
                }
            }
            MusicHelper.autoPlay = false;
            // Collapses the sliding player panel before the service starts.
            MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            Intent playIntent = new Intent(fragment.context, MusicServices.class);
            fragment.context.startService(playIntent);

        } else {
            // Service running but idle: the matched entry is played through PlayerControls.playAt
            // if a player handler exists, otherwise startMusicService is called. If no entry
            // matches, nothing happens.
            if (!MusicServices.isPlaying()) {
                int playIndex = -1;

                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(encodedSongPath)) {
                        MusicHelper.queueIndex = i;
                        playIndex = i;
                        break;
                    }
                }
                if (playIndex != -1) {
                    if (MusicHelper.playerHandler != null) {
                        PlayerControls.playAt(fragment.context, playIndex);
                    } else {
                        MusicHelper.startMusicService(fragment.context, fragment.getActivity());
                    }
                }

            } else {
                // While a song is playing, the tapped song is only queued, and a toast reports it.
                Toast.makeText(fragment.context, R.string.song_add_to_queue, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
