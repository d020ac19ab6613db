/*
 * Builds the rows of a content list shown under SeeMoreFragment, picking one of two row layouts
 * per item from its ON_OFFLINE value. Each getView call inflates a fresh row, fills text and
 * artwork from the Content, and wires the row's buttons to listeners that receive this adapter and
 * the item. It also replaces drawerToggle with a new toggle bound to SeeMoreFragment's static
 * drawerLayout. Every row built locks that drawer closed on its end side. The mediaType given at
 * construction decides which buttons show and which fallback artwork is used.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Content> {
    /**
     * Replaced on every getView call, so it holds the toggle built for the most recently rendered
     * row.
     */
    ActionBarDrawerToggle drawerToggle;
    ArrayList<Object> placeholders;
    /**
     * View type codes returned by getItemViewType: 1 for ordinary rows, 0 for rows whose
     * ON_OFFLINE value contains "OFFLINE".
     */
    private int playlistViewType = 1;
    private int offlineViewType = 0;
    /**
     * Compared with the literals "songs", "album", "artist", "playlist" and "mood" when choosing
     * buttons and fallback artwork.
     */
    String mediaType;
    Context context;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Backing list read directly by getCount, getItemViewType and getView; the superclass is given
     * no items.
     */
    List<Content> contents;

    /**
     * The inflater comes from the activity, so activity must not be null; context is kept for
     * image loading.
     */
    public PlaylistAdapter(Context context, List<Content> items, Activity activity, String mediaType) {
        super(context, 0);
        this.context = context;
        this.activity = activity;
        this.contents = items;
        this.inflater = activity.getLayoutInflater();
        this.mediaType = mediaType;
    }

    @Override
    public int getItemViewType(int position) {
        // A null ON_OFFLINE gives the playlist type. Otherwise the check is a case-sensitive
        // substring test: "OFFLINE" or "SONG_OFFLINE" gives 0, while "offline" or "ONLINE" gives
        // 1.
        return ((contents.get(position).getON_OFFLINE() != null)
                ? (contents.get(position).getON_OFFLINE().contains("OFFLINE")
                ? offlineViewType : playlistViewType) : playlistViewType);
    }

    @Override
    public int getCount() {
        // The count comes from contents rather than the ArrayAdapter's own storage, which stays
        // empty.
        return contents.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // rows are always inflated anew, recycled views are not reused
        convertView = null;
        int type = getItemViewType(position);
        View rowView = null;
        if (playlistViewType == type) {
            // Always true because convertView was just cleared, so rowView is set before it is
            // used below.
            if (convertView == null) {
                rowView = this.inflater.inflate(R.layout.playlist_item_layout, parent, false);
                // Each inflated row relocks SeeMoreFragment's end drawer closed, undoing any
                // unlock made earlier.
                SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            }
            placeholders = new ArrayList<Object>();

            Content mcontent = this.contents.get(position);
            ImageView songimageView = (ImageView) rowView.findViewById(R.id.img_song_playlist_item);
            TextView songnameView = (TextView) rowView.findViewById(R.id.txt_song_title);
            TextView artistnameView = (TextView) rowView.findViewById(R.id.txt_song_desc);
            ImageView downloadView = (ImageView) rowView.findViewById(R.id.img_download);
            ImageView settingImage = (ImageView) rowView.findViewById(R.id.img_setting);
            ImageView arrleftimage = (ImageView) rowView.findViewById(R.id.img_arrleft);
            // Case-sensitive: only exactly "songs" keeps the download and settings buttons and
            // hides the left arrow. "Songs" takes the else branch, even though the artwork checks
            // below ignore case.
            if (this.mediaType.equals("songs")) {
                arrleftimage.setVisibility(View.GONE);
            } else {
                arrleftimage.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
                settingImage.setVisibility(View.GONE);
            }

            // Name, singers and image are each passed through MusicHelper.decodeBase64Url before
            // use; the offline branch uses its values as they are.
            songnameView.setText(MusicHelper.decodeBase64Url(mcontent.getName()));
            artistnameView.setText(MusicHelper.decodeBase64Url(mcontent.getSingers()));
            String imageUrl = MusicHelper.decodeBase64Url(mcontent.getImage());
            // A non-empty URL loads with the generic placeholder. An empty one picks a fallback
            // drawable by mediaType, ignoring case, so "Album" gives the album drawable. A
            // mediaType outside the five names loads nothing and leaves the layout's own image.
            if (!imageUrl.equals(""))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.placeholder);
            else if (this.mediaType.equalsIgnoreCase("songs"))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.localsong);
            else if (this.mediaType.equalsIgnoreCase("album"))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.album);
            else if (this.mediaType.equalsIgnoreCase("artist"))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.artist);
            else if (this.mediaType.equalsIgnoreCase("playlist"))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.playlist);
            else if (this.mediaType.equalsIgnoreCase("mood"))
                ImageLoader.loadImage(this.context, imageUrl, songimageView, R.drawable.mood);

            // The listeners capture this adapter and the row's Content, so each button acts on its
            // own item.
            downloadView.setOnClickListener(new SeeMoreDownloadClickListener(this, mcontent));
            settingImage.setOnClickListener(new DrawerContentClickListener(this, mcontent));
            // Built anew for each row and stored in the field, replacing the previous row's
            // toggle.
            drawerToggle = new ContentDrawerToggle(this, activity,
                    SeeMoreFragment.drawerLayout, //DrawerLayout object
                    R.drawable.list_menu,  //nav menu toggle icon
                    R.string.navigation_drawer_open, // nav drawer open - description for accessibility
                    R.string.navigation_drawer_close // nav drawer close - description for accessibility
            );
        } else {

            if (convertView == null) {
                rowView = this.inflater.inflate(R.layout.localsongs_list_item, parent, false);
                SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            }
            placeholders = new ArrayList<Object>();

            Content mcontent = this.contents.get(position);
            ImageView songimageView = (ImageView) rowView.findViewById(R.id.img_song_playlist_item);
            TextView songnameView = (TextView) rowView.findViewById(R.id.txt_song_title);
            TextView artistnameView = (TextView) rowView.findViewById(R.id.txt_song_desc);
            ImageView settingImage = (ImageView) rowView.findViewById(R.id.img_setting);
            // Offline rows show name and singers without decoding.
            songnameView.setText(mcontent.getName());
            artistnameView.setText(mcontent.getSingers());
            // With no local image path nothing is loaded and the layout's default image stays; a
            // path that fails to load shows the placeholder.
            if (mcontent.getLocalMp3Image() != null) {
                Log.e("song image", mcontent.getLocalMp3Image());
                Picasso.with(this.context).load(mcontent.getLocalMp3Image())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).into(songimageView);
            }

            // Offline rows get a settings listener and a toggle of different classes than playlist
            // rows.
            settingImage.setOnClickListener(new SongClickListener(this, mcontent));
            drawerToggle = new SongDrawerToggle(this, activity,
                    SeeMoreFragment.drawerLayout, //DrawerLayout object
                    R.drawable.list_menu,  //nav menu toggle icon
                    R.string.navigation_drawer_open, // nav drawer open - description for accessibility
                    R.string.navigation_drawer_close // nav drawer close - description for accessibility
            );
        }
        return rowView;
    }


}
