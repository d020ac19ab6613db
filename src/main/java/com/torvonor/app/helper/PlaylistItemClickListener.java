/*
 * Handles a tap on an existing playlist when adding a list of Content songs: it takes the tapped
 * PlaylistItem's id and name, decodes each song's Base64-URL fields, adds each song with online
 * flag "1" and the given songType, reports the number added in a toast and closes the dialog.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.model.Content;

import java.util.List;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final List playListData;
    final List contentData;
    final String songType;
    final Activity ctx;
    final AlertDialog dialog;

    PlaylistItemClickListener(List list, List list2, String string, Activity activity, AlertDialog dialog) {
        this.playListData = list;
        this.contentData = list2;
        this.songType = string;
        this.ctx = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // n must be a valid index into playListData, or get throws.
        PlaylistItem p = (PlaylistItem) this.playListData.get(n);
        String playlistId = p.getId();
        String name = p.getName();
        // With an empty contentData no toast shows, but the dialog still closes.
        if (this.contentData.size() > 0) {
            int addedCount = 0;
            for (int i = 0; i < this.contentData.size(); ++i) {
                Content c = (Content) this.contentData.get(i);
                String id = MusicHelper.decodeBase64Url(c.getId());
                String image = MusicHelper.decodeBase64Url(c.getImage());
                String url = MusicHelper.decodeBase64Url(c.getLink());
                String singers = MusicHelper.decodeBase64Url(c.getSingers());
                String title = MusicHelper.decodeBase64Url(c.getName());
                String songMid = MusicHelper.decodeBase64Url(c.getMid());
                // A failed add moves on to the next song, so one bad entry does not stop the rest.
                if (!MusicHelper.playlistStore.addToPlaylist(playlistId, id, "1", image, url, singers, title, songMid, this.songType)) {
                    continue;
                }
                ++addedCount;
            }
            // addedCount rises only on success, so 5 songs with 2 failed adds report "3 Songs".
            Toast.makeText(this.ctx.getApplicationContext(), addedCount + " Songs Add to Playlist " + name, Toast.LENGTH_LONG).show();
        }
        this.dialog.cancel();
    }
}
