/*
 * Applies one region's sections to the Home screen by writing straight into HomeFragment's static
 * recycler view and adapter, so the list is touched only while that view exists.
 */
package com.torvonor.app.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Home;
import com.torvonor.app.model.Section;
import com.torvonor.app.ui.HomeSectionAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply of the regional home request (same shape as the home sections). It replaces the cached
 * home response and rebuilds the Home list, slider included, for the chosen region.
 */
class RegionResponseCallback implements Callback {
    final MainActivity mainActivity;
    /**
     * Used only to tag the failure log.
     */
    final String regionId;

    RegionResponseCallback(MainActivity mainActivity1, String regionId1) {
        mainActivity = mainActivity1;
        regionId = regionId1;
    }

    @Override
    public void success(Object homeModels, Response response) {
        handleRegionSections((List<Home>) homeModels, response);
    }

    public void handleRegionSections(List<Home> homeModels, Response response) {
        MainActivity.horizontalProgress.setVisibility(View.GONE);
        // The banner is hidden for any delivered reply, even one whose status is not success.
        MainActivity.noNetworkText.setVisibility(View.GONE);
        if (homeModels != null && homeModels.size() > 0 && "success".equals(homeModels.get(0).getStatus())) {
            // The cache is replaced before the sections are checked, so a success with no sections
            // still overwrites the previous region's response.
            MusicHelper.homeList = homeModels;
            List<Section> sections = homeModels.get(0).getData().getSections();
            // recyclerView is null while Home is not on screen, and the cached reply is then the
            // only effect.
            if (sections.size() > 0 && HomeFragment.recyclerView != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                HomeFragment.recyclerView.setLayoutManager(layoutManager);
                // A fresh adapter and layout manager replace the old ones rather than updating
                // them.
                HomeFragment.homeAdapter = new HomeSectionAdapter(mainActivity, mainActivity, sections);
                HomeFragment.recyclerView.setAdapter(HomeFragment.homeAdapter);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        MainActivity.horizontalProgress.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.VISIBLE);
        Log.e("region " + regionId, "" + error.getMessage());
    }
}
