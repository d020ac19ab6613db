/*
 * Opens the full list behind a home section's see-all link after logging analytics events. A
 * section with a non-empty decoded id opens PlaylistDetailFragment for that id and type; one with
 * an empty id opens GridFragment for its type and name. Both replace the current fragment under
 * the tag "SeeAll" through the adapter's MusicHelper.
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.fragments.GridFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Section;

class SeeAllClickListener implements View.OnClickListener {
    final HomeSectionAdapter homeAdapter;
    final Section section;
    SeeAllClickListener(HomeSectionAdapter homeAdapter, Section section) {
        this.homeAdapter = homeAdapter;
        this.section = section;
    }
    @Override
    public void onClick(View v) {

        // The helper is recreated if cleared, since replaceFragment is called on it below.
        if(homeAdapter.appController ==null) {
            homeAdapter.appController = new MusicHelper();
        }

        MyApplication.getInstance(homeAdapter.context).trackEvent("home screen category","Action-click","see all click");
        if(!(MusicHelper.decodeBase64Url(section.getId())).equals("") && !(MusicHelper.decodeBase64Url(section.getId())).equals(null))
        {
            MyApplication.getInstance(homeAdapter.context).trackEvent("home screen category","Action-click","play list detail response");
            homeAdapter.appController.replaceFragment(PlaylistDetailFragment.newInstance(MusicHelper.decodeBase64Url(section.getId()),MusicHelper.decodeBase64Url(section.getType())), "SeeAll", homeAdapter.activity);

        }
        else if((MusicHelper.decodeBase64Url(section.getId())).equals(""))
        {
            // The shared top-playlist cache is emptied before GridFragment is created.
            MusicHelper.topPlayListCache.clear();
            MyApplication.getInstance(homeAdapter.context).trackEvent("home screen category","Action-click","grid response");
            homeAdapter.appController.replaceFragment(GridFragment.newInstance(MusicHelper.decodeBase64Url(section.getType()), MusicHelper.decodeBase64Url(section.getSectionName())), "SeeAll", homeAdapter.activity);

        }



    }
}
