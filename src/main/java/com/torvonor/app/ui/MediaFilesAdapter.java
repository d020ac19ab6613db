/*
 * Binds a list of MediaFilesObject entries to list rows, choosing one of two layouts for each
 * entry. Song rows load album art through Picasso, wire the settings icon and the row click to
 * listener classes that get this adapter and the position, and rebuild a drawer toggle tied to
 * MyPlaylistSongsFragment's static drawerLayout. setSongs swaps in a new list and triggers a
 * redraw.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.fragments.MyPlaylistSongsFragment;
import com.torvonor.app.gettersetter.MediaFilesObject;
import com.torvonor.app.helper.MusicHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for local media. Song entries use view type 1 and show title, artist and album art.
 * Other entries use type 0 and show a name and a song count.
 */
public class MediaFilesAdapter extends ArrayAdapter<MediaFilesObject> {

	/**
	 * Also passed to the superclass, but getCount, getItemViewType and getView all read this field
	 * rather than ArrayAdapter's copy.
	 */
	ArrayList<MediaFilesObject> songs;
	Context context;
	LayoutInflater inflater;
	ActionBarDrawerToggle drawerToggle;
	String sourceType ="local";

	/**
	 * Stored, but getView casts context rather than this field to Activity for the drawer toggle,
	 * so the context passed in must itself be an Activity.
	 */
	Activity activity;
	public MediaFilesAdapter (Context context, ArrayList<MediaFilesObject> songItems, Activity activity) 
	{

		// Resource id 0 is used because getView inflates its own layouts and never relies on
		// ArrayAdapter's default row view.
		super(context, 0,songItems);
		this.songs = songItems;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return songs == null ? 0 : songs.size() ;
	}
	@Override
	public int getItemViewType(int position) {
		// isFile picks the layout: true gives the song row and false gives the name-and-count row.
		return songs.get(position).isFile() ? 1 : 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated fresh on every call, so no state from a previous row carries over.
		View v = null;

		if (v == null) 
		{

			if(getItemViewType(position) == 0)
			{
				v= inflater.inflate(R.layout.mymusic_list_item, parent, false);
				ImageView imgAlbumArt=(ImageView)v.findViewById(R.id.img_song_playlist_item);
				TextView txtTitle=(TextView)v.findViewById(R.id.txt_song_title);
				TextView txtArtist=(TextView)v.findViewById(R.id.txt_song_desc);

				// Non-song rows hide the album art entirely.
				imgAlbumArt.setVisibility(View.GONE);
				txtTitle.setText(songs.get(position).getName());
				// A count of 12 shows "12 Songs".
				txtArtist.setText(songs.get(position).getSongCount() +" Songs");

			}
			else
			{
				v= inflater.inflate(R.layout.localsongs_list_item, parent, false);
				// Locks the end drawer of the static drawerLayout closed each time a song row is
				// bound, so that layout must already exist before the list draws song rows.
				MyPlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
				ImageView imgAlbumArt=(ImageView)v.findViewById(R.id.img_song_playlist_item);
				ImageView imgSetting=(ImageView)v.findViewById(R.id.img_setting);
				TextView txtTitle=(TextView)v.findViewById(R.id.txt_song_title);
				TextView txtChildCount=(TextView)v.findViewById(R.id.txt_song_desc);

					// Song rows require a non-null getSongItem, since both title and artist are
					// read from it.
					txtTitle.setText(songs.get(position).getSongItem().getTitle());
					txtChildCount.setText(songs.get(position).getSongItem().getArtist());
                // The album art URI is derived from the song's album id.
                Picasso.with(context).load(MusicHelper.getAlbumArtUri(context,Long.valueOf(songs.get(position).getSongItem().getAlbumId()))).placeholder(R.drawable.placeholder).into(imgAlbumArt);

				// The listeners capture the row position at bind time.
				imgSetting.setOnClickListener(new LocalSongMenuListener(this,position));
				// Every song row replaces the adapter's single drawerToggle. The menu listener
				// installs whichever toggle was built last.
				drawerToggle = new LocalSongDrawerToggle(this,(Activity)context, MyPlaylistSongsFragment.drawerLayout,
						R.drawable.list_menu,
						R.string.navigation_drawer_open,
						R.string.navigation_drawer_close);
				// A tap on the row itself goes to LocalSongClickListener, separate from the
				// settings icon's menu listener.
				v.setOnClickListener(new LocalSongClickListener(this,position));
            }


		}
        return v;

	}

	public void setSongs(ArrayList<MediaFilesObject> changedSongs)
	{
		// Only the songs field is replaced; getCount and getView read nothing else.
		songs = changedSongs;
		// Makes the list call getCount and getView again, so the rows are rebuilt from the new
		// list.
		notifyDataSetChanged();
	}

}
