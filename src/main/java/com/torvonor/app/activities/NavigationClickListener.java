/*
 * Toolbar navigation handler installed while fragments are on the back stack; a click behaves like
 * the system back button by calling the activity's onBackPressed.
 */
package com.torvonor.app.activities;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final BackStackChangeListener owner;

    NavigationClickListener(BackStackChangeListener baInstance) {
        owner = baInstance;
    }

    @Override
    public void onClick(View v) {
        owner.mainActivity.onBackPressed();
    }
}
