/*
 * Drawer listener for the queue screen that relocks QueueFragment's static drawer closed whenever
 * it closes, keeping it shut until a click listener unlocks it again.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvonor.app.fragments.QueueFragment;

/**
 * Same behaviour as QueueDrawerToggle. onDrawerClosed relocks the drawer closed, and both callbacks
 * forward to syncState() on the toggle the adapter currently holds.
 */
class QueueDrawerAltToggle extends ActionBarDrawerToggle {

    /**
     * Read at callback time, so syncState reaches whichever toggle the adapter holds then.
     */
    final QueueListAdapter queueAdapter;

    QueueDrawerAltToggle(QueueListAdapter adapter, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        queueAdapter = adapter;
    }

    @Override
    public void onDrawerClosed(View view) {
        QueueFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        queueAdapter.drawerToggle.syncState();

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        queueAdapter.drawerToggle.syncState();
    }

    /**
     * Left empty, so dragging does not move the toggle's indicator.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }
}
