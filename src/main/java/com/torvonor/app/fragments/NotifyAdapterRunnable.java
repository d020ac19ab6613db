/*
 * Tells the queue list adapter to redraw; it runs on the UI thread after a queue item has been
 * clicked.
 */
package com.torvonor.app.fragments;

class NotifyAdapterRunnable implements Runnable {
    final QueueItemClickListener parent;

    NotifyAdapterRunnable(QueueItemClickListener parent1) {
        parent = parent1;
    }

    @Override
    public void run() {
        QueueFragment.queueAdapter.notifyDataSetChanged();
    }
}
