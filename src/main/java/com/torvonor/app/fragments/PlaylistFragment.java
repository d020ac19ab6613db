/*
 * Lists the user's playlists from the database under a header taken from the local-songs layout,
 * with its scan and play-all buttons hidden. onCreateView loads the playlists once and shows the
 * empty text when there are none. Otherwise it blurs the image of a randomly chosen playlist into
 * the header banner. Item taps go to PlaylistItemClickListener and multi-select deletion to
 * PlaylistActionModeListener; those listeners and DeletePlaylistDialogListener work directly on
 * this fragment's package-private fields.
 */
package com.torvonor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.UserPlaylistsAdapter;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.util.List;
import java.util.Random;

public class PlaylistFragment extends Fragment {
	ListView playlistView;
	TextView totalSongsView;
	TextView titleView;
	TextView noPlaylistView;
	ImageView bannerView;
	Button scanButton;
	Button playAllButton;
	/**
	 * Static, so it holds the drawer list from the most recently created view.
	 */
	public static ListView drawerList;
	/**
	 * The playlist most recently handled by the delete dialog.
	 */
	PlaylistItem currentPlaylist;
	MusicHelper navigator;
	/**
	 * Set when delete is chosen; its keys are list positions, with the header included.
	 */
	SparseBooleanArray checkedItems;
	List<PlaylistItem> playlists;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		MyApplication.getInstance(getContext()).trackScreenView(
				"In my playlists Screen");
		View fragView = inflater.inflate(R.layout.localsongs_list, container,
				false);
		MainActivity.setToolbarTitle("My Playlists");
		MusicHelper.adSpot="My Playlists";
		playlistView = (ListView) fragView.findViewById(R.id.localsongs_list);
		noPlaylistView = (TextView) fragView.findViewById(R.id.txt_no_playlist);
		navigator = new MusicHelper();
		drawerList = (ListView) fragView
				.findViewById(R.id.localsongs_drawer_list);

		progressBar = (ProgressBar) fragView
				.findViewById(R.id.progressBar_localsongs);
		
		/*
		 * Create list header
		 */
		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.localsongs_list_header, playlistView, false);

		bannerView = (ImageView) headerView
				.findViewById(R.id.img_locasongs_header_banner);
		titleView = (TextView) headerView
				.findViewById(R.id.txt_local_songs_header);
		totalSongsView = (TextView) headerView
				.findViewById(R.id.txt_total_local_songs);
		scanButton = (Button) headerView.findViewById(R.id.btn_start_scan);
		playAllButton = (Button) headerView.findViewById(R.id.btn_play_all);
		playlistView.addHeaderView(headerView, null, false); // Must add header
																// before setting
																// adapter
		scanButton.setVisibility(View.GONE);
		playAllButton.setVisibility(View.GONE);
		titleView.setText("My Playlists");


		// PlaylistItemClickListener indexes this list by list position minus one.
		playlists =  MainActivity.databaseHelper.getPlaylists();
		UserPlaylistsAdapter adapter =new UserPlaylistsAdapter(getContext(), playlists,getActivity());
		playlistView.setAdapter(adapter);
		// Multiple-modal choice starts an action mode on long press, handled by the listener set
		// below.
		playlistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		// Needs a non-null list from getPlaylists, because size() is called here.
		if(playlists.size()==0){
			noPlaylistView.setVisibility(View.VISIBLE);
		}

		int id=0;
		if(playlists != null && playlists.size() > 0){
			noPlaylistView.setVisibility(View.GONE);
			// With three playlists, randomIndex returns 0, 1 or 2, so the banner can change each
			// time the view is built.
			id=randomIndex();
			PlaylistItem item = playlists.get(id);
			// An empty image string leaves the banner as it is. Otherwise Picasso loads the image
			// with a blur of radius 25 and sampling 1, showing the placeholder while loading and
			// on error.
			if (!item.getImage().equals("")) {

				Picasso.with(getContext())
						.load(item.getImage())
						.placeholder(R.drawable.placeholder)
						.transform(new BlurTransformation(getContext(), 25, 1))
						.error(R.drawable.placeholder)
						.into(bannerView);
			}
		}

		playlistView.setOnItemClickListener(new PlaylistItemClickListener(this));

		playlistView.setMultiChoiceModeListener(new PlaylistActionModeListener(this,adapter));
		return fragView;
	}

	/**
	 * Only called with a non-empty list. Any index may come, the last one included; size 1 returns
	 * 0 directly.
	 */
	public int randomIndex() {
		Random rn = new Random();
		int range = playlists.size();
		int randomNumber =0;
		if (playlists.size() == 1 ){
			randomNumber=0;
		}else {
			randomNumber =  rn.nextInt(range );

		}
		return randomNumber;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items from other sources before inflating the search menu.
		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}


}
