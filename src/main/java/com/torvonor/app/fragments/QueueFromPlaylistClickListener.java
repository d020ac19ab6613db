/*
 * Handles the queue-from-playlist button. If at least one playlist is stored, it sets the service
 * flags described below and opens the queue dialog. Otherwise it shows a "No PlayList Found"
 * toast.
 */
package com.torvonor.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class QueueFromPlaylistClickListener implements View.OnClickListener {
    final QueueFragment fragment;

    QueueFromPlaylistClickListener(QueueFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onClick(View view) {
        // The helper is created here if the fragment's playback field is not set yet.
        if (fragment.playback == null)
            fragment.playback = new MusicHelper();
        // The event is logged whether or not any playlist exists.
        MyApplication.getInstance(QueueFragment.appContext).trackEvent("queue screen category", "Action-click", "queue from playlist clicked");
        if (MainActivity.databaseHelper.getPlaylists().size() > 0) {

            // Every branch shows the same dialog and leaves isPrepared true. resumeAfterQueueLoad is set only
            // when the service is running but was not prepared.
            if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), QueueFragment.appContext)) {
                MusicServices.isPrepared = true;
                fragment.playback.showQueueDialog(QueueFragment.appContext, fragment.getActivity());
            } else {
                if (!MusicServices.isPrepared) {
                    MusicServices.isPrepared = true;
                    MusicHelper.resumeAfterQueueLoad = true;
                    Log.e("service_queue11", "stop_if");
                    fragment.playback.showQueueDialog(QueueFragment.appContext, fragment.getActivity());
                } else {
                    Log.e("service_queue22", "else");
                    fragment.playback.showQueueDialog(QueueFragment.appContext, fragment.getActivity());
                }
            }
        } else {
            Toast.makeText(QueueFragment.appContext, "No PlayList Found", Toast.LENGTH_SHORT).show();
        }
    }
}
