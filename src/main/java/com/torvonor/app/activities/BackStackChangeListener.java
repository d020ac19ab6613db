/*
 * Reacts to every change in the main activity's fragment back stack. It switches the toolbar
 * between a back arrow and a drawer toggle, counts screens toward a full-screen billboard ad, and
 * reopens the home screen when an extras-driven flow empties the stack. While entries remain, the
 * drawer is locked closed and the navigation icon acts as back. When the stack is empty, the menu
 * is rebuilt, the drawer is unlocked and the icon opens or closes the drawer. It shares mutable
 * state with MainActivity: hasExtras, screensUntilBillboard, billboardInterval and the static
 * toolbar, options menu and billboard URL.
 */
package com.torvonor.app.activities;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class BackStackChangeListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
    final MainActivity mainActivity;

    BackStackChangeListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onBackStackChanged() {
        // The logo is restored only once the user is back at the root screen.
        if(mainActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {

            mainActivity.restoreLogo();
        }
        // Both conditions must hold: the activity was opened with extras and the stack is now
        // empty.
        if (mainActivity.hasExtras && mainActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {

            // The flag is cleared before the network check, so home is reloaded at most once per
            // flag; when offline, only a toast appears and the flag stays cleared.
            mainActivity.hasExtras = false;
            if (MusicHelper.isNetworkConnected(mainActivity.getApplicationContext())) {
                /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
                MyApplication.getInstance(mainActivity.getApplicationContext()).trackEvent("main home screen category", "Action-click", "home screen response");
                /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
                mainActivity.showFragment(new HomeFragment());
            } else {
                Toast.makeText(mainActivity.getApplicationContext(), "check internet conection", Toast.LENGTH_SHORT).show();
            }
        }
        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Both branches decrement the counter, so every back stack change counts as one
            // screen. With billboardInterval 3 and the counter at 3, the third change brings it to
            // 0, resets it to 3 and opens the ad.
            mainActivity.screensUntilBillboard--;

            if (mainActivity.screensUntilBillboard == 0) {
                mainActivity.screensUntilBillboard = mainActivity.billboardInterval;
                // The counter is reset even when no URL is set, so a missing URL skips that round
                // instead of showing the ad later.
                if (MainActivity.billboardUrl != null && !MainActivity.billboardUrl.equals("")) {
                    Intent intent = new Intent(mainActivity, BillBoardAdActivity.class);
                    intent.putExtra("adtype", "billboard");
                    intent.putExtra("ourAdvtUrl", MainActivity.billboardUrl);
                    // NEW_TASK is set on the launch flags, so the ad activity is started with a
                    // fresh task flag rather than the default in-task launch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(intent);
                }
            }
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A new click listener replaces the toolbar's previous one on every change, so the
            // icon's action always matches the current stack depth.
            MainActivity.toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        } else {

            mainActivity.screensUntilBillboard--;
            if (mainActivity.screensUntilBillboard == 0) {
                mainActivity.screensUntilBillboard = mainActivity.billboardInterval;
                if (MainActivity.billboardUrl != null && !MainActivity.billboardUrl.equals("")) {
                    Intent intent = new Intent(mainActivity, BillBoardAdActivity.class);
                    intent.putExtra("adtype", "billboard");
                    intent.putExtra("ourAdvtUrl", MainActivity.billboardUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(intent);


                }
            }
            // The shared menu object is cleared before onCreateOptionsMenu refills it, so items
            // are not added twice.
            MainActivity.optionsMenu.clear();
            mainActivity.onCreateOptionsMenu(MainActivity.optionsMenu);
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // syncState redraws the drawer toggle icon after the up arrow is turned off.
            mainActivity.drawerToggle.syncState();
            mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            MainActivity.toolbar.setNavigationOnClickListener(new DrawerToggleListener(this));
        }
    }
}
