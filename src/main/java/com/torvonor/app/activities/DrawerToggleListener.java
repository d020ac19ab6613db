package com.torvonor.app.activities;

import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final BackStackChangeListener owner;

    DrawerToggleListener(BackStackChangeListener backStackChangeListener) {
        owner = backStackChangeListener;
    }

    @Override
    public void onClick(View v) {
        owner.mainActivity.drawerToggle.syncState();
        if (owner.mainActivity.drawerLayout.isDrawerOpen(8388611)) {
            owner.mainActivity.drawerLayout.closeDrawer(8388611);
        } else {
            owner.mainActivity.drawerLayout.openDrawer(8388611);
        }
    }
}
