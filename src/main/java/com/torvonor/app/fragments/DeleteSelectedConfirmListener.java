/*
 * Deletes the songs checked in the queue's selection mode once the user confirms. Each one is
 * removed from the stored queue, the adapter and MusicHelper.songQueue, and then both lists are
 * reloaded from the database. If the playing song was deleted, queueIndex moves to the next stored
 * entry and playSelected restarts playback; otherwise the current song is located again and only
 * its position is saved. The index is then persisted and the views are refreshed on the UI thread.
 * If the queue is now empty, the service is also stopped and the screen closed.
 */
package com.torvonor.app.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;

import java.util.ArrayList;

class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
    final QueueMultiChoiceListener listener;

    DeleteSelectedConfirmListener(QueueMultiChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {


        // checkedItems keys are positions in ascending order, so walking from the end deletes the
        // highest position first and the lower positions still to be removed keep their indexes.
        // For checked positions 1 and 3, position 3 goes first and position 1 is still valid.
        for (int i = listener.fragment.checkedItems.size() - 1; i >= 0; i--) {
            int postion = listener.fragment.checkedItems.keyAt(i);
            listener.fragment.pendingSong = QueueFragment.queueAdapter.getItemAt(postion);
            String song_key = listener.fragment.pendingSong.getSongId();
            // If the playing song is among the deleted ones, its getId value is kept for the
            // next-song lookup below.
            if (MusicHelper.queueIndex == postion)
                listener.fragment.deletedCurrentId = QueueFragment.queueList.get(postion).getId();
            MainActivity.databaseHelper.removeFromQueue(song_key);
            QueueFragment.queueAdapter.removeItem(listener.fragment.pendingSong);
            MusicHelper.songQueue.remove(postion);


        }


        // This branch runs when the playing song was deleted: the entry after it is chosen and
        // played.
        if (listener.fragment.deletedCurrentId > 0) {

            if (QueueFragment.appContext != null) {
                // getId value of the entry that follows the deleted one in the stored queue. A
                // result of zero or less sends playback to index 0.
                int song_id = MainActivity.databaseHelper.getNextQueueId(listener.fragment.deletedCurrentId);
                QueueFragment.queueList = MainActivity.databaseHelper.getQueueSongs(QueueFragment.appContext);
                MusicHelper.songQueue = new ArrayList<>(QueueFragment.queueList);

                if (song_id > 0) {
                    int i = 0;
                    // Finds that entry's index in the reloaded list; if it is now the third item,
                    // queueIndex becomes 2.
                    for (SongItem song : QueueFragment.queueList) {
                        if (song.getId() == song_id) {
                            MusicHelper.queueIndex = i;
                            Log.e("Songnumber..m..else", MusicHelper.queueIndex + "..." + i);
                            listener.fragment.playSelected();
                            listener.fragment.deletedCurrentId = 0;
                            break;
                        }
                        i++;
                    }
                } else {
                    MusicHelper.queueIndex = 0;
                    listener.fragment.playSelected();
                    listener.fragment.deletedCurrentId = 0;
                }
            }

        } else {

            if (QueueFragment.appContext != null) {
                // The playing song survived, but earlier rows may be gone. Its entry is looked up
                // again from currentSongId to recompute its index without restarting playback.
                int song_id = MainActivity.databaseHelper.getQueueId(QueueFragment.currentSongId);
                QueueFragment.queueList = MainActivity.databaseHelper.getQueueSongs(QueueFragment.appContext);
                MusicHelper.songQueue = new ArrayList<>(QueueFragment.queueList);

                if (song_id > 0) {
                    int i = 0;

                    for (SongItem song : QueueFragment.queueList) {

                        if (song.getId() == song_id) {
                            MusicHelper.queueIndex = i;
                            listener.fragment.saveQueuePosition();
                            break;
                        }
                        i++;
                    }
                } else {
                    MusicHelper.queueIndex = 0;
                    listener.fragment.saveQueuePosition();
                }
            }
        }


        // The final index is written even when neither branch ran, so the stored song number
        // always matches queueIndex.
        listener.fragment.prefsEditor.putString(MusicHelper.songNumberKey, "" + MusicHelper.queueIndex);
        listener.fragment.prefsEditor.commit();

        if (QueueFragment.activity != null) {
            QueueFragment.activity.runOnUiThread(new RefreshQueueRunnable(this));
        }
        // An empty queue leaves nothing to play. Preferences are wiped, the player panel hidden,
        // the service stopped and its notification with id 1080 cancelled before leaving the queue
        // screen.
        if (QueueFragment.queueAdapter.getCount() == 0) {
            listener.fragment.prefsEditor.clear();
            listener.fragment.prefsEditor.commit();
            QueueFragment.activity.runOnUiThread(new HidePanelRunnable(this));
            if (MusicHelper.isServiceRunning(MusicServices.class.getName(), QueueFragment.appContext)) {
                Intent intent = new Intent(QueueFragment.appContext, MusicServices.class);
                QueueFragment.appContext.stopService(intent);
            }
            // The manager is fetched here if the service has not set one, so the cancel call below
            // has a manager to use.
            if (MusicServices.notificationManager == null)
                MusicServices.notificationManager = (NotificationManager) QueueFragment.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            MusicServices.notificationManager.cancel(1080);
            listener.fragment.getFragmentManager().popBackStack();
        }
    }
}
