/*
 * Handler callback behind MusicHelper.playerHandler, set in onCreate, which plays the entry at
 * MusicHelper.queueIndex without a new start command. Message contents are not read. It resets the
 * buffering percent and takes the queue entry as the current song. When the link is not empty, it
 * hides the footer progress, moves the panel and pager as onStartCommand does, and plays if
 * canPlay approves, else shows a toast. An empty link leaves playback untouched.
 */
package com.torvonor.app.SongsPKservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PlaybackMessageCallback implements Handler.Callback {
    final MusicServices service;

    PlaybackMessageCallback(MusicServices musicServices) {
        service = musicServices;
    }

    @Override
    public boolean handleMessage(Message message) {
        MusicServices.bufferedPercent = 0;
        service.currentSong = MusicHelper.songQueue.get(MusicHelper.queueIndex);
        String URL = service.currentSong.getLink();
        try {
            if (!URL.equals("")) {
                MainActivity.hideFooterProgress();
                if (MainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED ) {
                    MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                MainActivity.playerPager.setCurrentItem(MusicHelper.queueIndex, true);
                if (service.canPlay(URL, service.currentSong)) {
                    service.playSong(URL, service.currentSong);
                } else {
                    Toast.makeText(service.getApplicationContext(), "Error Playing " +
                            service.currentSong.getTitle() + " " +
                            "Please try after some times", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("Error ", "" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
}
