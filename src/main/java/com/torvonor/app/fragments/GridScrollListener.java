/*
 * Loads the next grid page when scrolling stops with the final item in view.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.widget.AbsListView;

import com.torvonor.app.googleanalytics.MyApplication;

class GridScrollListener implements AbsListView.OnScrollListener {
    final GridFragment fragment;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    GridScrollListener(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        int totalItems = fragment.gridView.getCount();
        // All three conditions must hold: scrolling has settled, more pages are expected, and the
        // last visible position reaches the final item. For example, with 20 items the last
        // visible position must be 19.
        if (scrollState == SCROLL_STATE_IDLE && fragment.hasMore && fragment.gridView.getLastVisiblePosition() >= totalItems - 1) {
            MyApplication.getInstance(fragment.getContext()).trackEvent("grid category", "Action-click", "page loadmore response");
            fragment.page++;
            // hasMore is cleared before the request so further idle events cannot fire duplicate
            // loads until the response callback sets it again.
            fragment.hasMore = false;
            fragment.loadPage("" + fragment.page);
            fragment.loadMoreLayout.setVisibility(View.VISIBLE);
        }
    }
}
