/*
 * Requests the next page when scrolling stops with the list's last row visible, while the fragment
 * still allows loading more.
 */
package com.torvonor.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.torvonor.app.googleanalytics.MyApplication;

class PlaylistScrollListener implements AbsListView.OnScrollListener {

	final PlaylistDetailFragment fragment;

	PlaylistScrollListener(PlaylistDetailFragment parent) {

		fragment = parent;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {

		int size = fragment.songsList.getCount();
		if (state == SCROLL_STATE_IDLE) {
			if (fragment.canLoadMore) {

				// getCount includes the header row. With a header and 20 songs, size is 21, so
				// loading fires once the last visible position reaches 20.
				if (fragment.songsList.getLastVisiblePosition() >= size - 1) {
					MyApplication.getInstance(fragment.context)
							.trackEvent("playlist detail screen category", "Action-click", "load more reponse");
					Log.e("Scroll", "Scrolling");
					fragment.currentPage++;
					// Cleared before the request so later idle events do not ask for the same page
					// again; this listener never sets it back.
					fragment.canLoadMore = false;
					fragment.loadPage(fragment.currentPage);
					fragment.progressLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {
	}
}
