/*
 * Shows the user's playlists as mymusic_list_item rows, each with a name, a picture and a song
 * count that MainActivity.databaseHelper reports at bind time. The adapter keeps the caller's
 * list, so removePlaylist edits that list and notifyDataSetChanged redraws it. Selection is
 * recorded apart from the list, in a SparseBooleanArray keyed by position. toggleSelection,
 * setItemChecked and clearSelection all end in a full refresh, and getSelectedItems hands out the
 * live array.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.helper.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter over a caller-supplied List<PlaylistItem>. The base ArrayAdapter is given no items, so
 * getCount, getItem and remove are all redirected to that list.
 */
public class UserPlaylistsAdapter extends ArrayAdapter {

    /**
     * Keyed by list position; only checked positions are present.
     */
    private SparseBooleanArray selectedItems;

    Activity activity;
    Context context;
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        // A position outside 0..getCount()-1 throws from List.get; it never returns null.
        return getPlaylist(position);
    }

    @Override
    public void remove(Object object) {
        // Any argument that is not a PlaylistItem throws ClassCastException. Removal follows
        // PlaylistItem equality.
        removePlaylist((PlaylistItem) object);
    }

    List<PlaylistItem> playlists;

    public UserPlaylistsAdapter(Context context, List<PlaylistItem> items, Activity ac) {


        // Resource id 0 and no items: the base storage stays empty, and getView inflates its own
        // layout.
        super(context, 0);
        this.context = context;
        activity = ac;
        // The list reference is kept as given, so removePlaylist also removes from the caller's
        // list.
        playlists = items;

        selectedItems = new SparseBooleanArray();

        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        // playlists must not be null. The count follows the list directly, so a change the caller
        // makes shows on the next refresh.
        return playlists.size();
    }


    @Override
    public View getView(int position, View currentView, ViewGroup parent) {

        // every row is inflated anew; recycled views are not reused
        currentView = inflater.inflate(R.layout.mymusic_list_item, parent, false);

        PlaylistItem playlist = playlists.get(position);

        ImageView picture = currentView.findViewById(R.id.img_song_playlist_item);
        TextView name = currentView.findViewById(R.id.txt_song_title);
        TextView songs = currentView.findViewById(R.id.txt_song_desc);
        // rel_lay_srno is set visible on every row. The layout must contain it, or setVisibility
        // throws on null.
        RelativeLayout r1 = currentView.findViewById(R.id.rel_lay_srno);

        r1.setVisibility(View.VISIBLE);

        name.setText(playlist.getName());


        // One COUNT query per row each time it is bound, so the label reflects the database at
        // bind time, e.g. "4 Songs".
        songs.setText(MainActivity.databaseHelper.countPlaylistSongs(playlist.getId()) + " Songs");

        // Non-empty URLs go through Picasso; null or empty ones are handed to ImageLoader with the
        // placeholder.
        if (playlist.getImage() != null && !playlist.getImage().equals("")) {
            // fit() sizes the bitmap to the ImageView's measured size, so Picasso delays the load
            // until the view has been laid out.
            Picasso.with(context).load(playlist.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(picture);
        } else {
            ImageLoader.loadImage(context, playlist.getImage(), picture, R.drawable.placeholder);
        }


        return currentView;

    }

    public void removePlaylist(PlaylistItem object) {
        // Only the first element equal to the argument is removed.
        playlists.remove(object);
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos) {

        // Missing positions read as false, so the first toggle of a row checks it.
        setItemChecked(pos, !selectedItems.get(pos));

    }

    public void clearSelection() {

        // Replaces the array rather than clearing it, so a reference from an earlier
        // getSelectedItems() keeps the old selections.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setItemChecked(int pos, boolean isChecked) {

        if (isChecked) {
            selectedItems.put(pos, isChecked);
        } else {
            // Unchecked positions are deleted, not stored as false, so size() equals the number of
            // checked rows.
            selectedItems.delete(pos);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedItems() {

        return selectedItems;
    }

    public PlaylistItem getPlaylist(int index) {
        return playlists.get(index);
    }
}
