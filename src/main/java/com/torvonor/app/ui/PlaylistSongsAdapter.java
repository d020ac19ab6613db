/*
 * Binds a List<SongItem> into a ListView with two row layouts, chosen for each position by the
 * item's getOnOffline value. getCount, getItem and remove read the held list instead of
 * ArrayAdapter's own storage. Each getView inflates a fresh row, fills its picture, title and
 * artist, and attaches click listeners that receive this adapter and the row's item. It also locks
 * the END drawer closed and replaces the shared drawerToggle that PlaylistSongsDrawerToggle syncs.
 * A separate SparseBooleanArray keyed by position records checked rows, and every change to it
 * ends in notifyDataSetChanged.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.fragments.PlaylistSongsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.ImageLoader;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that mixes playlist rows and song rows from one SongItem list. Type "1" is a playlist,
 * anything else is a song. Checked rows are tracked by position.
 */
public class PlaylistSongsAdapter extends ArrayAdapter {

	Context context;
	LayoutInflater inflater;
	private SparseBooleanArray checkedPositions;
	/**
	 * The caller's list itself, not a copy, so removeSong also shrinks the caller's list, and
	 * changes the caller makes show after the next notifyDataSetChanged.
	 */
	List<SongItem> songs;
	/**
	 * Read by PlaylistSongsDrawerToggle.onDrawerOpened; it stays null until the first getView has
	 * run.
	 */
	ActionBarDrawerToggle drawerToggle;
	Activity activity;
	/**
	 * typeSong and typePlaylist must stay within 0..1, because getViewTypeCount returns 2.
	 */
	final int typeSong = 0;
	String currentKey="";
	final int typePlaylist = 1;
	ArrayList<Object> tempHolders;
	Handler handler;


	public PlaylistSongsAdapter(Context context, List<SongItem> songItems, Activity activity) {
		// No list is handed to ArrayAdapter. getCount, getItem and remove are overridden to use
		// songs instead.
		super(context, 0);
		this.context = context;
		this.activity = activity;
		this.songs = songItems;
		this.checkedPositions = new SparseBooleanArray();
		// Rows are inflated with the activity's inflater, so they pick up the activity's theme
		// rather than that of the context argument.
		inflater = activity.getLayoutInflater();
		// new Handler() binds to the looper of the constructing thread, so the adapter must be
		// built on a thread that has a looper, such as the main thread.
		handler = new Handler();

	}

	@Override
	public int getCount() {

		// songs must not be null.
		return songs.size();
	}
	@Override
	public Object getItem(int position) {
		// Goes through getSong, so a position outside 0..getCount()-1 throws
		// IndexOutOfBoundsException from List.get.
		return getSong(position);
	}
	@Override
	public void remove(Object object) {
		// Anything that is not a SongItem throws ClassCastException.
		SongItem song=(SongItem)object;
		// Goes through removeSong, so removal follows SongItem equality and the list is redrawn
		// afterwards.
		removeSong(song);
	}
	@Override
	public int getViewTypeCount() {
		// The two layouts are localsongs_list_item for type 0 and playlist_item_layout for type 1;
		// getItemViewType must stay within that range.
		return 2;
	}
	/**
	 * Example: getOnOffline() returning "1" gives 1 and the playlist layout, while "0", "" or " 1"
	 * all give 0 and the song layout.
	 */
	@Override
	public int getItemViewType(int position) {
		// getType must not be null. Only an exact "1" counts as a playlist.
		return songs.get(position).getOnOffline().equals("1") ? typePlaylist :  typeSong;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row, so each v == null check below always passes.
		View v = null;
		// The type is looked up again on each call, so an item whose getOnOffline value changes
		// switches layout on the next redraw.
		if (typePlaylist == getItemViewType(position)) {
			if (v == null) {
				v= inflater.inflate(R.layout.playlist_item_layout, parent, false);
				// LOCK_MODE_LOCKED_CLOSED stops the user from swiping the END drawer open, but
				// code can still open it. Because every call inflates, this lock is set again on
				// every bind of either row type.
				PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
			}

			tempHolders = new ArrayList<Object>();
			// The row's SongItem; getSong(position) would return the same element.
			SongItem playlist = songs.get(position);
				ImageView playlistImg = (ImageView) v.findViewById(R.id.img_song_playlist_item);
				TextView  playlistName = (TextView) v.findViewById(R.id.txt_song_title);
				TextView  playlistDesc = (TextView) v.findViewById(R.id.txt_song_desc);
				// Both layouts must contain all five ids; a missing id makes findViewById return
				// null, and the setOnClickListener calls below then throw.
				ImageView downloadImg = (ImageView) v.findViewById(R.id.img_download);
				ImageView settingImg = (ImageView) v.findViewById(R.id.img_setting);

				if (playlist.getImage()!=null&&!playlist.getImage().equals("")) {
					// Playlist images load through ImageLoader and song images through Picasso. A
					// null or empty URL leaves the layout's own image.
					ImageLoader.loadImage(context,playlist.getImage(),playlistImg,R.drawable.placeholder);

				}
				playlistName.setText(playlist.getTitle());
				playlistDesc.setText(playlist.getArtist());
				// currentKey ends up holding the key of the last row rendered.
				currentKey = playlist.getType();
				// Playlist rows get download and settings buttons; song rows get only settings.
				downloadImg.setOnClickListener(new PlaylistDownloadListener(this,playlist));
				settingImg.setOnClickListener(new PlaylistDrawerClickListener(this,playlist));
				// drawerToggle is overwritten per row. The last rendered row decides whether it is
				// a MainDrawerToggle or a PlaylistSongsDrawerToggle.
				drawerToggle = new MainDrawerToggle(this,activity, PlaylistSongsFragment.drawerLayout,
						R.drawable.list_menu,
						R.string.navigation_drawer_open,
						R.string.navigation_drawer_close);
		}
		else {
			if (v == null) {
				v= inflater.inflate(R.layout.localsongs_list_item, parent, false);
				PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
			}

			tempHolders = new ArrayList<Object>();
			SongItem playlist = songs.get(position);
				ImageView playlistImg = (ImageView) v.findViewById(R.id.img_song_playlist_item);
				TextView  playlistName = (TextView) v.findViewById(R.id.txt_song_title);
				TextView  playlistDesc = (TextView) v.findViewById(R.id.txt_song_desc);
				ImageView downloadImg = (ImageView) v.findViewById(R.id.img_download);
				ImageView settingImg = (ImageView) v.findViewById(R.id.img_setting);

				if (playlist.getImage()!=null&&!playlist.getImage().equals("")) {
					// Picasso shows the placeholder while the image loads and shows it again if
					// the load fails.
					Picasso.with(context).load(playlist.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(playlistImg);
				}

				playlistName.setText(playlist.getTitle());
				playlistDesc.setText(playlist.getArtist());
				currentKey = playlist.getType();
				// Song rows send a settings tap to PlaylistImageClickListener, while playlist rows
				// use PlaylistDrawerClickListener.
				settingImg.setOnClickListener(new PlaylistImageClickListener(this,playlist));
				drawerToggle = new PlaylistSongsDrawerToggle(this,activity, PlaylistSongsFragment.drawerLayout,
						R.drawable.list_menu,
						R.string.navigation_drawer_open,
						R.string.navigation_drawer_close);
		}
		return v;
	}

	public void removeSong(SongItem song){
		// Removes the first element equal to song, then refreshes the whole list.
		songs.remove(song);
		notifyDataSetChanged();
	}













	public void toggleChecked( int position ) {
		// A position that was never set reads false, so the first toggle stores true and the
		// second deletes it. Each call redraws the list through setChecked.
		setChecked( position, !checkedPositions.get( position ) );
	}
	public void clearChecked(){
		// Replaces the array instead of clearing it, so an array obtained earlier from
		// getCheckedPositions keeps its old entries.
		checkedPositions =  new SparseBooleanArray();
		notifyDataSetChanged();
	}
	public void setChecked( int position, boolean isChecked ) {
		// Only true values are stored and unchecked positions are deleted, so size() equals the
		// number of checked rows.
		if( isChecked ) {
			checkedPositions.put( position , isChecked );
		} else {
			checkedPositions.delete( position );
		}

		// Every change triggers a full list refresh.
		notifyDataSetChanged();
	}
	/**
	 * Returns the live array, not a copy: later setChecked calls show up in it until clearChecked
	 * swaps in a new one.
	 */
	public SparseBooleanArray getCheckedPositions(){
		return checkedPositions;
	}
	public SongItem getSong(int i) {

		// List.get range rules apply, so an index outside 0..songs.size()-1 throws.
		return songs.get(i);
	}

}
