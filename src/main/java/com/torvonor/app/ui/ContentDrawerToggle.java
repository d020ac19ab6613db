/*
 * Reacts to the see-more drawer opening and closing for a PlaylistAdapter, logging each change and
 * resyncing the adapter's toggle indicator.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.torvonor.app.fragments.SeeMoreFragment;

class ContentDrawerToggle extends ActionBarDrawerToggle {
    final PlaylistAdapter parent;

    ContentDrawerToggle(PlaylistAdapter parent, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.parent = parent;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Log.e("Drawer open", "open");
        parent.drawerToggle.syncState();
    }

    /**
     * Left empty, so the base toggle's slide handling does not run while the drawer is dragged.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Log.e("Drawer close", "close");
        // Locking the drawer closed after each close stops it being swiped open; the click
        // listeners unlock it again before opening it.
        SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        parent.drawerToggle.syncState();
    }

}
