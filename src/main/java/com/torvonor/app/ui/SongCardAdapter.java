/*
 * Shows MusicItem entries as list rows with album art, title and subtitle. getView builds each row
 * from mymusic_list_item, loads the image with Picasso when a URI is present, and hides a text
 * line whose value is null or empty.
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
import com.torvonor.app.gettersetter.MusicItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongCardAdapter extends ArrayAdapter<MusicItem> {

	Context context;
    ArrayList<MusicItem> items;
    LayoutInflater inflater;
    public SongCardAdapter (Context context, ArrayList<MusicItem> items)
	{
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0,items);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Counts the items list the adapter was built with.
		return items.size();
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Starts null, so the block below runs on every call and builds a fresh row; convertView
		// is not used.
		View v = null;
		
		if (v == null) 
		{


			v= inflater.inflate(R.layout.mymusic_list_item, parent, false);
			ImageView imgAlbumArt=(ImageView)v.findViewById(R.id.img_song_playlist_item);
			TextView txtTitle=(TextView)v.findViewById(R.id.txt_song_title);
			TextView txtArtist=(TextView)v.findViewById(R.id.txt_song_desc);
			
			// A null or empty URI shows the placeholder directly; otherwise Picasso loads the URI,
			// fits it to the view, and shows the placeholder while loading and on error.
			if(items.get(position).getImageUri()!=null&&!items.get(position).getImageUri().equals(""))
            {
                Picasso.with(context).load(items.get(position).getImageUri()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(imgAlbumArt);
            }
			else{
                imgAlbumArt.setImageDrawable(getContext().getResources().getDrawable(R.drawable.placeholder));
            }


            if((items.get(position).getTitle()!=null)&&!items.get(position).getTitle().equals(""))
            {
                txtTitle.setText(items.get(position).getTitle());
            }
            else{
                // GONE removes the line from the layout; because every row is new, it never has to
                // be made visible again.
                txtTitle.setVisibility(View.GONE);
            }
            if((items.get(position).getSubtitle()!=null)&&!items.get(position).getSubtitle().equals(""))
            {
                txtArtist.setText(items.get(position).getSubtitle());
            }
            else{
                txtArtist.setVisibility(View.GONE);
            }

			
		}
        return v;
		
	}

}
