/*
 * Opens the screen for a tapped slider banner: a playlist-detail fragment when the slider has a
 * type id, otherwise a grid fragment for its type. The helper is borrowed from the parent adapter
 * and created there if missing.
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.fragments.GridFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Slider;

class SliderClickListener implements View.OnClickListener {

    final Slider slider;
    final SliderPagerAdapter parent;

    SliderClickListener(SliderPagerAdapter parent, Slider slider) {
        this.parent = parent;
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        if (parent.helper == null) {
            parent.helper = new MusicHelper();
        }

        // A non-empty decoded type id opens the detail screen with that id and the decoded type,
        // after clearing MusicHelper.contentList.
        if (!MusicHelper.decodeBase64Url(slider.getTypeid()).equals("") && !MusicHelper.decodeBase64Url(slider.getTypeid()).equals(null)) {
            MusicHelper.contentList.clear();
            new PlaylistDetailFragment();
            parent.helper.replaceFragment(PlaylistDetailFragment.newInstance(MusicHelper.decodeBase64Url(slider.getTypeid()),
                    MusicHelper.decodeBase64Url(slider.getType())), "PlayList_Fragment", parent.activity);
        } else {

            // With no type id, the decoded type is passed as both arguments, after clearing
            // MusicHelper.topPlayListCache.
            MusicHelper.topPlayListCache.clear();
            new GridFragment();
            parent.helper.replaceFragment(GridFragment.newInstance(MusicHelper.decodeBase64Url(slider.getType()),
                    MusicHelper.decodeBase64Url(slider.getType())), "GridFragment", parent.activity);
        }

    }

}
