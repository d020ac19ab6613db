/*
 * Keeps MyPlaylistSongsFragment's options drawer locked shut except while LocalSongMenuListener
 * opens it, and resyncs the adapter's drawer toggle when the drawer opens or closes.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.MyPlaylistSongsFragment;

class LocalSongDrawerToggle extends ActionBarDrawerToggle {
    final MediaFilesAdapter adapter;
    LocalSongDrawerToggle(MediaFilesAdapter adapter,Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.adapter = adapter;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Re-locking after close stops the drawer from being swiped open; LocalSongMenuListener
        // unlocks it again before opening.
        MyPlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        adapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {

        adapter.drawerToggle.syncState();
    }

    /**
     * Left empty, so the base class gets no slide offsets.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }


}
