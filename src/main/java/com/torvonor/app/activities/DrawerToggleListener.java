package com.torvonor.app.activities;

import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final BackStackChangeListener owner;

    DrawerToggleListener(BackStackChangeListener backStackChangeListener) {
        owner = backStackChangeListener;
    }

    @Override
    public void onClick(View v) {
        owner.mainActivity.drawerToggle.a();
        if (owner.mainActivity.drawerLayout.g(8388611)) {
            owner.mainActivity.drawerLayout.f(8388611);
        } else {
            owner.mainActivity.drawerLayout.e(8388611);
        }
    }
}
