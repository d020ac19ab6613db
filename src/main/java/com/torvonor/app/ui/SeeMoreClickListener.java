/*
 * Opens SeeMoreFragment for a search section, replacing the current fragment under the tag
 * "SeeMoreAlbum".
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.helper.MusicHelper;

class SeeMoreClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final SearchItem item;

    SeeMoreClickListener(SearchResultsAdapter adapter, SearchItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // playback is recreated when null so replaceFragment has an instance to run on.
        if (adapter.playback == null)
            adapter.playback = new MusicHelper();
        // The query is read from the static MusicHelper.lastQuery at click time; the item supplies
        // only its type.
        adapter.playback.replaceFragment((new SeeMoreFragment()).newInstance(MusicHelper.lastQuery, item.getType()), "SeeMoreAlbum", adapter.activity);
    }
}
