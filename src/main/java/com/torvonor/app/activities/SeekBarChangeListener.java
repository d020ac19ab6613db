/*
 * Lets the user drag the player's seek bar without progress updates fighting the thumb, then seeks
 * the media player once the thumb is released.
 */
package com.torvonor.app.activities;

import android.util.Log;
import android.widget.SeekBar;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.helper.MusicHelper;

/**
 * Player seek bar (0..99 = percent of the song). While the thumb is dragged ProgressHandler stops
 * moving it; on release the player seeks to that percent.
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity mainActivity;

    SeekBarChangeListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mainActivity.seekDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Seeking is skipped when no song is loaded or the song is still preparing, because
            // MediaPlayer's duration is not valid before it is prepared.
            if (MusicServices.mediaPlayer != null && MusicServices.isPrepared) {
                MusicServices.mediaPlayer.seekTo(MusicHelper.percentOfDuration(seekBar.getProgress(),
                        MusicServices.mediaPlayer.getDuration()));
            }
        } catch (Exception e) {
            Log.e("seek", "" + e.getMessage());
        }
        // The flag is cleared after the try block, even when seeking fails, so progress updates
        // always resume.
        mainActivity.seekDragging = false;
    }
}
