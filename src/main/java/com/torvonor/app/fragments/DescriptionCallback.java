/*
 * Retrofit callback for the more-apps page request. On success it reads the first Home entry,
 * base64url-decodes its description and loads the HTML into the fragment's WebView. On failure it
 * shows the global no-network text and the fragment's retry layout. Both paths hide the progress
 * bar.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DescriptionCallback implements Callback {


    final MoreAppsFragment fragment;

    DescriptionCallback(MoreAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object homeModels, Response response) {
        // The untyped result is cast unchecked to List<Home>; any other type fails here with
        // ClassCastException.
        handleDescription((List<Home>) homeModels, response);
    }


    @Override
    public void failure(final RetrofitError error) {
        MainActivity.noNetworkText.setVisibility(View.VISIBLE);
        fragment.noInternetLayout.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);

    }

    public void handleDescription(List<Home> homeModels , Response response) {
        // Only the first entry is read, so an empty list throws IndexOutOfBoundsException. A
        // status other than "success" skips the WebView but still hides the progress bar and
        // no-network text below.
        if (homeModels.get(0).getStatus().equals("success")) {

            String html = homeModels.get(0).getData().getDescription();
            String htmlString = MusicHelper.decodeBase64Url(html);
            // A null or empty decode leaves the WebView showing whatever it had before.
            if(htmlString!= null && !htmlString.equals(""))
            fragment.webView.loadData(htmlString, "text/html", "UTF-8");
        }
        fragment.progressBar.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.GONE);
    }
}
