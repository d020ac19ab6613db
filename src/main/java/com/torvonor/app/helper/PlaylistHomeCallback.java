/*
 * Retrofit callback for a playlist request: when the first PlayListHome reports status "success",
 * it hands the whole list and the context to the owning MusicHelper's addPlayListToQueue; any
 * other status and any failure are ignored.
 */
package com.torvonor.app.helper;

import android.content.Context;

import com.torvonor.app.model.PlayListHome;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PlaylistHomeCallback implements Callback {
    final MusicHelper owner;
    final Context context;

    PlaylistHomeCallback(MusicHelper musicHelper, Context context) {
        this.owner = musicHelper;
        this.context = context;
    }


    @Override
    public void success(Object o, Response response) {
        this.onPlaylistsLoaded((List) o, response);
    }

    public void onPlaylistsLoaded(List<PlayListHome> playListHomes, Response response) {
        if (playListHomes.get(0).getStatus().equals("success")) {
            this.owner.addPlayListToQueue(playListHomes, this.context);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
