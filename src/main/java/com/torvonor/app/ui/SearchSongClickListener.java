/*
 * Handles a tap on a search result row. A result with a link is added through the database helper,
 * and mirrored into MusicHelper.songQueue when that call returns false. The music service is then
 * started, asked to play that entry, or left alone with a toast if something is already playing. A
 * result without a link instead opens PlaylistDetailFragment for its id and type.
 */
package com.torvonor.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class SearchSongClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final SearchItem item;
    final String searchType;

    SearchSongClickListener(SearchResultsAdapter adapter, SearchItem item, String searchType) {
        this.adapter = adapter;
        this.item = item;
        this.searchType = searchType;
    }

    @Override
    public void onClick(View view) {

        // A non-empty link marks a playable result; getLink must not be null.
        if (!item.getLink().equals("")) {
            MyApplication.getInstance(adapter.context).trackEvent("search screen category", "Action-click", "play song");
            String id = item.getId();
            // Fields map as the code names them: getMid becomes name, getName becomes singer and
            // getSingers becomes album.
            String name = item.getMid();
            String url = item.getLink();
            String singer = item.getName();
            String image = item.getImage();
            String album = item.getSingers();
            // An id containing an uppercase "L" gives quality "0" and any other id gives "1":
            // "L42" gives "0", "42" and "l42" give "1".
            String songQuality = item.getId().contains("L") ? "0" : "1";
            // Only a false return appends the song to the in-memory queue and refreshes the player
            // list.
            if (!MainActivity.databaseHelper.addToQueue(id, singer, image, url, album, songQuality, name, searchType)) {
                MusicHelper.songQueue.add(new SongItem(singer, album, url, image, id, songQuality, name, searchType));
                MainActivity.playerAdapter.notifyDataSetChanged();
            }
            if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), this.adapter.context)) {
                // The first queue entry with the same link becomes queueIndex; if none matches,
                // queueIndex keeps its old value.
                for (int c = 0; c < MusicHelper.songQueue.size(); c++) {
                    if (MusicHelper.songQueue.get(c).getLink().equals(url)) {
                        MusicHelper.queueIndex = c;
                        break;
                    }
                }
                // autoPlay is cleared and the panel collapsed before the service is started.
                MusicHelper.autoPlay = false;
                MainActivity.slidingPanel.setPanelState(
                        SlidingUpPanelLayout.PanelState.COLLAPSED);
                Intent playIntent = new Intent(this.adapter.context, MusicServices.class);
                this.adapter.context.startService(playIntent);
            } else if (!MusicServices.isPlaying()) {
                for (int c = 0; c < MusicHelper.songQueue.size(); c++) {
                    if (MusicHelper.songQueue.get(c).getLink().equals(url)) {
                        // With a player handler present, playback jumps straight to entry c;
                        // without one the service is started instead. A link not found in the
                        // queue does nothing in this branch.
                        if (MusicHelper.playerHandler != null) {
                            MusicHelper.queueIndex = c;
                            PlayerControls.playAt(this.adapter.context, c);
                        } else
                            MusicHelper.startMusicService(this.adapter.context, adapter.activity);
                        break;
                    }
                }
            } else {
                // While a song is playing, the new one is only queued and the user sees a toast.
                Toast.makeText(this.adapter.context, R.string.song_add_to_queue, Toast.LENGTH_LONG).show();
            }
        } else {
            MyApplication.getInstance(adapter.context).trackEvent("search screen category", "Action-click", "open playlist detail");
            // playback is recreated when null so replaceFragment has an instance to run on.
            if (adapter.playback == null)
                adapter.playback = new MusicHelper();
            adapter.playback.replaceFragment(new PlaylistDetailFragment().newInstance(item.getId(), item.getType()), "SearchToPlaylist", adapter.activity);
        }
    }
}
