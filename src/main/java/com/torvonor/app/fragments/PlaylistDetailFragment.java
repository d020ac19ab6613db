/*
 * Shows one playlist, artist, album or mood, chosen by the Id and Type arguments, as a paged song
 * list with a header and a drawer. newInstance stores the arguments. onCreateView builds the views
 * and wires the play-all, info, retry and scroll listeners. onActivityCreated runs after it: it
 * reads the arguments, sets the title, attaches the adapter over contents and loads page 1.
 * loadPage picks the request keys for the type, and requestPlaylistPage sends the encoded request
 * through Retrofit to a PlaylistInfoCallback. PlaylistScrollListener shares currentPage and
 * canLoadMore to fetch later pages.
 */
package com.torvonor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.ui.PlaylistDetailAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class PlaylistDetailFragment extends Fragment {
	public static ListView drawerList;
	public static DrawerLayout drawerLayout;
	public static ActionBarDrawerToggle drawerToggle;
	public static ImageView headerImage;
	public static TextView headerTitle, headerSubtitle;
	/**
	 * Static. Each onCreateView replaces it with a new empty list, which the adapter wraps.
	 * PlaylistPlayAllListener reads its size.
	 */
	public static List<Content> contents;
	String id, type;
	ProgressBar progressBar;
	TextView artistName, movieName, categoryText, releaseDate;
	Button playAllButton, infoButton;
	RelativeLayout progressLayout;
	PlaylistDetailAdapter adapter;
	Button retryButton;
	LinearLayout noInternetLayout;
	ImageView noInternetImage;
	MusicHelper navigator;
	Context context;
	ListView songsList;
	ImageView bannerImage, songImage;
	/**
	 * Set true in onActivityCreated. PlaylistScrollListener clears it before each next-page
	 * request so only one is in flight from scrolling.
	 */
	boolean canLoadMore = false;
	/**
	 * Page numbers start at 1.
	 */
	int currentPage = 1;
	/**
	 * PlaylistPlayAllListener sets this to 0 and passes it to MusicHelper.loadContentByType.
	 */
	int playMode = 1;
	/**
	 * PlaylistInfoClickListener opens album info only while this is non-empty.
	 */
	String albumId = "";

	/**
	 * The arguments are stored under "Id" and "Type" and read back in onActivityCreated with "" as
	 * the default.
	 */
	public static PlaylistDetailFragment newInstance(String id, String type) {
		PlaylistDetailFragment fragment = new PlaylistDetailFragment();
		Bundle args = new Bundle();
		args.putString("Id", id);
		args.putString("Type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		context = getContext();
		// Clears the activity's shared menu. onResume requests an options menu again, and
		// onCreateOptionsMenu fills it with the search menu.
		if (MainActivity.optionsMenu != null) {
			MainActivity.optionsMenu.clear();
		}

		MyApplication.getInstance(context).trackScreenView("In my playlists detail Screen");
		View v = inflater.inflate(R.layout.playlist, container, false);

		songsList = (ListView) v.findViewById(R.id.list_playlist);
		drawerLayout = (DrawerLayout) v.findViewById(R.id.playlist_drawer_layout);
		drawerList = (ListView) v.findViewById(R.id.playlist_drawer_list);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar_playlist);

		navigator = new MusicHelper();
		retryButton = (Button) v.findViewById(R.id.try_again_btn);
		noInternetLayout = (LinearLayout) v.findViewById(R.id.try_again_internet);
		noInternetImage = (ImageView) v.findViewById(R.id.no_internet_img);
		noInternetLayout.setVisibility(View.GONE);
		// Glide plays the animated image; its layout stays hidden until no connection is shown.
		Glide.with(this).load(R.drawable.nointernet).asGif()
				.into(noInternetImage);
		retryButton.setOnClickListener(new PlaylistDetailRetryListener(this));

		progressLayout = (RelativeLayout) v
				.findViewById(R.id.rel_progressBar_playlist_detail);

		contents = new ArrayList<>();

		// This fragment creates the static drawerToggle and registers it with the drawer below.
		drawerToggle = new ActionBarDrawerToggle(getActivity(),
				drawerLayout, R.drawable.ic_action_overflow,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		/**************** Drawer Width Configuration *********************/
		int fullWidth = getResources().getDisplayMetrics().widthPixels;
		// Eight ninths of the screen width: 1080 pixels give 960.
		int newWidth = fullWidth - (fullWidth / 9);
		DrawerLayout.LayoutParams lparams = (DrawerLayout.LayoutParams) drawerList
				.getLayoutParams();
		lparams.width = newWidth;
		drawerList.setLayoutParams(lparams);

		drawerLayout.setDrawerListener(drawerToggle);

		/******************* Adding List Header Start *******************/

		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.playlist_header_layout, songsList, false);
		bannerImage = (ImageView) header
				.findViewById(R.id.img_playlist_header_banner);
		songImage = (ImageView) header
				.findViewById(R.id.img_song_image);
		artistName = (TextView) header.findViewById(R.id.txt_sang_by_name);
		movieName = (TextView) header.findViewById(R.id.txt_movie_name);
		releaseDate = (TextView) header.findViewById(R.id.txt_release);
		categoryText = (TextView) header.findViewById(R.id.txt_category);
		playAllButton = (Button) header.findViewById(R.id.btn_play_all);
		infoButton = (Button) header.findViewById(R.id.btn_getinfo);
		// A non-selectable header at position 0 shifts song positions by one, which
		// PlaylistDetailItemClickListener undoes.
		songsList.addHeaderView(header, null, false);
		/******************* Adding List Header End *******************/

		ViewGroup header1 = (ViewGroup) inflater.inflate(
				R.layout.playlist_drawer_header, drawerList, false);

		headerImage = (ImageView) header1
				.findViewById(R.id.img_playlist_drawer_header);
		headerTitle = (TextView) header1
				.findViewById(R.id.txt_playlist_drawer_header_title);
		headerSubtitle = (TextView) header1
				.findViewById(R.id.txt_playlist_drawer_header_subtitle);

		// The drawer header is not selectable, like the list header above.
		drawerList.addHeaderView(header1, null, false);
		playAllButton.setOnClickListener(new PlaylistPlayAllListener(this));
		infoButton.setOnClickListener(new PlaylistInfoClickListener(this));
		songsList.setOnScrollListener(new PlaylistScrollListener(this));
		return v;
	}

	/**
	 * Joins the decoded endpoint base with a type segment and requests that page. "playlist" has
	 * its own if, outside the else-if chain. An unknown type sends no request but still sets the
	 * click listener.
	 */
	final void loadPage(int page) {

		String url, method;

		// Type is matched ignoring case. "Playlist" sends id under playlistid inside getplaylist,
		// using method getplaylistbyid.
		if (type.equalsIgnoreCase("playlist")) {
			url = new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(
					StringCodec.decode("cGxheWxpc3Qv"));
			method = "getplaylistbyid";
			requestPlaylistPage(id, "playlistid", "getplaylist", url,
					method, page);
		}

		// Artist, album and mood each pair their own id key, outer key and method name with a
		// segment appended to the shared base.
		if (type.equalsIgnoreCase("artist")) {
			url = new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(
					StringCodec.decode("YXJ0aXN0cy8="));
			method = "getartistsbyid";
			requestPlaylistPage(id, "artid", "getartists", url, method,
					page);
		} else if (type.equalsIgnoreCase("album")) {
			url = new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(
					StringCodec.decode("YWxidW0v"));
			method = "getalbumbyid";
			requestPlaylistPage(id, "mid", "getalbum", url, method,
					page);
		} else if (type.equalsIgnoreCase("mood")) {
			url = new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(
					StringCodec.decode("bW9vZC8="));
			method = "getmoodbyid";
			requestPlaylistPage(id, "mood_id", "getmood", url, method,
					page);
		}
		// Each call replaces the list's click listener with a new one bound to this fragment.
		songsList.setOnItemClickListener(new PlaylistDetailItemClickListener(this));
	}

	@Override
	public void onResume() {
		setHasOptionsMenu(true);
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Type must be non-empty, because the title is built from its first character: "album"
		// becomes "Album".
		id = getArguments().getString("Id", "");
		type = getArguments().getString("Type", "");

		context = getContext();
		MainActivity.setToolbarTitle(type.substring(0, 1).toUpperCase()
				+ type.substring(1));

		MusicHelper.adSpot = type.substring(0, 1).toUpperCase()
				+ type.substring(1);

		// Only albums show the info button, since PlaylistInfoClickListener opens album info.
		if (type.equalsIgnoreCase("album")) {
			infoButton.setVisibility(View.VISIBLE);
		} else {
			infoButton.setVisibility(View.GONE);
		}

		// Without a context no adapter is attached.
		if (context != null) {
			adapter = new PlaylistDetailAdapter(context, contents,
					getActivity(), type);
			songsList.setAdapter(adapter);
		}

		// Each time the activity is created, the list restarts at page 1 and further paging is
		// allowed.
		currentPage = 1;
		canLoadMore = true;
		loadPage(currentPage);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * idKey is the id key inside the request, requestKey is the outer key wrapping it, url is the
	 * base URL and methodName the API method. The body is {requestKey: {sign, salt, resolution,
	 * package, page, idKey: id}}.
	 */
	private void requestPlaylistPage(final String itemId, String idKey,
									 String requestKey, String url, String methodName, int page) {

		// Only the first page shows progressBar; later pages show progressLayout, which
		// PlaylistScrollListener sets visible.
		if (page == 1) {
			progressBar.setVisibility(View.VISIBLE);
		}

		// A new random salt is used for each request. sign is the MD5 of a decoded fixed string
		// joined with that salt.
		String salt = MusicHelper.randomSalt();
		String sign = MusicHelper.md5(new String(
				StringCodec.decode("bXAzYXBw")) + salt);
		String encodedRequest = null;
		try {
			JSONObject params = new JSONObject();
			JSONObject request = new JSONObject();
			request.put("sign", sign);
			request.put("salt", salt);
			request.put("resolution",
					MusicHelper.getScreenResolution(context));
			request.put("package", MusicHelper.packageName);
			// The page goes out as a string, so page 2 becomes "2".
			request.put("page", "" + page);
			request.put(idKey, itemId);
			params.put(requestKey, request);
			// The JSON is turned into Base64, then URL-encoded, and sent as one parameter.
			encodedRequest = URLEncoder.encode(Base64Encoder.encode(params
					.toString()));
		} catch (Exception e) {
		}

		// A new RestAdapter is built for each request, using the endpoint chosen in loadPage.
		RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(url)
				.build();

		MusicAPIService api = restAdapter
				.create(MusicAPIService.class);

		// The reply arrives asynchronously. The callback receives this fragment and the page
		// number so it can tell a first page from later ones.
		api.getPlayListData(methodName, encodedRequest,
				new PlaylistInfoCallback(this, page));

	}

}
