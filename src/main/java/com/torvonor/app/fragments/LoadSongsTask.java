/*
 * Background task that loads the device's local songs through the fragment's MusicHelper, creating
 * that helper first if the fragment has none. The progress and post-execute hooks do nothing by
 * default. MyMusicFragment reads the result with execute().get().
 */
package com.torvonor.app.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;

import java.util.ArrayList;

public class LoadSongsTask extends AsyncTask<ArrayList<SongItem>, Void, ArrayList<SongItem>>{
    Context context;
    final MyMusicFragment fragment;


    public LoadSongsTask(MyMusicFragment fragment, Context context){
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ArrayList<SongItem> doInBackground(ArrayList<SongItem>... params) {

       return loadSongs(params);
    }

    /**
     * The params are ignored; the result comes only from loadLocalSongs(context).
     */
    protected ArrayList<SongItem> loadSongs(ArrayList<SongItem> ...params){
        // The helper is created lazily and stored on the fragment, so MyMusicItemClickListener
        // finds it already set.
        if (fragment.appUtils == null)
            fragment.appUtils = new MusicHelper();
        return fragment.appUtils.loadLocalSongs(context);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        onProgress(values);
    }

    protected void onProgress(Void... values){}

    @Override
    protected void onPostExecute(ArrayList<SongItem> songs) {

        onSongsLoaded(songs);
    }

    protected void onSongsLoaded(ArrayList<SongItem> songs){

    }
}
