/*
 * Drawer listener for the queue screen, registered by the queue click listeners, that keeps
 * QueueFragment's static drawer locked closed outside an explicit open.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.QueueFragment;

/**
 * Relocks the queue drawer in onDrawerClosed. Both callbacks call syncState() on the adapter's current
 * toggle, which need not be this instance.
 */
class QueueDrawerToggle extends ActionBarDrawerToggle {
    /**
     * Holds the adapter rather than a toggle, so the toggle synced is the adapter's latest one.
     */
    final QueueListAdapter queueAdapter;

    QueueDrawerToggle(QueueListAdapter adapter, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        queueAdapter = adapter;
    }

    @Override
    public void onDrawerClosed(View view) {
        // Relocking on close keeps the user from swiping the drawer back open until a click
        // listener unlocks it.
        QueueFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        queueAdapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        queueAdapter.drawerToggle.syncState();

    }

    /**
     * Empty override: sliding leaves the indicator unchanged.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }
}
