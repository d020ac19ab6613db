package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.PlaylistSongsFragment;

/**
 * Drawer toggle whose onDrawerClosed locks the drawer closed and also calls drawerToggle.syncState().
 * PlaylistSongsDrawerToggle differs only by leaving that call out of onDrawerClosed.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {

    final PlaylistSongsAdapter songsAdapter;

    MainDrawerToggle(PlaylistSongsAdapter adapter, Activity activity, DrawerLayout drawerLayout, int open, int close, int readTagsString){
        super(activity, drawerLayout, open, close, readTagsString);
        songsAdapter = adapter;
    }

    @Override
    public void onDrawerClosed(View p1) {
        // 1 is DrawerLayout's locked-closed mode; the click listeners set mode 0 again.
        PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        songsAdapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View p1){
        songsAdapter.drawerToggle.syncState();
    }

    /**
     * Empty override, so the base class's slide handling never runs.
     */
    @Override
    public void onDrawerSlide(View p1,float p2){
    }
}
