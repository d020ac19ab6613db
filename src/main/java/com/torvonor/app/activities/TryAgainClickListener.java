/*
 * Click handler bound to one SplashScreen. It reaches that screen's package-visible
 * noInternetLayout and checkPermissionsAndLoad directly, and it checks connectivity with the
 * application context.
 */
package com.torvonor.app.activities;

import android.view.View;

import com.torvonor.app.helper.MusicHelper;

/**
 * "Try again" on the splash screen's offline panel. While offline a tap does nothing; otherwise the
 * start-up checks run again.
 */
class TryAgainClickListener implements View.OnClickListener {
    final SplashScreen splashScreen;

    TryAgainClickListener(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void onClick(View v) {
        if (MusicHelper.isNetworkConnected(splashScreen.getApplicationContext())) {
            // Hidden first, so the panel is gone before checkPermissionsAndLoad runs.
            splashScreen.noInternetLayout.setVisibility(View.GONE);
            splashScreen.checkPermissionsAndLoad();
        }
    }
}
