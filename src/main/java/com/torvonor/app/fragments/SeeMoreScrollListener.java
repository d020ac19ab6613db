/*
 * Scroll listener bound to one SeeMoreFragment, whose fields it reads and writes directly. When a
 * list that is not local goes idle with its last row visible and canLoadMore is set, it logs an
 * event, advances page, clears canLoadMore, shows progressLayout and calls loadPage. Nothing in
 * this class sets canLoadMore back to true.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.torvonor.app.googleanalytics.MyApplication;

/**
 * Requests the next server page when scrolling stops at the end of the list. Local lists are never
 * paged.
 */
class SeeMoreScrollListener implements AbsListView.OnScrollListener {
    final SeeMoreFragment playlistFragment;

    SeeMoreScrollListener(SeeMoreFragment pf) {
        playlistFragment = pf;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(!playlistFragment.type.equals("LocalMp3")){
            // With threshold 1 and 20 rows, a request fires once position 19, the last row, is
            // visible.
            int threshold = 1;
            // Read on every state change but used only when the list is idle.
            int count = playlistFragment.listView.getCount();

            // Checked only when scrolling stops, so a fling past the end sends one request, not
            // one per frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                // getLastVisiblePosition is zero-based and counts rows the same way as getCount.
                // Both conditions must hold: a load already in flight blocks the request even at
                // the bottom.
                if (playlistFragment.canLoadMore && playlistFragment.listView.getLastVisiblePosition() >= count - threshold) {
                    MyApplication.getInstance(playlistFragment.getContext()).trackEvent("see more screen category", "Action-click", "load more response");
                    // Advanced before the request, so the first scroll load asks for page 2 after
                    // onActivityCreated has sent page 1.
                    playlistFragment.page++;
                    // Cleared before the request so that a second idle event cannot load the same
                    // page twice.
                    playlistFragment.canLoadMore = false;
                    // Shown here rather than in loadPage, because loadPage shows only progressBar,
                    // and only for page 1.
                    playlistFragment.progressLayout.setVisibility(View.VISIBLE);
                    playlistFragment.loadPage(playlistFragment.keyword, playlistFragment.type, playlistFragment.page + "");
                }

            }
        }
    }

    /**
     * Left empty; the check runs only when the scroll state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
