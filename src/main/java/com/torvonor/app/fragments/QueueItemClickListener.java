/*
 * Plays the tapped queue row. The position becomes MusicHelper.queueIndex, the row's getId value
 * becomes currentSongId, and autoPlay is turned off. Playback then starts one of three ways: by
 * launching the service if it is not running, by playAt if it runs with a player handler, or by
 * startMusicService otherwise. The queue list is redrawn afterwards.
 */
package com.torvonor.app.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class QueueItemClickListener implements AdapterView.OnItemClickListener {
    final QueueFragment fragment;

    QueueItemClickListener(QueueFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        MyApplication.getInstance(QueueFragment.appContext).trackEvent("queue screen category", "Action-click", "queue item clicked and played");
        MainActivity.playerAdapter.notifyDataSetChanged();
        MusicHelper.autoPlay = false;
        // The list position is used directly as the queue index, so the list and the queue must be
        // in the same order.
        MusicHelper.queueIndex = i;
        QueueFragment.currentSongId = QueueFragment.queueList.get(i).getId();

        // The panel is collapsed and the service started only after queueIndex has been set above.
        if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), QueueFragment.appContext)) {
            QueueFragment.activity.runOnUiThread(new CollapsePanelRunnable(this));

            Intent intent = new Intent(QueueFragment.appContext, MusicServices.class);
            QueueFragment.appContext.startService(intent);
        } else {
            // The service can be running without a playerHandler, in which case startMusicService
            // is used instead of playAt.
            if (MusicHelper.playerHandler != null)
                PlayerControls.playAt(QueueFragment.appContext, i);
            else
                MusicHelper.startMusicService(QueueFragment.appContext, fragment.getActivity());
        }

        if (QueueFragment.activity != null) {
            QueueFragment.activity.runOnUiThread(new NotifyAdapterRunnable(this));
        }
    }
}
