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
    final QueueListAdapter fragment;

    QueueDrawerToggle(QueueListAdapter queueFragment, Activity test, DrawerLayout testt, int ii, int i, int k) {
        super(test, testt, ii, i, k);
        fragment = queueFragment;
    }

    @Override
    public void onDrawerClosed(View view) {
        QueueFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fragment.drawerToggle.syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        fragment.drawerToggle.syncState();

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }
}
