/*
 * Click handler for the feedback row: it records an analytics event and opens FeedBackActivity
 * through the fragment's startActivity, with no extras, so the new screen is launched from the
 * fragment's host activity.
 */
package com.torvonor.app.fragments;

import android.content.Intent;
import android.view.View;

import com.torvonor.app.activities.FeedBackActivity;
import com.torvonor.app.googleanalytics.MyApplication;

class FeedbackClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    FeedbackClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("setting screen category", "Action-click", "open feedback screen");
        Intent feedback = new Intent(fragment.getContext(), FeedBackActivity.class);
        fragment.startActivity(feedback);
    }
}
