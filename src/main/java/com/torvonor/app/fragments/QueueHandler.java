/*
 * Message handler that the queue screen installs as MusicHelper.timerHandler. A message whose obj
 * is the string "yes", in any letter case, triggers a queue list redraw on the UI thread; other
 * strings are ignored.
 */
package com.torvonor.app.fragments;

import android.os.Handler;
import android.os.Message;

class QueueHandler extends Handler {
    final QueueFragment fragment;

    QueueHandler(QueueFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void handleMessage(Message status) {

        // obj is cast to String, so senders must put a string there.
        if ((((String) status.obj).equalsIgnoreCase("yes"))) {

            if (QueueFragment.activity != null)
                QueueFragment.activity.runOnUiThread(new NotifyDataRunnable(this));
        }
    }
}
