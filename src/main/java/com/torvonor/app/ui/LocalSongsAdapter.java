/*
 * Lists local SongItem entries in a ListView with title, artist, image and a settings icon. The
 * settings icon opens LocalSongsFragment's right-hand drawer through DrawerButtonClickListener.
 * Each getView call relocks that drawer and replaces the adapter's drawer toggle, which the click
 * listener later installs on the drawer.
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
import com.torvonor.app.fragments.LocalSongsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LocalSongsAdapter
  extends ArrayAdapter<SongItem>
{
  Context context;
  ActionBarDrawerToggle drawerToggle;
  LayoutInflater inflater;
  int selected = 0;
  List<SongItem> songs;
  Activity activity;
  
  public LocalSongsAdapter(Context context, List<SongItem> songs, Activity activity)
  {
    // The base ArrayAdapter gets no resource and no list. getCount and getView are overridden to
    // work from songs, so the base class's own storage is not used for display.
    super(context, 0);
    this.context = context;
    this.activity = activity;
    this.songs = songs;
    this.inflater = LayoutInflater.from(context);
  }
  
  @Override
  public int getCount()
  {
    return this.songs.size();
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    // a fresh row is inflated for every call; convertView is not reused
    View view = this.inflater.inflate(R.layout.localsongs_list_item, parent, false);
    // Each row build locks the END drawer closed. It opens only after DrawerButtonClickListener
    // unlocks it.
    LocalSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    SongItem song = this.songs.get(position);
    ImageView imgSong = (ImageView)view.findViewById(R.id.img_song_playlist_item);
    TextView txtTitle = (TextView)view.findViewById(R.id.txt_song_title);
    TextView txtDesc = (TextView)view.findViewById(R.id.txt_song_desc);
    ImageView imgSetting = (ImageView)view.findViewById(R.id.img_setting);
    txtTitle.setText(song.getTitle());
    txtDesc.setText(song.getArtist());
    // With a null image Picasso is not called, and the row keeps whatever image its layout
    // defines.
    if (song.getImage() != null) {
      Picasso.with(this.context).load(song.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(imgSong);
    }
    // The listener keeps both the song and its position; the drawer header reads title and artist
    // through songs.get(position).
    imgSetting.setOnClickListener(new DrawerButtonClickListener(this, song, position));
    
    // A new toggle replaces the field on every call, so DrawerButtonClickListener installs the one
    // from the most recent row build.
    this.drawerToggle = new LocalSongsDrawerToggle(this, this.activity, LocalSongsFragment.drawerLayout,  R.drawable.list_menu, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    return view;
  }
}
