/*
 * Opens the detail screen for a tapped grid item. It looks the item up in the fragment's playlists
 * by position, clears the shared MusicHelper.contentList, and replaces the current screen with a
 * PlaylistDetailFragment built from the item's decoded id and the grid's category.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.TopPlayListData;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final GridFragment fragment;

    GridItemClickListener(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MyApplication.getInstance(fragment.getContext()).trackEvent("grid category", "Action-click", "item selected");
        // GridView has no header rows here, so position indexes playlists directly.
        TopPlayListData topPlayListData = fragment.playlists.get(position);
        MusicHelper.contentList.clear();
        // appState is normally created in onCreateView; this recreates it if it is missing.
        if (fragment.appState == null) {
            fragment.appState = new MusicHelper();
        }
        String id = topPlayListData.getId();
        // The id is decoded with MusicHelper.decodeBase64Url before it is passed on; "GridItem" is
        // the tag handed to replaceFragment.
        fragment.appState.replaceFragment(PlaylistDetailFragment.newInstance(MusicHelper.decodeBase64Url(id), fragment.type), "GridItem", fragment.getActivity());
    }
}
