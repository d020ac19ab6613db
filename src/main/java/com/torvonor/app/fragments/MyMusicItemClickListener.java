/*
 * Routes clicks on MyMusicFragment's four rows by position. Row 0 opens local songs if any exist,
 * row 1 opens downloaded songs, row 2 calls the static callback, and row 3 opens the playlist
 * list. Each click is logged to analytics first.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;

class MyMusicItemClickListener implements AdapterView.OnItemClickListener{
    final
    MyMusicFragment fragment;

    MyMusicItemClickListener(MyMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Created lazily because the navigation below calls replaceFragment on it.
        if (fragment.appUtils == null)
            fragment.appUtils = new MusicHelper();
        MyApplication.getInstance(fragment.getContext()).trackEvent("my music screen category", "Action-click",
                "my music list item clicked");
        if (position == 0) {
            // Does nothing when no local songs were found. MyMusicFragment.songs must already be
            // loaded, because it is null before the first permitted view.
            if (MyMusicFragment.songs.size() > 0)
            fragment.appUtils.replaceFragment(new LocalSongsFragment().newInstance("local"), "Local Songs", fragment.getActivity());
        }
        if(position == 1) {
            fragment.appUtils.replaceFragment(new LocalSongsFragment().newInstance("download"), "download Songs", fragment.getActivity());
        }
        if(position == 2){
            // The static callback must have been set through MyMusicFragment.setCallback before
            // this row is tapped.
            MyMusicFragment.callback.onDone();
        }
        if(position == 3){
            // for opening playlist
            fragment.appUtils.replaceFragment(new PlaylistFragment(), "MyPLayListFragments", fragment.getActivity());
        }

    }

}
