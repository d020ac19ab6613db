/*
 * Receives the playlist detail response and writes it into PlaylistDetailFragment's views and its
 * shared song list. On success each header field is decoded with MusicHelper.decodeBase64Url, any
 * songs are appended to the static contents list and the adapter is refreshed. The decoded
 * lastpage flag then sets canLoadMore for the next page request. A non-success status stops paging
 * and shows the server's message, while a transport failure shows the offline views instead.
 */
package com.torvonor.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.PlayListData;
import com.torvonor.app.model.PlayListHome;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for PlaylistDetailFragment that reads only the first element of the response.
 * page 1 also fills the header; any other value only appends songs.
 */
class PlaylistInfoCallback implements Callback {
    final PlaylistDetailFragment owner;
    final int page;

    PlaylistInfoCallback(PlaylistDetailFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void success(Object playListHome, Response response) {
        // Retrofit hands the body over as Object; the cast expects a list of PlayListHome.
        showPlaylist((List<PlayListHome>) playListHome, response);
    }

    public void showPlaylist(List<PlayListHome> playListsList, Response response) {

        owner.progressBar.setVisibility(View.GONE);
        MainActivity.noNetworkText.setVisibility(View.GONE);
        // The message is read before the status check so it is available for the toast in the
        // non-success case.
        String message = playListsList.get(0).getMessage();
        if (playListsList.get(0).getStatus().equals("success")) {
            PlayListData data = playListsList.get(0).getData();
            // Only page 1 sets the album id, images, title, song count, category and release
            // date. Other pages just append songs.
            if (page == 1) {
                owner.albumId = MusicHelper.decodeBase64Url(data.getId());
                // A non-empty decoded image is loaded with the generic placeholder. Otherwise the
                // placeholder is picked from the first of artist, mood, album or playlist that
                // type contains, checked in that order, and no image is requested if none matches.
                if (MusicHelper.decodeBase64Url(data.getImage()) != null && !MusicHelper.decodeBase64Url(data.getImage()).equals("")) {
                    ImageLoader.loadImage(owner.context, MusicHelper.decodeBase64Url(data.getImage()), owner.songImage, R.drawable.placeholder);
                } else {
                    if (owner.type.contains("artist")) {
                        ImageLoader.loadImage(owner.context, MusicHelper.decodeBase64Url(data.getImage()), owner.songImage, R.drawable.artist);
                    } else if (owner.type.contains("mood")) {
                        ImageLoader.loadImage(owner.context, MusicHelper.decodeBase64Url(data.getImage()), owner.songImage, R.drawable.mood);
                    } else if (owner.type.contains("album")) {
                        ImageLoader.loadImage(owner.context, MusicHelper.decodeBase64Url(data.getImage()), owner.songImage, R.drawable.album);
                    } else if (owner.type.contains("playlist")) {
                        ImageLoader.loadImage(owner.context, MusicHelper.decodeBase64Url(data.getImage()), owner.songImage, R.drawable.playlist);

                    }
                }
                if (MusicHelper.decodeBase64Url(data.getImageLarge()) != null && !MusicHelper.decodeBase64Url(data.getImageLarge()).equals("")) {
                    // This banner load is skipped when the fragment has no context, unlike the
                    // fallback loads below.
                    if (owner.context != null)
                        ImageLoader.loadBlurredImage(owner.context, MusicHelper.decodeBase64Url(data.getImageLarge()), owner.bannerImage, R.drawable.placeholder);
                }else{
                    if (owner.type.contains("artist")) {
                        ImageLoader.loadBlurredImage(owner.context, MusicHelper.decodeBase64Url(data.getImageLarge()), owner.bannerImage, R.drawable.artist);
                    } else if (owner.type.contains("mood")) {
                        ImageLoader.loadBlurredImage(owner.context, MusicHelper.decodeBase64Url(data.getImageLarge()), owner.bannerImage, R.drawable.mood);
                    } else if (owner.type.contains("album")) {
                        ImageLoader.loadBlurredImage(owner.context, MusicHelper.decodeBase64Url(data.getImageLarge()), owner.bannerImage, R.drawable.album);
                    } else if (owner.type.contains("playlist")) {
                        ImageLoader.loadBlurredImage(owner.context, MusicHelper.decodeBase64Url(data.getImageLarge()), owner.bannerImage, R.drawable.playlist);
                    }
                }


                //Set the title of the playlist
                owner.movieName.setText(MusicHelper.decodeBase64Url(data.getName()));


                // Shows the decoded count after the label, for example "Total Songs: 12".
                owner.artistName.setText("Total Songs: " + MusicHelper.decodeBase64Url(data.getTotalsong()));


                // The raw encoded value is checked for null or empty before decoding, so an absent
                // category leaves the view's previous text in place.
                if (data.getCategory() != null && !data.getCategory().equals("")) {
                    owner.categoryText.setText(" Category: " + MusicHelper.decodeBase64Url(data.getCategory()));

                }
                if (data.getRelease_date() != null && !data.getRelease_date().equals("")) {
                    owner.releaseDate.setText("Release date: " + MusicHelper.decodeBase64Url(data.getRelease_date()));

                }
            }

            // Songs go into a static list that accumulates across pages, so page 2 extends what
            // page 1 added instead of replacing it.
            if (data.getContent() != null) {
                for (int i = 0; i < data.getContent().size(); i++) {
                    PlaylistDetailFragment.contents.add(data.getContent().get(i));
                }
                owner.adapter.notifyDataSetChanged();
            }

            Log.e("lastpage", "" + MusicHelper.decodeBase64Url(data.getLastpage()));
            // Only a decoded "yes", in any letter case, marks the last page; any other value keeps
            // loading enabled.
            if (MusicHelper.decodeBase64Url(data.getLastpage()).equalsIgnoreCase("yes")) {

                owner.canLoadMore = false;
            } else {

                owner.canLoadMore = true;

            }

            owner.progressLayout.setVisibility(View.GONE);
        } else {
            // A non-success status turns paging off and hides the loading row; the toast is shown
            // only while the fragment still has a context.
            owner.canLoadMore = false;
            owner.progressLayout.setVisibility(View.GONE);
            if (owner.context != null)
                Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {

        // A network failure shows the offline views and hides the spinner, but leaves canLoadMore
        // and progressLayout unchanged.
        MainActivity.noNetworkText.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.noInternetLayout.setVisibility(View.VISIBLE);

    }
}
