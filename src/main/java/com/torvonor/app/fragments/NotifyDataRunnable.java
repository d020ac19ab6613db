/*
 * Redraws the queue list on the UI thread when QueueHandler receives a "yes" message.
 */
package com.torvonor.app.fragments;

class NotifyDataRunnable implements Runnable {
    final QueueHandler parent;

    NotifyDataRunnable(QueueHandler parent1) {
        parent = parent1;
    }

    @Override
    public void run() {
        QueueFragment.queueAdapter.notifyDataSetChanged();
    }
}
