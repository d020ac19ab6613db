/*
 * Retrofit callback for a home request: success passes the body, cast to a list of Home, to
 * checkStatus, which reads the status of the first entry; a failure shows a short network-error
 * toast.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.widget.Toast;

import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class HomeCallback implements Callback {
    final Context homeCtx;

    HomeCallback(Context context) {
        this.homeCtx = context;
    }

    @Override
    public void success(Object o, Response response) {
        this.checkStatus((List) o, response);
    }

    public void checkStatus(List<Home> homeSet, Response response) {
        // An empty list makes get(0) throw.
        if (homeSet.get(0).getStatus().equals("success")) {
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Toast.makeText(this.homeCtx, "Network error, try later ", Toast.LENGTH_SHORT).show();
    }
}
