/*
 * Handles one page of the paged "see more" list for SeeMoreFragment. On a "success" status the
 * page's content entries are appended to the fragment's items and the adapter is notified, and the
 * decoded last-page flag decides whether the fragment may request another page. A non-success
 * status stops paging and shows a toast, and a network failure reveals the no-internet views.
 * Every path hides the progress indicators.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.Toast;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SeeMoreCallback implements Callback {
    final SeeMoreFragment fragment;

    SeeMoreCallback(SeeMoreFragment fragment) {
        this.fragment = fragment;
    }

    public void success(Object songs, Response response) {
        onHomeLoaded((List<Home>) songs, response);
    }

    public void onHomeLoaded(List<Home> homes, Response response) {
        if (homes.get(0).getStatus().equals("success")) {
            // An empty page adds nothing and leaves canLoadMore as it was.
            if (homes.get(0).getData().getContent().size() > 0) {
                Data dt = homes.get(0).getData();

                for (int i = 0; i < dt.getContent().size(); i++) {
                    fragment.items.add(dt.getContent().get(i));
                }
                fragment.adapter.notifyDataSetChanged();

                String pager = MusicHelper.decodeBase64Url(dt.getLastpage());

                // A decoded value of "yes" in any letter case marks the final page; any other
                // value keeps loading enabled.
                if (pager.equalsIgnoreCase("yes")) {
                    fragment.canLoadMore = false;
                } else {
                    fragment.canLoadMore = true;
                }
            }
            fragment.progressLayout.setVisibility(View.GONE);
        } else {
            fragment.canLoadMore = false;
            fragment.progressLayout.setVisibility(View.GONE);
            Toast.makeText(fragment.getContext(), "Data not Available", Toast.LENGTH_SHORT).show();

        }
        fragment.progressBar.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.GONE);

    }

    public void failure(RetrofitError error) {
        fragment.progressBar.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.VISIBLE);
        fragment.noInternetLayout.setVisibility(View.VISIBLE);
        fragment.progressLayout.setVisibility(View.GONE);
    }
}
