/*
 * Handles a tap on a local song row. It builds a queue entry from the row's SongItem and stores it
 * through MainActivity.databaseHelper. It then starts MusicServices if it is not running, plays
 * the entry if the service is idle, or only confirms that the song was queued. Queue lookups match
 * on the URL-encoded link, and MusicHelper.songQueue, queueIndex and autoPlay are shared state
 * read by the player.
 */
package com.torvonor.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;

import java.net.URLEncoder;

class LocalSongClickListener implements View.OnClickListener {
    final MediaFilesAdapter adapter;
    final int position;
    LocalSongClickListener(MediaFilesAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        SongItem songItem =  adapter.songs.get(position).getSongItem();
        String songId = songItem.getSongId();
        // Missing fields default to empty strings; link, artist and title must be non-null because
        // equals is called on them, while a null image is allowed.
        String sUri = "";
        String sTitle = "";
        String sImage ="";
        String sArtist ="";
        if(!songItem.getLink().equals(""))
        {
            // The link is stored URL-encoded, and the lookups below compare against this encoded
            // form.
            sUri = URLEncoder.encode(songItem.getLink());
        }
        if(songItem.getImage()!=null)
        {
            sImage = songItem.getImage().toString();
        }
        if(!songItem.getArtist().equals(""))
        {
            sArtist =songItem.getArtist();
        }
        if(!songItem.getTitle().equals(""))
        {
            sTitle =songItem.getTitle();
        }

        // When addToQueue returns false, the entry is also appended to the in-memory songQueue and
        // the player list is refreshed.
        if(!MainActivity.databaseHelper.addToQueue(songId,sTitle,sImage,sUri,sArtist,"0","","local"))
        {
            MusicHelper.songQueue.add(new SongItem(sTitle,sArtist,sUri,sImage,songId,"0","","local"));
            MainActivity.playerAdapter.notifyDataSetChanged();
        }
        boolean serviceStatus = MusicHelper.isServiceRunning(com.torvonor.app.SongsPKservice.MusicServices.class.getName(), adapter.getContext());
        if(!serviceStatus) {
            // The first queue entry with a matching link wins, so a song queued twice starts at
            // its earlier index; with no match, queueIndex keeps its old value.
            for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                if (MusicHelper.songQueue.get(i).getLink().equals(sUri)) {
                    MusicHelper.queueIndex = i;
                    break;
                }
            }
            MusicHelper.autoPlay = false;
            Intent intent = new Intent(adapter.getContext(), MusicServices.class);
            adapter.getContext().startService(intent);
            MainActivity.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else{
            // Service running but not playing: jump to the song with PlayerControls when a player
            // handler exists, otherwise start the service again.
            if(!MusicServices.isPlaying())
            {
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(sUri)) {
                        MusicHelper.queueIndex = i;
                        if(MusicHelper.playerHandler!=null) {
                            PlayerControls.playAt(adapter.context,i);
                        }
                        else{
                            MusicHelper.startMusicService(adapter.context,adapter.activity);
                        }
                        break;
                    }
                }

            }
            else{
                // While music is playing, the tap only queues the song and says so.
                Toast.makeText(adapter.getContext(), R.string.song_add_to_queue,Toast.LENGTH_SHORT).show();
            }

        }
    }
}
