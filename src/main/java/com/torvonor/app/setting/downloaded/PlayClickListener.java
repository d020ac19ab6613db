/*
 * Plays a downloaded song when its row is tapped. It finds the matching entry among the local
 * songs that MusicHelper loads and adds it to the play queue. It then starts the music service,
 * plays the song at its queue index, or only reports that it was queued. Queue state lives in
 * MusicHelper's static songQueue and queueIndex, and in MainActivity's database helper and player
 * adapter.
 */
package com.torvonor.app.setting.downloaded;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.net.URLEncoder;
import java.util.List;

class PlayClickListener implements View.OnClickListener {
    final int position;
    final DownloadAdapter adapter;

    PlayClickListener(DownloadAdapter downloadAdapter, int i) {
        adapter = downloadAdapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // Creates the helper if the fragment has none yet.
        if (adapter.fragment.appData == null)
            adapter.fragment.appData = new MusicHelper();
        List<SongItem> localSongs = adapter.fragment.appData
                .loadLocalSongs(adapter.fragment.getContext());
        for (SongItem s : localSongs) {
            // Matches by substring, so the first local song whose link contains the file name
            // wins; a.mp3 also matches a link ending in /xa.mp3.
            if (s.getLink().contains(adapter.songs.get(position).name)) {

                // The encoded link is the key used below to find this song in songQueue.
                String encodedName = URLEncoder.encode(s.getLink());
                // Only when addToQueue returns false is the song also added to the in-memory queue
                // and the player list refreshed.
                if (!MainActivity.databaseHelper.addToQueue(
                        s.getSongId(), s.getTitle(),
                        s.getImage(), encodedName, s.getArtist(), "0", s.getMid(), "local")) {
                    MusicHelper.songQueue.add(new SongItem(s.getTitle(),
                            s.getArtist(), encodedName, s
                            .getImage(), s.getSongId(), "0", s
                            .getMid(), "local"));
                    MainActivity.playerAdapter.notifyDataSetChanged();
                }

                // Service not running: queueIndex is pointed at the song, autoPlay is turned off,
                // the player panel is collapsed and the service is started.
                if (!MusicHelper.isServiceRunning(
                        MusicServices.class.getName(),
                        adapter.fragment.getContext())) {
                    // If the encoded link is not in songQueue, queueIndex keeps its previous
                    // value.
                    for (int x = 0; x < MusicHelper.songQueue.size(); x++) {

                        SongItem i = MusicHelper.songQueue.get(x);
                        if (i.getLink().equals(encodedName)) {
                            MusicHelper.queueIndex = x;
                            break;
                        }
                    }
                    MusicHelper.autoPlay = false;
                    MainActivity.slidingPanel
                            .setPanelState(PanelState.COLLAPSED);
                    Intent intent = new Intent(adapter.fragment.getContext(),
                            MusicServices.class);
                    adapter.fragment.getContext().startService(intent);
                    // Leaves the outer loop, so only the first matching local song is handled.
                    break;
                } else if (!MusicServices.isPlaying()) {
                    // Service running but not playing: the song is played at its queue index
                    // through PlayerControls when a player handler exists; otherwise the music
                    // service is started again.
                    for (int x = 0; x < MusicHelper.songQueue.size(); x++) {
                        SongItem i = MusicHelper.songQueue.get(x);
                        if (i.getLink().equals(encodedName)) {
                            MusicHelper.queueIndex = x;
                            if (MusicHelper.playerHandler != null) {
                                PlayerControls.playAt(adapter.fragment
                                        .getContext(), x);
                            } else {
                                MusicHelper.startMusicService(
                                        adapter.fragment.getContext(),
                                        adapter.fragment.getActivity());
                            }
                            break;
                        }
                    }
                    break;
                } else {

                    // Something is already playing, so the song is only queued and a toast says
                    // so.
                    Toast.makeText(adapter.fragment.getContext(),
                            R.string.song_add_to_queue, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        }
    }
}
