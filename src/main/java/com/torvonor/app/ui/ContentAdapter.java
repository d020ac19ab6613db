/*
 * Fills a RecyclerView grid of square tiles from a list of Content items. createItemHolder
 * inflates one tile layout for every view type. bindViewHolder fills the tile at a position: an
 * image whose drawable depends on the type string, either a play badge or a song count depending
 * on whether the item has a link, the name, and a click listener. The context, list and type come
 * in through the constructor and are read again on each bind, so the list must stay non-null.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonor.app.R;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter {

    Context context;
    List<Content> contents;
    /**
     * Matched by substring in bindViewHolder, so any type containing "album", such as "topalbum",
     * counts as album.
     */
    String type;
    Activity activity;
    MusicHelper helper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder this adapter hands out comes from createItemHolder.
        bindViewHolder((GridItemHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public ContentAdapter(Context context, List<Content> contents, String type, Activity activity) {
        this.context = context;
        this.contents = contents;
        this.type = type;
        this.activity = activity;
        helper = new MusicHelper();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public void bindViewHolder(GridItemHolder holder, int position) {
        Content content = contents.get(position);

        // The fallback drawable is chosen by substring, checked in the order artist, mood, album,
        // playlist. A type containing both "album" and "playlist" gets the album drawable. Other
        // types get the placeholder.
        if (!MusicHelper.decodeBase64Url(content.getImage()).equals("")) {
             // A non-empty image address is loaded with the placeholder drawable, whatever the
             // type.
             ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()),
                    holder.imgSong, R.drawable.placeholder);
        } else if (type.contains("artist")) {
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.artist);
        } else if (type.contains("mood")) {
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.mood);
        } else if ((type.contains("album"))) {
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.album);
        } else if (type.contains("playlist")) {
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.playlist);
        } else {
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.placeholder);
        }

        // An empty link hides the play badge and shows the song-count block, and the next check
        // does the reverse for a non-empty link, so only one of the two is visible after binding.
        if (MusicHelper.decodeBase64Url(content.getLink()).equals("") || MusicHelper.decodeBase64Url(content.getLink()).equals(null)) {
            holder.imgPlayRound.setVisibility(View.GONE);
            holder.songCountLayout.setVisibility(View.VISIBLE);
        }
        if (!MusicHelper.decodeBase64Url(content.getLink()).equals("")) {
            holder.imgPlayRound.setVisibility(View.VISIBLE);
            holder.songCountLayout.setVisibility(View.GONE);
        }

        // The count text is set from the file count, or emptied when there is none.
        if (content.getFilecount() != null) {
            holder.txtSongCount.setText(MusicHelper.decodeBase64Url(content.getFilecount()));
        } else {
            holder.txtSongCount.setText("");
        }
        holder.txtSongDesc.setText(MusicHelper.decodeBase64Url(content.getName()));
        // The listener keeps the position as it was at bind time; it is not read again when the
        // click happens.
        holder.itemLayout.setOnClickListener(new GridItemClickListener(this, position));
    }

    public GridItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the tile itself; viewType is
        // ignored, so every tile uses this one layout.
        View v = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.child_recyclerview_square_item, parent,
                false);
        return new GridItemHolder(v);
    }

}
