/*
 * Handles the result of one grid page request for the fragment it was built with. It reads only
 * the first element of the response list. With status "success" it appends that element's data,
 * refreshes the adapter, stores the list and page number in MusicHelper's shared cache, and sets
 * hasMore from the decoded lastpage flag. Any other status stops paging and shows the server
 * message as a toast, and a network failure shows the offline panels.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.TopPLaylistHome;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class GridResponseCallback implements Callback<List<TopPLaylistHome>> {
    final GridFragment fragment;
    final String page;

    GridResponseCallback(GridFragment fragment, String page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void success(List<TopPLaylistHome> playlistModel, Response response) {
        handlePlaylists(playlistModel, response);
    }

    public void handlePlaylists(List<TopPLaylistHome> model, Response response) {
        MainActivity.noNetworkText.setVisibility(View.GONE);
        fragment.progressBar.setVisibility(View.GONE);
        // The response list must hold at least one element, or get(0) throws.
        String message = model.get(0).getMessage();
        if (model.get(0).getStatus().equals("success")) {
            String lastPage = model.get(0).getLastpage();
            if (model.get(0).getData() != null) {

                for (int i = 0; i < model.get(0).getData().size(); i++) {
                    fragment.playlists.add(model.get(0).getData().get(i));
                }
                fragment.adapter.notifyDataSetChanged();

                // The cache holds a reference to the same list, so later appends also appear in
                // it. counter records this page so that a reused cache resumes after it.
                MusicHelper.topPlayListCache = fragment.playlists;
                MusicHelper.counter = Integer.parseInt(page);
            }
            fragment.loadMoreLayout.setVisibility(View.GONE);

            // A null lastpage leaves hasMore unchanged: false after a scroll-triggered load, true
            // after the first load.
            if (lastPage != null) {
                // The decoded value "yes", in any letter case, marks the last page; any other
                // value allows more pages.
                if (MusicHelper.decodeBase64Url(lastPage).equalsIgnoreCase("yes")) {
                    fragment.hasMore = false;
                } else {
                    fragment.hasMore = true;
                }
            }
        } else {
            // A non-success status also stops further scroll loading.
            fragment.hasMore = false;
            fragment.loadMoreLayout.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);

            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // When the fragment is detached and has no context, no views are touched.
        if (fragment.getContext() != null) {
            MainActivity.noNetworkText.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.loadMoreLayout.setVisibility(View.GONE);
            fragment.noInternetLayout.setVisibility(View.VISIBLE);
        }
    }
}
