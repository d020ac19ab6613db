/*
 * Keeps the queue position in step with the player's artwork pager, starting playback when the
 * service runs and otherwise only updating the footer.
 */
package com.torvonor.app.activities;

import android.support.v4.view.ViewPager;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.helper.MusicHelper;

/**
 * Swiping the player's artwork pager to another page plays that queue entry; with the service
 * stopped it only becomes the current entry shown in the footer. Pages selected by the player
 * itself already equal queueIndex and are ignored.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity mainActivity;

    PageChangeListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The upper bound skips pages beyond the queue, for example page 5 while the queue holds 5
        // songs at indices 0 to 4.
        if (position != MusicHelper.queueIndex && position < MusicHelper.songQueue.size()) {
            // isServiceRunning checks by class name whether MusicServices is alive, and that
            // decides between playing and merely selecting.
            if (MusicHelper.isServiceRunning(MusicServices.class.getName(), mainActivity.getApplicationContext())) {
                PlayerControls.playAt(mainActivity.getApplicationContext(), position);
            } else {
                MusicHelper.queueIndex = position;
                MainActivity.updateFooter();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
