/*
 * Shows a list of Content rows for a detail screen. Each row has its decoded name, singers and
 * image, plus a download icon handled by DownloadClickListener and a settings icon handled by
 * DrawerOpenListener. Those listeners read this adapter's package-visible context, activity,
 * contents, category and drawerToggle. Building any row locks PlaylistDetailFragment's end drawer
 * closed and replaces drawerToggle with a new PlaylistDrawerToggle, so the toggle
 * DrawerOpenListener installs is the one from the latest getView call.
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
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.model.Content;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailAdapter extends ArrayAdapter<Content> {

	Context context;
	/**
	 * This list is kept apart from the superclass, which gets no items, and getCount and getView
	 * use it.
	 */
	List<Content> contents;
	Activity activity;
	LayoutInflater inflater;
	int mode = 0;
	ArrayList<Object> tempList;
	/**
	 * The category is matched by substring to pick image fallbacks, both here and in
	 * DrawerOpenListener. DrawerOpenListener also compares it exactly with "album" to choose the
	 * menu.
	 */
	String category;
	ActionBarDrawerToggle drawerToggle;

	public PlaylistDetailAdapter(Context context, List<Content> contents,
			Activity activity, String category) {
		super(context, 0);
		this.context = context;
		this.activity = activity;
		this.contents = contents;
		inflater = LayoutInflater.from(context);
		this.category = category;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;

		// inflate list item if its null
		if (null == view) {
			view = inflater.inflate(R.layout.playlist_item_layout, parent,
					false);
			// Every row build locks the end drawer closed, so swiping cannot open it.
			// DrawerOpenListener unlocks it when a settings icon is tapped.
			PlaylistDetailFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		}

		tempList = new ArrayList<>();
		Content item = contents.get(pos);

		// get the list item
		ImageView imgSong = (ImageView) view
				.findViewById(R.id.img_song_playlist_item);
		TextView txtTitle = (TextView) view.findViewById(R.id.txt_song_title);
		TextView txtDesc = (TextView) view.findViewById(R.id.txt_song_desc);
		ImageView imgDownload = (ImageView) view
				.findViewById(R.id.img_download);
		ImageView imgSetting = (ImageView) view.findViewById(R.id.img_setting);

		// A non-empty decoded image loads with the generic placeholder. Otherwise the first
		// category substring among artist, mood, album and playlist picks the placeholder. A
		// category matching none of them leaves the ImageView as the layout defines it.
		if (!MusicHelper.decodeBase64Url(item.getImage()).equals("")) {
			ImageLoader.loadImage(context,
					MusicHelper.decodeBase64Url(item.getImage()), imgSong,
					R.drawable.placeholder);
		} else if (category.contains("artist")) {
			ImageLoader.loadImage(context,
					MusicHelper.decodeBase64Url(item.getImage()), imgSong,
					R.drawable.artist);

		} else if (category.contains("mood")) {
			ImageLoader.loadImage(context,
					MusicHelper.decodeBase64Url(item.getImage()), imgSong,
					R.drawable.mood);
		} else if (category.contains("album")) {
			ImageLoader.loadImage(context,
					MusicHelper.decodeBase64Url(item.getImage()), imgSong,
					R.drawable.album);
		} else if (category.contains("playlist")) {
			ImageLoader.loadImage(context,
					MusicHelper.decodeBase64Url(item.getImage()), imgSong,
					R.drawable.playlist);
		}

		txtTitle.setText(MusicHelper.decodeBase64Url(item.getName()));
		txtDesc.setText(MusicHelper.decodeBase64Url(item.getSingers()));

		imgDownload.setOnClickListener(new DownloadClickListener(this, item));

		imgSetting.setOnClickListener(new DrawerOpenListener(this, pos, item));

		// This is reassigned on every row build, so all rows share whichever toggle was made last.
		drawerToggle = new PlaylistDrawerToggle(this, activity,
				PlaylistDetailFragment.drawerLayout, R.drawable.list_menu,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		return view;
	}
}
