/*
 * Feeds a horizontal RecyclerView row of Content items. Each item gets a decoded image with a
 * category-based fallback, either a song-count badge or a play icon, its decoded name and singers,
 * and the row title. A new HorizontalItemClickListener holding the item is attached on every bind.
 * Text fields of Content arrive base64-url encoded and are decoded through MusicHelper before
 * display.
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

public class HorizontalCategoryAdapter extends RecyclerView.Adapter {
    Activity activity;
    String category;
    Context context;
    private List<Content> contents;
    MusicHelper helper;
    String title;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((HorizontalItemHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * The list is kept by reference, so later changes to it show up once the adapter is notified.
     */
    public HorizontalCategoryAdapter(Context context, List<Content> contents, String title, String category, Activity activity) {
        this.context = context;
        this.contents = contents;
        this.title = title;
        this.category = category;
        this.activity = activity;
        // The helper is created here, but HorizontalItemClickListener still creates one if this
        // field is null.
        this.helper = new MusicHelper();
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    public void bindItem(HorizontalItemHolder holder, int position) {
        Content content = this.contents.get(position);
        // Same image fallback as the grid adapters. With no category match the placeholder is
        // shown, so a recycled holder does not keep its last picture.
        if (!MusicHelper.decodeBase64Url(content.getImage()).equals("")) {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.placeholder);
        } else if (this.category.contains("artist")) {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.artist);
        } else if (this.category.contains("mood")) {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.mood);
        } else if (this.category.contains("album")) {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.album);
        } else if (this.category.contains("playlist")) {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.playlist);
        } else {
            ImageLoader.loadImage(this.context, MusicHelper.decodeBase64Url(content.getImage()), holder.imgSong, R.drawable.placeholder);
        }
        // A non-null file count shows the decoded count and hides the play icon, and a null count
        // does the reverse. Both visibilities are set on every bind because a recycled holder
        // keeps the state of its previous item.
        if (content.getFilecount() != null) {
            holder.txtSongCount.setText(MusicHelper.decodeBase64Url(content.getFilecount()));
            holder.songCountLayout.setVisibility(View.VISIBLE);
            holder.imgPlayRound.setVisibility(View.GONE);
        } else {
            holder.songCountLayout.setVisibility(View.GONE);
            holder.imgPlayRound.setVisibility(View.VISIBLE);
        }
        holder.txtTitle.setText(MusicHelper.decodeBase64Url(content.getName()));
        holder.txtSingerName.setText(MusicHelper.decodeBase64Url(content.getSingers()));
        // Every item shows the same adapter-wide title, not a title of its own.
        holder.txtMainTitle.setText(this.title);
        // A fresh listener is attached on each bind, so a recycled holder always acts on the item
        // it currently shows.
        holder.itemLayout.setOnClickListener(new HorizontalItemClickListener(this, content));
    }

    public HorizontalItemHolder createItemHolder(ViewGroup parent, int itemType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        return new HorizontalItemHolder(((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.child_recyclerview_horizontal_item, parent, false));
    }
}
