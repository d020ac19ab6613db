/*
 * Callback interface with a single onDone method that takes no arguments and returns nothing.
 */
package com.torvonor.app.helper;

public interface OnDoneListener {
    public void onDone();
}
