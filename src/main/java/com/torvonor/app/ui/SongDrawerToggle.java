/*
 * Drawer toggle for the song rows of a PlaylistAdapter: it resyncs the adapter's toggle on open
 * and close and leaves sliding unhandled.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.SeeMoreFragment;

class SongDrawerToggle extends ActionBarDrawerToggle {
    final PlaylistAdapter parent;

    SongDrawerToggle(PlaylistAdapter parent, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.parent = parent;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        parent.drawerToggle.syncState();
    }

    /**
     * Empty, so dragging the drawer runs none of the base toggle's slide handling.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Relocks the drawer closed after each close, so swiping cannot open it until a click
        // unlocks it again.
        SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        parent.drawerToggle.syncState();
    }

}
