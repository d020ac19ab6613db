/*
 * Opens MainActivity in offline mode from the splash screen, setting the static
 * MusicHelper.isLoading flag before the activity is started.
 */
package com.torvonor.app.activities;

import android.content.Intent;
import android.view.View;

import com.torvonor.app.helper.MusicHelper;

/**
 * "Go to My Music" on the splash screen's offline panel. MusicHelper.isLoading makes MainActivity
 * open My Music instead of Home.
 */
class GoToMyMusicClickListener implements View.OnClickListener {
    final SplashScreen splashScreen;

    GoToMyMusicClickListener(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void onClick(View v) {
        MusicHelper.isLoading = true;
        Intent intent = new Intent(splashScreen.getApplicationContext(), MainActivity.class);
        splashScreen.startActivity(intent);
        // Finishing the splash keeps Back from returning to it.
        splashScreen.finish();
    }
}
