/*
 * Retrofit callback that finishes a bitrate lookup for one song. Both paths cancel the progress
 * dialog first; a "success" status then passes the first Home entry's kbps options and the song id
 * to MusicHelper.showDownloadDialog, while a failure logs the error and shows a network-error
 * toast.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class HomeKbpsCallback implements Callback {
    final ProgressDialog dialog;
    final Context contextHome;
    final Activity ctx;
    final String songId;

    HomeKbpsCallback(ProgressDialog progressDialog, Context context, Activity activity, String string) {
        this.dialog = progressDialog;
        this.contextHome = context;
        this.ctx = activity;
        this.songId = string;
    }

    @Override
    public void success(Object o, Response response) {
        this.onHomeLoaded((List) o, response);
    }

    public void onHomeLoaded(List<Home> homes, Response response) {
        this.dialog.cancel();
        if (homes.get(0).getStatus().equals("success")) {
            Data data = homes.get(0).getData();
            // A null contextHome skips the download dialog, though the progress dialog is already
            // closed.
            if (this.contextHome != null) {
                MusicHelper.showDownloadDialog(this.contextHome, this.ctx, data.getKbps(), this.songId);
            }
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        this.dialog.cancel();
        // The empty-string prefix keeps Log.e from receiving a null message.
        Log.e("Retrofit", "" + retrofitError.getMessage());
        Toast.makeText(this.contextHome, R.string.network_err, Toast.LENGTH_SHORT).show();
    }
}
