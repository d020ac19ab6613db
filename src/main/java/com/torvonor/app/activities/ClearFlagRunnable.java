/*
 * When run, resets MainActivity's backPressedOnce flag, so the next back press is treated as a
 * first press again.
 */
package com.torvonor.app.activities;

class ClearFlagRunnable implements Runnable {
    final MainActivity mainActivity;

    ClearFlagRunnable(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void run() {
        mainActivity.backPressedOnce = false;
    }
}
