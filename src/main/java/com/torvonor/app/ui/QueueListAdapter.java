/*
 * Renders the play queue as rows of SongItem in two layouts, picked per item by getOnOffline: "1"
 * means online and anything else offline. Both kinds show title, artist and image, show a playing
 * icon on the row at MusicHelper.queueIndex, and lock QueueFragment's end drawer closed when
 * built. Online rows also get a download listener, and the two kinds use different settings
 * listeners and drawer toggles. A SparseBooleanArray tracks selected positions apart from the
 * list, and removeItem, clearSelection and setSelected each call notifyDataSetChanged.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QueueListAdapter extends ArrayAdapter {

    Context context;
    LayoutInflater inflater;
    Activity activity;
    /**
     * This is the same list object the caller passed in, so removeItem also changes the caller's
     * list.
     */
    List<SongItem> items;
    /**
     * Maps a row position to true when selected. Unselected positions are deleted rather than
     * stored as false, so size() counts only selected rows.
     */
    private SparseBooleanArray selectedPositions;
    ArrayList<Object> tempList;
    String category;
    ActionBarDrawerToggle drawerToggle;

    Handler handler;

    /**
     * ListView needs view types in the range 0 to getViewTypeCount()-1, which is why there are
     * exactly these two values and getViewTypeCount returns 2.
     */
    final int TYPE_OFFLINE = 0;
    final int TYPE_ONLINE = 1;

    /**
     * getItem delegates to getItemAt because the superclass holds no items, since the constructor
     * passes none.
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The argument is cast to SongItem, so passing any other type throws ClassCastException.
     */
    @Override
    public void remove(Object item) {
        removeItem((SongItem) item);
    }

    public QueueListAdapter(Context context, List<SongItem> items, Activity activity) {
        super(context, 0);
        this.context = context;
        this.activity = activity;
        this.items = items;
        selectedPositions = new SparseBooleanArray();
        inflater = activity.getLayoutInflater();
        // The no-argument Handler binds to the constructing thread's Looper, so the adapter must
        // be created on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Any getOnOffline value other than "1" counts as offline, and a null value throws because
     * equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        // set the view type based on music type
        return items.get(position).getOnOffline().equals("1") ? TYPE_ONLINE : TYPE_OFFLINE;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        // view starts as null, so each call inflates a new row of the chosen layout instead of
        // reusing convertView.
        View view = null;
        int type = getItemViewType(pos);

        // if item type is online
        if (type == TYPE_ONLINE) {

            // inflate list item if its null
            if (null == view) {
                view = inflater.inflate(R.layout.queue_onlinelist_item_layout, parent,
                        false);
                // This runs for every online row built, locking the end drawer closed again each
                // time the list redraws.
                QueueFragment.drawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

            tempList = new ArrayList<>();
            SongItem item = items.get(pos);

            // get the list item
            ImageView imgSong = (ImageView) view
                    .findViewById(R.id.img_song_playlist_item);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_song_title);
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_song_desc);
            ImageView imgDownload = (ImageView) view
                    .findViewById(R.id.img_download);
            ImageView imgSetting = (ImageView) view.findViewById(R.id.img_setting);
            ImageView imgPlaying = (ImageView) view.findViewById(R.id.music_play);
            // The icon is hidden first, then shown only on the row whose position equals
            // MusicHelper.queueIndex. For example, with queueIndex 2 only the third row shows it.
            imgPlaying.setVisibility(View.GONE);

            String imgUrl = item.getImage();

            if (MusicHelper.queueIndex == pos) {
                if (imgPlaying.getVisibility() == View.GONE) {
                    imgPlaying.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.music).into(imgPlaying);
                }
                // Only online rows record the playing row's id in QueueFragment's static
                // currentSongId.
                QueueFragment.currentSongId = items.get(pos).getId();
            }

            // This adapter-wide field is overwritten by every row, and the branches below read the
            // value just set for this row.
            category = item.getType();

            // A null URL skips image loading entirely. An empty URL goes to loadBlurredImage with
            // the placeholder chosen by the first of artist, mood, album or playlist found in the
            // type, and localsong otherwise. For example, type "top album" gives R.drawable.album.
            if (imgUrl != null) {
                if (!imgUrl.equals("")) {
                    ImageLoader.loadImage(context, item.getImage(), imgSong, R.drawable.placeholder);
                } else if (category.contains("artist")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.artist);
                } else if (category.contains("mood")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.mood);
                } else if (category.contains("album")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.album);
                } else if (category.contains("playlist")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.playlist);
                } else {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.localsong);
                }
            }

            txtTitle.setText(item.getTitle());
            txtDesc.setText(item.getArtist());

            imgDownload
                    .setOnClickListener(new QueueDownloadClickListener(this, item));

            // imgUrl is passed as read from the item, so the listener may get an empty string.
            imgSetting
                    .setOnClickListener(new QueueDrawerClickListener(this, item, imgUrl));

            // The online toggle replaces whatever toggle the previous row set.
            drawerToggle = new QueueDrawerToggle(this, activity,
                    QueueFragment.drawerLayout, R.drawable.list_menu,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
        } else {

            // inflate list item if its null
            if (null == view) {
                view = inflater.inflate(R.layout.queue_offlinelist_item, parent,
                        false);
                QueueFragment.drawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }

            tempList = new ArrayList<>();
            SongItem item = items.get(pos);

            // get the list item
            ImageView imgSong = (ImageView) view
                    .findViewById(R.id.img_song_playlist_item);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_song_title);
            TextView txtDesc = (TextView) view.findViewById(R.id.txt_song_desc);
            // Offline rows look up the download icon but attach no listener to it.
            ImageView imgDownload = (ImageView) view
                    .findViewById(R.id.img_download);
            ImageView imgSetting = (ImageView) view.findViewById(R.id.img_setting);
            ImageView imgPlaying = (ImageView) view.findViewById(R.id.music_play);
            imgPlaying.setVisibility(View.GONE);

            // Offline rows mark the playing row the same way but leave QueueFragment.currentSongId
            // unchanged.
            if (MusicHelper.queueIndex == pos) {
                if (imgPlaying.getVisibility() == View.GONE) {
                    imgPlaying.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.music).into(imgPlaying);
                }
            }

            // Same fallback order as online rows, but a non-empty URL goes through Picasso instead
            // of ImageLoader.
            String imgUrl = item.getImage();
            category = item.getType();

            if (imgUrl != null) {
                if (!imgUrl.equals("")) {
                    // Picasso shows R.drawable.placeholder while loading and again if the load
                    // fails.
                    Picasso.with(context).load(item.getImage())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).into(imgSong);
                } else if (category.contains("artist")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.artist);
                } else if (category.contains("mood")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.mood);
                } else if (category.contains("album")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.album);
                } else if (category.contains("playlist")) {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.playlist);
                } else {
                    ImageLoader.loadBlurredImage(context, imgUrl, imgSong,
                            R.drawable.localsong);
                }
            }

            txtTitle.setText(item.getTitle());
            txtDesc.setText(item.getArtist());

            // Offline rows use QueueDrawerAltClickListener and QueueDrawerAltToggle in place of
            // the online listener and toggle.
            imgSetting
                    .setOnClickListener(new QueueDrawerAltClickListener(this, item, imgUrl));

            drawerToggle = new QueueDrawerAltToggle(this, activity,
                    QueueFragment.drawerLayout, R.drawable.list_menu,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
        }

        return view;
    }

    /**
     * The item is removed using SongItem's equals, so only the first equal entry goes.
     * selectedPositions is keyed by position and is not adjusted here.
     */
    public void removeItem(SongItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * SparseBooleanArray.get returns false for absent keys, so an unselected row becomes selected
     * and a selected one is cleared.
     */
    public void toggleSelection(int pos) {
        setSelected(pos, !selectedPositions.get(pos));
    }

    /**
     * The array is replaced rather than cleared, so an array returned earlier by getSelectedItems
     * keeps the old selections.
     */
    public void clearSelection() {
        selectedPositions = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setSelected(int pos, boolean checked) {
        if (checked) {
            selectedPositions.put(pos, checked);
        } else {
            selectedPositions.delete(pos);
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live array, not a copy, and changes made through it do not call
     * notifyDataSetChanged.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedPositions;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
     */
    public SongItem getItemAt(int pos) {
        return items.get(pos);
    }
}
