/*
 * Shows song or album details fetched from a web API. newInstance packs an id, a screen type and a
 * song type into arguments, and onCreateView builds the list with a banner-and-title header and
 * hides the offline layout. onActivityCreated reads the arguments back and calls loadSongInfo when
 * the type equals "Song Info", ignoring case, or loadAlbumInfo otherwise. Both loaders show the
 * progress bar, build a signed JSON request, encode it and hand the response to SongDetailCallback
 * or AlbumDetailCallback, each built around this fragment.
 */
package com.torvonor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class InfoFragment extends Fragment {

	TextView titleView;
	ImageView bannerView;
	String songId,type,songType;
	ListView listView;
	Context context;
	ArrayList<String> items;
	ProgressBar progressBar;
	Button retryButton;
	LinearLayout noInternetLayout;
	ImageView noInternetImage;
	Activity activity;

	/**
	 * An instance method: a caller needs an existing InfoFragment to make one, and the new
	 * fragment gets the arguments, not this one.
	 */
	public InfoFragment newInstance(String id,String type,String songType) {
		InfoFragment fragment = new InfoFragment();
		Bundle args = new Bundle();
		// These keys are the ones onActivityCreated reads back; renaming one means changing both
		// places.
		args.putString("songId", id);
		args.putString("type", type);
		args.putString("song_type", songType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyApplication.getInstance(getContext()).trackScreenView("In Get Info Screen");
		setHasOptionsMenu(true);
		activity = getActivity();
		View fragView = inflater.inflate(R.layout.getinfo_fragment, container,
				false);
		context=getContext();
		listView = (ListView) fragView
				.findViewById(R.id.listView_getinfo_fragment);
		progressBar = (ProgressBar) fragView.findViewById(R.id.progressBar);
		retryButton = (Button) fragView.findViewById(R.id.try_again_btn);
		noInternetLayout=(LinearLayout)fragView.findViewById(R.id.try_again_internet);
		noInternetImage=(ImageView)fragView.findViewById(R.id.no_internet_img);
		noInternetLayout.setVisibility(View.GONE);
		// Glide plays the offline image as an animated GIF.
		Glide.with(this).load(R.drawable.nointernet).asGif().into(noInternetImage);
		retryButton.setOnClickListener(new InfoButtonClickListener(this));
		items = new ArrayList<String>();

		ViewGroup headerView = (ViewGroup) inflater.inflate(
				R.layout.getinfo_header, listView, false);
		bannerView = (ImageView) headerView
				.findViewById(R.id.img_banner_getinfo);
		titleView = (TextView) headerView.findViewById(R.id.txt_name);
		titleView.setSelected(true);
		// Added as non-selectable, before any adapter is set, so the header sits at list position
		// 0.
		listView.addHeaderView(headerView, null, false);
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getContext();
		// Missing arguments fall back to empty strings, and an empty type takes the album branch.
		songId = getArguments().getString("songId", "");
		type = getArguments().getString("type", "");
		songType = getArguments().getString("song_type", "");
		if (type.equalsIgnoreCase("Song Info")) {
			loadSongInfo(songId);
			MyApplication.getInstance(context).trackEvent("get info category", "Action-click", "song info response");
		} else {
			loadAlbumInfo(songId);
			MyApplication.getInstance(context).trackEvent("get info category", "Action-click", "album info response");
		}

		MainActivity.setToolbarTitle(type);
		// The type is also stored in MusicHelper.adSpot, which is shared app-wide.
		MusicHelper.adSpot = type;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or other fragments, so only the search menu remains.
		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void loadSongInfo(String id) {
		String sign;
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// A fresh salt on each call; sign is the MD5 of a decoded constant followed by that salt,
		// and both are sent in the request.
		String salt = MusicHelper.randomSalt();
		sign = MusicHelper.md5(new String(StringCodec.decode("bXAzYXBw"))+ salt);

		String base64String = null;
		// The body is {"getsongs": {...}}, Base64-encoded and then URL-encoded. If any step
		// throws, base64String stays null and is passed on as null.
		try {
			JSONObject baseobj = new JSONObject();
			JSONObject obj = new JSONObject();
			obj.put("sign", sign);
			obj.put("salt", salt);
			obj.put("resolution", MusicHelper.getScreenResolution(context));
			obj.put("package", MusicHelper.packageName);
			obj.put("songid", id);
			baseobj.put("getsongs", obj);
			base64String = Base64Encoder.encode(baseobj.toString());
			base64String = URLEncoder.encode(base64String);
		} catch (Exception e) {
		}
		RestAdapter retrofit;
		// Two decoded constants joined: the shared StringCodec base plus a suffix that differs
		// from the one loadAlbumInfo uses.
		final String BASE_URL = new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("c29uZ3Mv"));
		// A new RestAdapter and service proxy are built on every call.
		retrofit = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
		MusicAPIService repo = retrofit.create(MusicAPIService.class);
		repo.getSongInfo("getsongbyid", base64String,
				new SongDetailCallback(this));
	}

	/**
	 * Follows the same steps as loadSongInfo, but sends the id as "mid" under "getalbum", uses its
	 * own endpoint suffix and has AlbumDetailCallback take the response.
	 */
	public void loadAlbumInfo(String id) {
		String sign;
		progressBar.setVisibility(ProgressBar.VISIBLE);
		String salt = MusicHelper.randomSalt();
		sign = MusicHelper.md5(new String(StringCodec.decode("bXAzYXBw"))+ salt);

		String base64String = null;
		try {
			JSONObject baseobj = new JSONObject();
			JSONObject obj = new JSONObject();
			obj.put("sign", sign);
			obj.put("salt", salt);
			obj.put("resolution", MusicHelper.getScreenResolution(context));
			obj.put("package", MusicHelper.packageName);
			obj.put("mid", id);
			baseobj.put("getalbum", obj);
			base64String = Base64Encoder.encode(baseobj.toString());
			base64String = URLEncoder.encode(base64String);
		} catch (Exception e) {
		}
		RestAdapter retrofit;
		final String BASE_URL = new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("YWxidW0v"));
		retrofit = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
		MusicAPIService repo = retrofit.create(MusicAPIService.class);
		repo.getSongInfo("getalbuminfo", base64String,
				new AlbumDetailCallback(this));
	}
}
