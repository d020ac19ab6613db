/*
 * Validates the feedback form when submit is clicked and, if it is valid, records an analytics
 * event and passes the trimmed name, email and comment to sendFeedback. All three fields must
 * contain non-blank text before the email format is checked through isValidEmail. Otherwise a
 * toast names the first missing field, in the order name, email, comment. After a send, the fields
 * are cleared at once, without waiting for the server's reply.
 */
package com.torvonor.app.activities;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.googleanalytics.MyApplication;

class FeedBackSubmitListener implements View.OnClickListener {
    final FeedBackActivity feedBackActivity;

    FeedBackSubmitListener(FeedBackActivity activity) {
        feedBackActivity = activity;

    }

    @Override
    public void onClick(View v) {
        // Every value is trimmed, so a field holding only spaces counts as empty.
        if (!feedBackActivity.nameField.getText().toString().trim().equals("") && !feedBackActivity.emailField.getText().toString().trim().equals("") && !feedBackActivity.commentField.getText().toString().trim().equals("")) {
            // Email format is checked only after all three fields are present.
            if (!feedBackActivity.isValidEmail(feedBackActivity.emailField.getText().toString().trim())) {
                Toast.makeText(feedBackActivity.getApplicationContext(), "Please enter porper email address", Toast.LENGTH_SHORT).show();
            } else {
                /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
                MyApplication.getInstance(feedBackActivity.getApplicationContext()).trackEvent("feedback category", "Action-call", "feedback response");
                /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
                feedBackActivity.sendFeedback(feedBackActivity.nameField.getText().toString().trim(), feedBackActivity.emailField.getText().toString().trim(), feedBackActivity.commentField.getText().toString().trim());
                // The values were already read into sendFeedback's arguments, so clearing here
                // does not affect the request, and the form resets even if the request later
                // fails.
                feedBackActivity.emailField.setText("");
                feedBackActivity.commentField.setText("");
                feedBackActivity.nameField.setText("");
                feedBackActivity.nameField.setFocusable(true);
            }
        } else if (feedBackActivity.nameField.getText().toString().trim().equals("")) {
            // Only the first missing field is reported; with the name filled but the email and
            // comment blank, only the email toast appears.
            Toast.makeText(feedBackActivity.getApplicationContext(), "Please enter your name", Toast.LENGTH_LONG).show();
        } else if (feedBackActivity.emailField.getText().toString().trim().equals("")) {
            Toast.makeText(feedBackActivity.getApplicationContext(), "Please enter your email address", Toast.LENGTH_LONG).show();
        } else if (feedBackActivity.commentField.getText().toString().trim().equals("")) {
            Toast.makeText(feedBackActivity.getApplicationContext(), "Please enter your comment", Toast.LENGTH_LONG).show();
        }
    }
}
