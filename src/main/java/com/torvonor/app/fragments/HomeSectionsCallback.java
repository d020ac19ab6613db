/*
 * Retrofit callback for the home sections request. On success it stores the list in the shared
 * MusicHelper.homeList. If the first entry reports "success" with at least one section, it gives
 * HomeFragment's static recycler view a vertical LinearLayoutManager and a new HomeSectionAdapter.
 * On failure it shows the no-network text and the fragment's retry layout. Both paths hide the
 * progress bar.
 */
package com.torvonor.app.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Home;
import com.torvonor.app.model.Section;
import com.torvonor.app.ui.HomeSectionAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class HomeSectionsCallback implements Callback {

    final HomeFragment fragment;

    HomeSectionsCallback(HomeFragment fragment) {
        this.fragment =  fragment;
    }


    @Override
    public void success(Object homeModels, Response response) {
        handleSections((List<Home>) homeModels, response);
    }


    @Override
    public void failure(final RetrofitError error) {
        MainActivity.noNetworkText.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.noInternetLayout.setVisibility(View.VISIBLE);

    }

    public void handleSections(List<Home> homeModels , Response response) {
        List<Section> sections;
        MainActivity.noNetworkText.setVisibility(View.GONE);
        // The list is stored before the status check. A non-empty reply therefore makes
        // RetryClickListener call onResume instead of loadSections, even when the status was not
        // "success".
        MusicHelper.homeList = homeModels;
        if (MusicHelper.homeList.get(0).getStatus().equals("success")) {
            sections = MusicHelper.homeList.get(0).getData().getSections();
            if (sections.size() > 0) {

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.getContext());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                HomeFragment.recyclerView.setLayoutManager(mLayoutManager);
                // The adapter is kept in the static HomeFragment.homeAdapter and is replaced on
                // each successful load.
                HomeFragment.homeAdapter = new HomeSectionAdapter(fragment.context, fragment.getActivity(), sections);
                HomeFragment.recyclerView.setAdapter(HomeFragment.homeAdapter);
            }
        }
        fragment.progressBar.setVisibility(View.GONE);
    }
}
