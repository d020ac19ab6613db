/*
 * Shows the device's local songs as a browsable folder tree, with a side drawer. onCreateView
 * inflates the list and drawer, sizes the drawer, and starts a DirectoryTreeTask over
 * MusicHelper.localSongs when there are any. That task sets currentPath, rootDirectory and
 * currentDirectory, then calls refreshList. MyPlaylistSongsItemClickListener descends into
 * folders. navigateUp climbs back by searching the tree from the root for the parent path with
 * findDirectory. The views, adapter and context live in static fields, so each newly created view
 * replaces them.
 */
package com.torvonor.app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.gettersetter.MediaFilesObject;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.ui.MediaFilesAdapter;

import java.util.ArrayList;

public class MyPlaylistSongsFragment extends Fragment {

	public static DrawerLayout drawerLayout;
	public static ListView drawerList;
	public static ActionBarDrawerToggle drawerToggle;
	public static ImageView headerImage;
	public static TextView headerTitle, headerSubtitle;
	/**
	 * Static. refreshList compares it with the adapter songsList currently holds to decide whether
	 * it can be reused.
	 */
	static MediaFilesAdapter adapter;
	static Context context;
	static ListView songsList;

	/**
	 * Both stay null until the tree task finishes. navigateUp checks for null, but refreshList and
	 * getSelectedSongs expect currentDirectory to be set.
	 */
	MediaFilesObject rootDirectory, currentDirectory;
	/**
	 * The root prefix, overwritten by the DirectoryTreeTask constructor. The root node's path
	 * equals it, so navigateUp stops there.
	 */
	String currentPath = "/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		MyApplication.getInstance(getContext()).trackScreenView("In playlist album Screen");

		setHasOptionsMenu(true);

		View v = inflater.inflate(R.layout.myplaylist_songs_fragment, container,
				false);

		songsList = (ListView) v.findViewById(R.id.myplaylistsongs_list);

		context = getContext();

		drawerLayout = (DrawerLayout) v
				.findViewById(R.id.myplaylistsongs_drawer_layout);
		drawerList = (ListView) v.findViewById(R.id.myplaylistsongs_drawer_list);

		// Drawer Width Configuration

		int fullWidth = getResources().getDisplayMetrics().widthPixels;
		// The drawer takes eight ninths of the screen width: for 1080 pixels, 1080 - 120 = 960.
		int newWidth = fullWidth - (fullWidth / 9);
		DrawerLayout.LayoutParams lparams = (DrawerLayout.LayoutParams) drawerList
				.getLayoutParams();
		lparams.width = newWidth;
		drawerList.setLayoutParams(lparams);

		// drawerToggle is not created in this class. The listener is whatever the static field
		// holds at this point.
		drawerLayout.setDrawerListener(drawerToggle);
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.playlist_drawer_header, drawerList, false);
		headerImage = (ImageView) header
				.findViewById(R.id.img_playlist_drawer_header);

		headerTitle = (TextView) header
				.findViewById(R.id.txt_playlist_drawer_header_title);
		headerSubtitle = (TextView) header
				.findViewById(R.id.txt_playlist_drawer_header_subtitle);

		drawerList.addHeaderView(header, null, false);


		// With no local songs, no task runs, the tree stays null and the list gets no adapter
		// here.
		if ((MusicHelper.localSongs != null)
				&& (MusicHelper.localSongs.size() > 0)) {
			// Runs on the shared thread pool rather than AsyncTask's serial default executor, so
			// it does not wait behind other tasks.
			new DirectoryTreeTask(this, MusicHelper.localSongs)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}
		songsList.setOnItemClickListener(new MyPlaylistSongsItemClickListener(
				this));
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		MainActivity.setToolbarTitle("My Directory songs");
		MusicHelper.adSpot = "My Directory songs";

		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * An empty path reuses the static adapter this view shows and only swaps its songs; any other
	 * path gets a new adapter. currentDirectory must be set first.
	 */
	final void refreshList() {

		String path = currentDirectory.getPath();

		if(path.isEmpty() || path==null){
			if(adapter==null || songsList.getAdapter()!=adapter){
				adapter = new MediaFilesAdapter(context,currentDirectory.getChildren(),getActivity());
				songsList.setAdapter(adapter);
			}else{
				adapter.setSongs(currentDirectory.getChildren());
			}
		}else{
			adapter = new MediaFilesAdapter(context,
					currentDirectory.getChildren(), getActivity());
			songsList.setAdapter(adapter);
		}

	}

	/**
	 * Returns the songs of the current level's file children in display order, skipping folders:
	 * children [D, a, b] give [a, b].
	 */
	final ArrayList<SongItem> getSelectedSongs() {

		ArrayList<SongItem> selected = new ArrayList<>();
		ArrayList<MediaFilesObject> currDir = currentDirectory.getChildren();
		for (int i = 0; i < currDir.size(); i++) {
			if (currDir.get(i).isFile()) {
				selected.add(currDir.get(i).getSongItem());
			}
		}

		return selected;
	}

	/**
	 * Returns true only when it moved up. It returns false at the root or before the tree exists,
	 * so the caller can handle Back itself. Example: from /storage/Music/, the parent path
	 * /storage/ finds the root.
	 */
	public boolean navigateUp() {

		boolean canNavigateUp = false;

		if ((currentDirectory != null)
				&& (!currentDirectory.getPath().equals(currentPath))) {

			currentDirectory = findDirectory(rootDirectory,
					currentDirectory.getParentPath());
			refreshList();
			canNavigateUp = true;
		}
		return canNavigateUp;
	}

	/**
	 * Depth-first search in child order. It returns the node itself when its path matches,
	 * otherwise the first matching child or descendant, or null when none matches.
	 */
	static private MediaFilesObject findDirectory(MediaFilesObject parent,
												  String path) {

		if (!parent.getPath().equals(path)) {

			ArrayList<MediaFilesObject> children = parent.getChildren();
			// stays null when no descendant has the path
			parent = null;
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).getPath().equals(path)) {
					parent = children.get(i);
					break;
				} else if (!children.get(i).isFile()) {
					// On a miss, parent is null again and the search goes on with the next child.
					parent = findDirectory(children.get(i), path);
					if (parent == null) {
						continue;
					} else {
						break;
					}
				}
			}
		}

		return parent;
	}
}
