/*
 * Asks for yes/no confirmation before the queue is cleared. "Yes" hands off to
 * ClearQueueConfirmListener, which does the clearing, and "No" hands off to DialogCancelListener,
 * which only closes the dialog.
 */
package com.torvonor.app.fragments;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;

class ClearQueueClickListener implements View.OnClickListener {
    final QueueFragment fragment;

    ClearQueueClickListener(QueueFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onClick(View view) {

        // The event is logged as soon as the dialog opens, so it is sent even when the user then
        // answers No.
        MyApplication.getInstance(QueueFragment.appContext).trackEvent("queue screen category", "Action-click", "queue cleared");
        AlertDialog.Builder builder = new AlertDialog.Builder(QueueFragment.appContext);
        builder.setTitle(Html.fromHtml("<font color='#184ea6'>Clear Queue</font>"));
        builder.setMessage("Are you sure you want to clear player queue?");
        // The dialog is cancelable, so back or an outside tap closes it without clearing anything.
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new ClearQueueConfirmListener(this));
        builder.setNegativeButton("No", new DialogCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
