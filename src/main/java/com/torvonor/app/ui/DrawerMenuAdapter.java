/*
 * Builds the rows of a side drawer menu from parallel arrays of labels and icon resources. It also
 * holds the song context (content, songItem or searchItem, plus type and key) that
 * DrawerItemClickListener reads when a row is tapped. Each row gets its own listener bound to its
 * position.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.model.Content;
import com.torvonor.app.helper.MusicHelper;

public class DrawerMenuAdapter extends ArrayAdapter<String> {

	Context context;
	/**
	 * labels and icons are read at the same index, so icons must be at least as long as labels.
	 * getCount uses labels.length.
	 */
	String[] labels;
	private int[] icons;
	LayoutInflater inflater;
	Activity activity;
	String type;
	Content content;
	String key;
	/**
	 * This field is package-visible so DrawerItemClickListener can use it and recreate it when
	 * null.
	 */
	MusicHelper helper;
	SongItem songItem;
	SearchItem searchItem;

	public DrawerMenuAdapter(Context context, String[] labels, int[] icons,
			Activity activity, String type, Content content,
			SongItem item, SearchItem searchItem,
			String Key) {
		// The superclass gets no items, and getCount and getView work from labels instead.
		super(context, 0);
		this.context = context;
		this.labels = labels;
		this.icons = icons;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.type = type;
		this.content = content;
		this.songItem = item;
		this.searchItem = searchItem;
		this.key = Key;
		helper = new MusicHelper();
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// view starts as null, so a new row is inflated on every call.
		if (null == view) {
			view = inflater.inflate(R.layout.playlist_drawer_item, parent,
					false);
		}

		// get the list item
		ImageView imgIcon = (ImageView) view
				.findViewById(R.id.img_playlist_drawer_icon);
		TextView txtLabel = (TextView) view
				.findViewById(R.id.txt_playlist_drawer_list_item);
		RelativeLayout relLay = (RelativeLayout) view
				.findViewById(R.id.rel_lay_play_drawer_item);
		txtLabel.setText(labels[position]);
		imgIcon.setImageResource(icons[position]);

		// on drawer item click, run the action of that item
		relLay.setOnClickListener(new DrawerItemClickListener(this, position));

		return view;
	}
}
