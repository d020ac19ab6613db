/*
 * Handles the download button on a playlist song. It logs an analytics click event, then passes
 * the song's raw id, with the adapter's context and activity, to MusicHelper.requestKbpsForSong.
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class PlaylistDownloadListener implements View.OnClickListener {
    final PlaylistSongsAdapter adapter;
    final SongItem song;
    PlaylistDownloadListener(PlaylistSongsAdapter adapter,SongItem song)
    {
        this.adapter= adapter;
        this.song =song;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance(adapter.getContext()).trackEvent("my playlists songs screen category","Action-click","download clicked");

        MusicHelper.requestKbpsForSong(song.getSongId(), adapter.context,adapter.activity);


    }
}
