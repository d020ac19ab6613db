/*
 * Retrofit callback for the feedback request sent by FeedBackActivity. It is responsible for
 * dismissing the progress dialog passed in at construction, on both success and failure. On
 * success the raw payload is cast to a list of Home, and a thank-you toast appears only when the
 * first item's status equals "success".
 */
package com.torvonor.app.activities;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class FeedBackCallback implements Callback {
    final FeedBackActivity feedBackActivity;
    final ProgressDialog progressDialog;

    FeedBackCallback(FeedBackActivity feedBackActivity1, ProgressDialog progressDialog1) {
        feedBackActivity = feedBackActivity1;
        progressDialog = progressDialog1;
    }

    @Override
    public void success(Object data, Response response) {
        // The cast is unchecked, so the element type is only relied on when get(0) is read below.
        handleFeedbackResponse((List) data, response);
    }

    public void handleFeedbackResponse(List<Home> homeList, Response response) {
        // The checks short-circuit, so get(0) runs only on a non-null, non-empty list; an empty
        // reply shows no toast but still dismisses the dialog.
        if (homeList != null && !homeList.isEmpty() && homeList.get(0).getStatus().equals("success")) {
            Toast.makeText(feedBackActivity.getApplicationContext(), "Thank you for your valuable feedback", Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        progressDialog.dismiss();
        // The empty-string prefix keeps the logged text non-null when getMessage returns null.
        Log.e("FeedBack CAll Error", "" + retrofitError.getMessage());
    }
}
