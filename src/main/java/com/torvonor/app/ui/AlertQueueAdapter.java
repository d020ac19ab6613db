/*
 * Renders a list of PlaylistItem entries as rows that show each item's name and, when it has one,
 * its image. The adapter keeps the list it was given, and getCount and getView both read that same
 * list, so the row count always matches it.
 */
package com.torvonor.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.helper.ImageLoader;

import java.util.List;

public class AlertQueueAdapter extends ArrayAdapter<PlaylistItem> {
	private final Context context;

	private final List<PlaylistItem> items;

	/**
	 * The list is also passed to the superclass, with resource id 0 because getView inflates its
	 * own layout.
	 */
	public AlertQueueAdapter(Context context, List<PlaylistItem> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		View view;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call, and convertView is not reused.
		view = inflater.inflate(R.layout.queue_alertlist_item, parent, false);

		// get the list item
		TextView txtSongName = (TextView) view
				.findViewById(R.id.txt_song_name_alertqueue_item);
		ImageView imgSong = (ImageView) view
				.findViewById(R.id.img_song_alertqueue_item);

		txtSongName.setText(items.get(pos).getName());
		// loading song image if exists
		if (!items.get(pos).getImage().equals("")) {
			// An empty image string leaves the ImageView as the layout defines it. Otherwise the
			// image is loaded with R.drawable.placeholder passed as the fallback.
			ImageLoader.loadImage(context, items.get(pos).getImage(), imgSong,
					R.drawable.placeholder);
		}

		return view;
	}
}
