/*
 * Rechecks connectivity when the offline banner is tapped, then either hides the banner or tells
 * the user the device is still offline.
 */
package com.torvonor.app.activities;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.helper.MusicHelper;

/**
 * Tap on the "no network" banner. Once online again the banner hides, and a Home screen that never
 * got its sections is opened anew so it loads them.
 */
class NoNetworkClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    NoNetworkClickListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onClick(View v) {
        if (MusicHelper.isNetworkConnected(mainActivity.getApplicationContext())) {
            MainActivity.noNetworkText.setVisibility(View.GONE);
            // Home is rebuilt only when it is the visible fragment and the cached sections list is
            // empty; any other screen is left as it is.
            if (MusicHelper.homeList.size() == 0 && mainActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.Fragment_content) instanceof HomeFragment) {
                mainActivity.replaceFragment(new HomeFragment());
            }
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), "check internet conection", Toast.LENGTH_SHORT).show();
        }
    }
}
