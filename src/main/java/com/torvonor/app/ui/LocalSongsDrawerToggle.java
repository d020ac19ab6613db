/*
 * Drawer toggle for LocalSongsFragment's drawer that relocks the drawer each time it closes and
 * syncs the adapter's current toggle on open and close. Slide events are ignored.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.LocalSongsFragment;

class LocalSongsDrawerToggle extends ActionBarDrawerToggle {
    final LocalSongsAdapter adapter;

    LocalSongsDrawerToggle(LocalSongsAdapter adapter, Activity activity, DrawerLayout laycat, int i2, int i3, int i4) {
        super(activity, laycat, i2, i3, i4);
        this.adapter = adapter;
    }

    @Override
    public void onDrawerClosed(View drawer) {
        // Relocking on close means only the settings icon, which unlocks the drawer, can bring it
        // back. syncState runs on adapter.drawerToggle, which may be a newer toggle than this one.
        LocalSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.adapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View drawer) {
        this.adapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerSlide(View drawer, float v) {
    }
}
