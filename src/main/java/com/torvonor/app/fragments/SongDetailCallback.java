/*
 * Handles the Retrofit reply for a song detail request made by InfoFragment, in the same flow as
 * the album callback but with song sections. On a "success" status in the first list element it
 * sets the title and loads a blurred banner chosen by image or by songType. It then appends a
 * label for each non-empty data section to the fragment's items and binds a GetInfoAdapter over
 * those labels and the reply. Both outcomes clear the progress bar and the shared no-network text,
 * and a failure shows the no-internet views while the fragment has a context.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.ui.GetInfoAdapter;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Kbp;
import com.torvonor.app.model.Song;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SongDetailCallback implements Callback {
    final InfoFragment fragment;

    SongDetailCallback(InfoFragment fragment) {
        this.fragment = fragment;
    }

    public void success(Object songs, Response response) {

        onSongLoaded((List<Song>) songs, response);


    }

    public void onSongLoaded(List<Song> od, Response response) {
        // The reply list must hold at least one element, and its data is read before the status is
        // checked.
        Data dt = od.get(0).getData();
        if (od.get(0).getStatus().equals("success")) {

            String name = MusicHelper.decodeBase64Url(dt.getName());
            fragment.titleView.setText(name);
            String image = MusicHelper.decodeBase64Url(dt.getImage());
            if (image != null) {
                // A non-empty image is loaded only while context is set; the drawable fallbacks
                // below pass context without that check.
                if (!image.equals("")) {
                    if (fragment.context != null) {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.placeholder);
                    }
                } else {
                    // Substring tests run in a fixed order, so a songType holding both "mood" and
                    // "album" gets the mood drawable.
                    if (fragment.songType.contains("artist")) {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.artist);
                    } else if (fragment.songType.contains("mood")) {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.mood);
                    } else if (fragment.songType.contains("album")) {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.album);
                    } else if (fragment.songType.contains("playlist")) {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.playlist);
                    } else {
                        ImageLoader.loadBlurredImage(fragment.context, image, fragment.bannerView, R.drawable.localsong);
                    }
                }
            }
            // Labels are added in this order and appended to whatever items already holds, and the
            // adapter rows follow that order.
            if (dt.getAlbum().size() != 0) {
                fragment.items.add("Album");
            }
            if (dt.getSingers().size() != 0) {
                fragment.items.add("Singer");
            }
            if (dt.getLyrics().size() != 0 && !dt.getLyrics().equals("")) {
                fragment.items.add("Lyrics");
            }
            if (dt.getMusic().size() != 0 && !dt.getMusic().equals("")) {
                fragment.items.add("Music");
            }
            if (dt.getMood().size() != 0 && !dt.getMood().equals("")) {
                fragment.items.add("Mood");
            }
            if (dt.getKbps().size() != 0 && !dt.getKbps().equals("")) {
                ArrayList<Kbp> kbps = new ArrayList<>();
                Kbp cc = dt.getKbps().get(0);
            }
            if (dt.getCategory().size() != 0) {
                fragment.items.add("Category");
            }
            if (dt.getAlbum_description().size() != 0) {
                fragment.items.add("Description");
            }
            if (dt.getTotalsong().size() != 0) {
                fragment.items.add("Total Song");
            }
            if (dt.getLanguage().size() != 0) {
                fragment.items.add("Language");
            }
            if (dt.getRelease().size() != 0) {
                fragment.items.add("Release");
            }
            if (dt.getTotalDownload().size() != 0) {
                fragment.items.add("Total Download");
            }
            // Unlike the album callback, only context is checked here, and the adapter takes its
            // activity from getActivity().
            if (fragment.context != null) {
                GetInfoAdapter adapter = new GetInfoAdapter(fragment.context, fragment.items, od, fragment.getActivity());
                fragment.listView.setAdapter(adapter);
            }

        }
        // Also runs on a non-success status, leaving the list unbound and the spinner hidden.
        fragment.progressBar.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.GONE);

    }

    public void failure(RetrofitError error) {
        if(fragment.context != null) {
            fragment.progressBar.setVisibility(View.GONE);
            MainActivity.noNetworkText.setVisibility(View.VISIBLE);
            fragment.noInternetLayout.setVisibility(View.VISIBLE);
        }
    }
}
