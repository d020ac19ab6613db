/*
 * Drawer toggle for the playlist detail screen that locks PlaylistDetailFragment's drawer closed
 * again when it closes, and resyncs the indicator on open and close. It calls syncState on
 * adapter.drawerToggle, the toggle most recently built by the adapter, which may not be this
 * instance.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.PlaylistDetailFragment;

class PlaylistDrawerToggle extends ActionBarDrawerToggle {
    final PlaylistDetailAdapter adapter;

    PlaylistDrawerToggle(PlaylistDetailAdapter adapter, Activity activity, DrawerLayout layout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, layout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.adapter = adapter;
    }

    /**
     * This empty override replaces the superclass slide handling, so nothing happens while the
     * drawer slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        PlaylistDetailFragment.drawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        adapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        adapter.drawerToggle.syncState();
    }
}
