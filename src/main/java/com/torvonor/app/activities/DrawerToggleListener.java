/*
 * Toolbar navigation handler used while the back stack is empty. It opens the start-side drawer
 * when it is closed and closes it when it is open, and reaches the activity through the
 * BackStackChangeListener that installed it.
 */
package com.torvonor.app.activities;

import android.view.Gravity;
import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final BackStackChangeListener owner;

    DrawerToggleListener(BackStackChangeListener backStackChangeListener) {
        owner = backStackChangeListener;
    }

    @Override
    public void onClick(View v) {
        // Syncing first keeps the toggle icon consistent with the drawer state before the state
        // changes.
        owner.mainActivity.drawerToggle.syncState();
        if (owner.mainActivity.drawerLayout.isDrawerOpen(Gravity.START)) {
            owner.mainActivity.drawerLayout.closeDrawer(Gravity.START);
        } else {
            owner.mainActivity.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
