/*
 * Reacts to the sliding player panel by fading the footer, switching the options menu between the
 * player menu and the screen menu, and adjusting the content padding through MainActivity statics.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.torvonor.app.R;

/**
 * Player panel. The footer fades out while the panel opens; the expanded player gets the player
 * menu (queue badge), the collapsed or hidden panel the screen's own menu. The content keeps a
 * bottom padding only while the collapsed panel covers it.
 */
class PanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final MainActivity mainActivity;

    PanelSlideListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded, so alpha goes from 1 to 0; at
        // 0.25 the footer is 75% opaque.
        MainActivity.footerLayout.setAlpha(1 - slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        if (newState == PanelState.EXPANDED) {
            MainActivity.playerVisible = true;
            mainActivity.playerMenuActive = true;
            mainActivity.invalidateOptionsMenu();
        } else if (newState == PanelState.COLLAPSED || newState == PanelState.HIDDEN) {
            MainActivity.playerVisible = false;
            // The menu is rebuilt only when the player menu was showing, which avoids a rebuild on
            // every repeated collapse.
            if (mainActivity.playerMenuActive) {
                mainActivity.playerMenuActive = false;
                mainActivity.invalidateOptionsMenu();
            }
            if (newState == PanelState.COLLAPSED) {
                MainActivity.fragmentContainer.setPadding(0, 0, 0,
                        (int) (mainActivity.getResources().getDimension(R.dimen.frame_content_bottom_margin)));
            } else {
                MainActivity.fragmentContainer.setPadding(0, 0, 0, 0);
            }
        }
    }
}
