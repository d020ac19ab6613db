package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.torvonor.app.fragments.SearchFragment;

/**
 * Drawer listener for search results. onDrawerClosed relocks the drawer closed, and both callbacks
 * call syncState() on the adapter's current toggle, which need not be this instance.
 */
class SearchDrawerToggle extends ActionBarDrawerToggle {

    final SearchResultsAdapter adapter;

    SearchDrawerToggle(SearchResultsAdapter adapter, Activity test, DrawerLayout testt, int ii, int i, int k) {
        super(test, testt, ii, i, k);
        this.adapter = adapter;
    }

    @Override
    public void onDrawerClosed(View view) {
        Log.e("Drawer close", "close");
        SearchFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        adapter.drawerToggle.syncState();

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Log.e("Drawer open", "open");
        adapter.drawerToggle.syncState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        //Called when a drawer's position changes.
    }
}
