/*
 * Builds grid cells for a list of TopPlayListData, each cell showing the decoded name and an
 * image. An empty image falls back to a drawable chosen by the adapter's category. The list is
 * held by reference, and count and cells are read from it on demand.
 */
package com.torvonor.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.TopPlayListData;

import java.util.List;

/**
 * Grid adapter over the list it was constructed with.
 */
public class TopPlayListAdapter extends BaseAdapter {
    private List<TopPlayListData> topPlayLists;
    private String category;
    private Context context;

    public TopPlayListAdapter(Context context, List<TopPlayListData> topPlayLists, String category) {
        this.context = context;
        this.topPlayLists = topPlayLists;
        this.category = category;
    }

    @Override
    public int getCount() {
        return topPlayLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position: getItem returns null and getItemId below returns 0
        // for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridFragment = null;
        LayoutInflater Inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");

        // gridFragment is still null here, so this branch always runs. A new cell is inflated on
        // every call, and convertView is not used.
        if (gridFragment == null) {
            final TopPlayListData topPlayList = topPlayLists.get(position);
            // Inflated without a parent, so the layout_ attributes on the layout's root get no
            // parent params.
            gridFragment = Inflater.inflate(R.layout.gridfragment_grid_item, null);
            TextView name = (TextView) gridFragment.findViewById(R.id.txt_song_desc_gridfragment_grid_item);
            ImageView img_song = (ImageView) gridFragment.findViewById(R.id.img_song_gridfragment_grid_item);
            name.setText(MusicHelper.decodeBase64Url(topPlayLists.get(position).getName()));
            // The checks run in order: a non-empty decoded image, then category substrings artist,
            // mood, album, playlist. With an empty image and no matching category, loadImage is
            // not called and the freshly inflated cell keeps its layout's default image.
            if (!MusicHelper.decodeBase64Url(topPlayList.getImage()).equals("")) {
                ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(topPlayList.getImage()), img_song, R.drawable.placeholder);
            } else if (this.category.contains("artist")) {
                ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(topPlayList.getImage()), img_song, R.drawable.artist);
            } else if (this.category.contains("mood")) {
                ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(topPlayList.getImage()), img_song, R.drawable.mood);
            } else if (this.category.contains("album")) {
                ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(topPlayList.getImage()), img_song, R.drawable.album);
            } else if (this.category.contains("playlist")) {
                ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(topPlayList.getImage()), img_song, R.drawable.playlist);
            }
        } else {
            gridFragment = null;
        }
        return gridFragment;
    }
}
