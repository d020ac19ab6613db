/*
 * Runs when the clear-queue dialog is confirmed and resets every place the queue is kept: saved
 * preferences, the playback service, the stored queue, the in-memory lists, the player pager and
 * the queue screen. It then leaves the screen by popping the back stack.
 */
package com.torvonor.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.ChangeSongPagerAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

class ClearQueueConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ClearQueueClickListener parent;

    ClearQueueConfirmListener(ClearQueueClickListener parent1) {
        parent = parent1;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {


        // Wipes all saved last-song preferences, including the stored song number, so nothing
        // resumes from the old queue.
        parent.fragment.prefsEditor.clear();
        parent.fragment.prefsEditor.commit();
        PlayerControls.pause(QueueFragment.appContext);
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        if (MusicHelper.isServiceRunning(MusicServices.class.getName(), QueueFragment.appContext)) {
            Intent intent = new Intent(QueueFragment.appContext, MusicServices.class);
            QueueFragment.appContext.stopService(intent);
        }

        MainActivity.databaseHelper.clearQueue();
        QueueFragment.queueList.clear();
        // The old songQueue list is emptied before it is replaced, so any code still holding that
        // list object also sees it empty.
        MusicHelper.songQueue.clear();
        MusicHelper.navPosition = 0;
        MusicHelper.songQueue = new ArrayList<>();
        // A fresh pager adapter replaces the old one so the player pager drops the pages for the
        // removed songs.
        MainActivity.playerAdapter = new ChangeSongPagerAdapter(QueueFragment.appContext);
        MainActivity.playerPager.setAdapter(MainActivity.playerAdapter);

        // An open selection mode refers to rows that no longer exist, so it is ended.
        if (parent.fragment.actionMode != null) {
            parent.fragment.actionMode.finish();
        }

        QueueFragment.queueAdapter.notifyDataSetChanged();
        dialog.cancel();
        parent.fragment.getFragmentManager().popBackStack();
    }
}
