/*
 * Drawer listener tied to a PlaylistSongsAdapter. Opening the drawer syncs the adapter's current
 * toggle, closing it locks the drawer, and slide events are ignored.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.PlaylistSongsFragment;

class PlaylistSongsDrawerToggle extends ActionBarDrawerToggle {

    final PlaylistSongsAdapter songsAdapter;

    PlaylistSongsDrawerToggle(PlaylistSongsAdapter adapter, Activity activity, DrawerLayout drawerLayout, int open, int close, int readTagsString) {
        // The three ints fill the support toggle's drawer-image, open-description and
        // close-description slots in that order; the adapter passes list_menu first.
        super(activity, drawerLayout, open, close, readTagsString);
        songsAdapter = adapter;
    }

    /**
     * The one-argument setDrawerLockMode applies to every drawer of the layout, not only END.
     */
    @Override
    public void onDrawerClosed(View p1) {
        // Only locks the drawer closed (mode 1); the click listeners unlock it with mode 0.
        PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerOpened(View p1) {
        // This syncs whichever toggle the adapter stored last, which may be another instance and
        // even a MainDrawerToggle.
        songsAdapter.drawerToggle.syncState();
    }

    /**
     * Empty override; base-class slide handling is skipped.
     */
    @Override
    public void onDrawerSlide(View p1, float p2) {
    }


}
