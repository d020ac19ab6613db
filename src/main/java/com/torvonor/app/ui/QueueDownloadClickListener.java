/*
 * Handles a tap on a queue row's download icon by recording an analytics event and then asking
 * MusicHelper.requestKbpsForSong for the song's kbps data, using the adapter's context and
 * activity.
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class QueueDownloadClickListener implements View.OnClickListener {
    final QueueListAdapter adapter;
    final SongItem song;

    QueueDownloadClickListener(QueueListAdapter adapter, SongItem item) {
        this.adapter = adapter;
        song = item;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance(adapter.context)
                .trackEvent("queue screen category", "Action-click",
                        "download now");
        MusicHelper.requestKbpsForSong(song.getSongId(), adapter.context, adapter.activity);
    }

}
