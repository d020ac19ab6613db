/*
 * Handles a tap on an existing playlist when adding one song: the song comes from MusicHelper's
 * static current-song fields, such as songId, songImage and songLink, and is stored with the
 * songType this listener was built with.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torvonor.app.gettersetter.PlaylistItem;

import java.util.List;

final class PlaylistPickListener implements AdapterView.OnItemClickListener {
    final List playListData;
    final String songType;
    final Activity ctx;
    final AlertDialog dialog;

    PlaylistPickListener(List list, String string, Activity activity, AlertDialog dialog) {
        this.playListData = list;
        this.songType = string;
        this.ctx = activity;
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // n must be a valid index into playListData.
        PlaylistItem p = (PlaylistItem) this.playListData.get(n);
        String playlistId = p.getId();
        String name = p.getName();
        // Those static fields must already describe the chosen song before the tap, since this
        // listener reads them at click time, not when it is built.
        if (MusicHelper.playlistStore.addToPlaylist(playlistId, MusicHelper.songId, MusicHelper.isOnline, MusicHelper.songImage, MusicHelper.songLink, MusicHelper.songSingers, MusicHelper.songName, MusicHelper.songMid, this.songType)) {
            // The toast shows only when the song was added; duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.ctx.getApplicationContext(), "1 Songs Add to Playlist " + name, Toast.LENGTH_LONG).show();
        }
        // The cancel runs whatever addToPlaylist returned.
        this.dialog.cancel();
    }
}
