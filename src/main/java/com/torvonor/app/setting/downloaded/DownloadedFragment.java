/*
 * Lists the mp3 files in the user's download directory that have no row in DownloadDatabase, with
 * an ad above or beside the list. onCreate builds the shared popup and the ad helper. onCreateView
 * resolves the directory, loads the songs, wires the banner and registers a receiver that reloads
 * the list on an "update_downloaded" broadcast. Ads are tried slot by slot: showAd starts at slot
 * 0, and each failure from the web request or the banner calls showAdAt with adIndex to try the
 * next slot. The static songs, popupWindow and popupDismissible are shared with the listener
 * classes.
 */
package com.torvonor.app.setting.downloaded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.network.RequestSender;
import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.model.NameValue;
import com.torvonor.app.setting.services.DownloadScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment {
	View rootView;
	ListView songList;
	TextView emptyView;
	WebView adWebView;
	/**
	 * Static and reassigned on each create; UpdateReceiver reads it when it reloads the songs.
	 */
	public static Context appContext;
	/**
	 * Static list shared with the adapter and listeners. loadSongs swaps in a new list, and a
	 * delete removes one entry in place.
	 */
	static ArrayList<NameValue> songs;
	DownloadAdapter adapter;
	DownloadSettings settings;
	Activity activity;
	/**
	 * Set to false when a row menu opens, and back to true when a list touch hides the popup.
	 */
	static boolean popupDismissible = true;
	static PopupWindow popupWindow = null;
	View popupView;
	// all ad data
	MusicHelper appData;

	/**
	 * Encoded ad network names in priority order. Slot 0 is tried first; later slots are tried
	 * only after failures.
	 */
	List<String> adSlots;

	private UpdateReceiver receiver;
	// ad
	FrameLayout bannerContainer;
	public com.ucweb.union.ads.MediationAdView bannerAd;

	MimeTypeMap mimeTypeMap = null;

	/**
	 * Set to 1 while a row's popup menu is open, and reset to 0 after a menu choice.
	 */
	int menuOpen = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		activity = getActivity();
		mimeTypeMap = MimeTypeMap.getSingleton();
		songs = new ArrayList<>();

		appData = new MusicHelper();
		adSlots = appData.adSpotNames;
		// inflate popup
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup is built once per fragment instance and stored statically, so the touch
		// listeners can dismiss it without holding this fragment.
		popupView = inflater.inflate(R.layout.popup_download, null);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setTouchInterceptor(new DismissTouchListener(
						DownloadedFragment.this));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloaded, container,
				false);
		songList = (ListView) rootView.findViewById(R.id.list_downloaded);
		emptyView = (TextView) rootView.findViewById(R.id.txt_not_found);
		adWebView = (WebView) rootView.findViewById(R.id.adWebViewDownloaded);
		appContext = getActivity().getApplicationContext();
		activity = getActivity();
		// Refreshed from appData, which only onCreate creates, so onCreate must have run first.
		adSlots = appData.adSpotNames;

		// inflate ad
		bannerContainer = (FrameLayout) rootView
				.findViewById(R.id.fl_banner_container);
		// A banner view is created for each new view and gets the shared adListener, whose failure
		// callback moves on to the next slot.
		bannerAd = new com.ucweb.union.ads.MediationAdView(activity);
		bannerAd.setAdListener(adListener);
		bannerContainer.addView(bannerAd, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// load ad
		if (MusicHelper.isNetworkConnected(getContext())) {
			// Ads are requested only when a network connection exists; otherwise no slot is tried.
			showAd();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		SharedPreferences prefs = appContext.getSharedPreferences(
				"SettingsPref", Context.MODE_PRIVATE);
		DownloadSettings.songsDirectory = prefs.getString(
				"DIR",
				"file://"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath()
						+ "/"
						+ appContext.getString(R.string.image_save_directory_path)).substring(7);

		// load the downloaded songs
		try {

			// The return value is also assigned to songs. This covers an empty directory, where
			// loadSongs returns an empty list but leaves songs unchanged.
			songs = loadSongs(
					new File(DownloadSettings.songsDirectory),
					appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also covers a directory that could not be listed, where loadSongs returns an empty list
		// from its catch.
		if (songs.size() <= 0) {
			// no downloads available
			emptyView.setVisibility(View.VISIBLE);
		}
		// update receiver; one from an earlier view of this fragment is let go first
		if (receiver != null) {
			appContext.unregisterReceiver(receiver);
		}
		receiver = new UpdateReceiver(DownloadedFragment.this);
		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("update_downloaded");
		// Registered on the application context rather than the view; onDestroy unregisters it.
		appContext.registerReceiver(receiver, localFilter);

		// Any touch on the list hides an open popup and is not consumed, so scrolling and clicks
		// still reach the list.
		songList.setOnTouchListener(new PopupHideTouchListener(DownloadedFragment.this));
		return rootView;
	}

	public void openFile(String url) {
		// Create URI
		try {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);

			// Resolve the mime type from the file extension so Android
			// knows what application to use to open the file
			String ext = url.substring(url.lastIndexOf(".") + 1);
			// The extension is everything after the last dot, so /music/a.b.mp3 gives mp3. With no
			// dot the whole path is used, and the lookup returns null for an unknown extension.
			final String type = mimeTypeMap.getMimeTypeFromExtension(ext);
			// url is a plain path, so the file scheme is added back here.
			intent.setDataAndType(Uri.parse("file://" + url), type);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as no app handling the type, is only logged.
			Log.w("error", "" + e.getMessage());
		}
	}

	/**
	 * Loads the downloaded mp3 files of the given directory and shows them
	 */
	final ArrayList<NameValue> loadSongs(final File home, final Context ctx) {
		ArrayList<NameValue> array;
		try {
			array = new ArrayList<>();
			// listFiles returns null for a missing or unreadable directory. Reading its length
			// then throws, and the catch returns an empty list.
			File[] val = home.listFiles();
			DownloadDatabase db = DownloadDatabase.getInstance(ctx);
			int count = val.length;
			// Empty directory: only the empty message is shown. songs and the adapter are not
			// touched here.
			if (count == 0) {
				NameValue nv = new NameValue();
				nv.name = "null";
				nv.value = "null";
				emptyView.setVisibility(View.VISIBLE);
			} else if (count > 0) {
				// Walks the listing from last to first, so rows appear in reverse listFiles order,
				// which itself has no guaranteed order.
				for (int i = count - 1; i >= 0; i--) {
					File item = val[i];
					NameValue nv = new NameValue();
					nv.name = item.getName();
					String name = nv.name;
					// Only names ending in .mp3 or .MP3 are listed; a mixed case such as .Mp3 is
					// skipped.
					if (name.endsWith(".MP3") || name.endsWith(".mp3")) {
						// Without an attached context the file is skipped entirely.
						if (getContext() != null) {
							Intent intent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(item));
							getContext().sendBroadcast(intent); // This is just
							// so the
							// file can be
							// seen
							nv.value = "" + DownloadScheduler.formatFileSize(item.length());
							// A file is listed only when the database has no row for its name; a
							// null cursor also skips it.
							Cursor cus = db.getByFileName(nv.name);
							if (cus != null && cus.getCount() == 0) {
								array.add(nv);
							}
							if (cus != null) {
								cus.close();
							}
						}
					}
				}
				// The shared list is replaced before the adapter is built, because the adapter
				// copies this reference in its constructor.
				songs = array;
				if (array.size() > 0) {
					if (!array.get(0).equals("null")) {
						// A new adapter is created on every non-empty load rather than notifying
						// the old one.
						adapter = new DownloadAdapter(
								DownloadedFragment.this, ctx);
						songList.setAdapter(adapter);
						emptyView.setVisibility(View.GONE);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Any failure yields an empty list. Views changed before the failure keep whatever
			// state they were given.
			array = new ArrayList<>();
			e.printStackTrace();
		}

		return array;
	}

	@Override
	public void onDestroy() {
		try {
			if (receiver != null) {
				// The catch absorbs the IllegalArgumentException that Android throws for a
				// receiver that is not registered.
				appContext.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void loadVservAd() {
		// The device ids and the web view's user agent are passed to appData to build the ad
		// request URL.
		String android_id = Settings.Secure.getString(getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		String url = appData
				.buildAdUrl("YOUR_ZONE_ID",
						adWebView.getSettings().getUserAgentString(),
						getContext().getPackageName(),
						MainActivity.advertiseId,
						MainActivity.imeiNumber,
						android_id, false);
		requestAd(url);
	}

	public void requestAd(String url) {
		// The response arrives at an AdResponseHandler, which renders the ad or falls back to the
		// next slot.
		new RequestSender(new AdResponseHandler(DownloadedFragment.this)).send(url);
	}

	public void loadUnionAd() {
		com.ucweb.union.ads.AdRequest adRequest = com.ucweb.union.ads.AdRequest.newBuilder().pub("YOUR_AD_SLOT_ID")
				.build();
		// The result of this load is reported to adListener, whose failure callback moves on to
		// the next slot.
		bannerAd.loadAd(adRequest);
	}

	public void showAd() {
		// With no slots nothing is shown, and adIndex stays 0.
		if (adSlots.size() > 0) {
			// Slot names are stored encoded, so they are decoded, then compared ignoring case. A
			// name matching no branch loads nothing.
			String name = appData.decodeBase64Url(adSlots.get(0));
			// check which ad network to load
			if (name.equalsIgnoreCase("vserv")) {
				adWebView.setVisibility(View.VISIBLE);
				loadVservAd();
			} else if (name.equalsIgnoreCase("uc-unionad")) {
				// This branch draws into bannerAd, so the web view is hidden.
				adWebView.setVisibility(View.GONE);
				loadUnionAd();
			} else if (name.equalsIgnoreCase("custom")) {
				adWebView.setVisibility(View.VISIBLE);
				// The custom branch loads only a non-empty URL; otherwise the web view stays
				// visible with nothing loaded.
				if (appData.customAdUrl != null && !appData.customAdUrl.equals("")) {
					adWebView.loadUrl(appData.customAdUrl);
				}
			}
		}
	}

	/**
	 * Index of the slot tried last. It stays 0 while slot 0 is shown, and showAdAt advances it.
	 */
	int adIndex = 0;

	public void showAdAt(int index) {
		// Tries slot index + 1 only if that slot exists. With three slots and index 1, it loads
		// slot 2 and sets adIndex to 2; a further failure with index 2 does nothing.
		if (adSlots.size() > (index + 1)) {
			adIndex = index + 1;
			String name = appData.decodeBase64Url(adSlots.get(index + 1));
			// check which ad network to load
			if (name.equalsIgnoreCase("vserv")) {
				adWebView.setVisibility(View.VISIBLE);
				loadVservAd();
			} else if (name.equalsIgnoreCase("uc-unionad")) {
				adWebView.setVisibility(View.GONE);
				loadUnionAd();
			} else if (name.equalsIgnoreCase("custom")) {
				adWebView.setVisibility(View.VISIBLE);
				if (appData.customAdUrl != null && !appData.customAdUrl.equals("")) {
					adWebView.loadUrl(appData.customAdUrl);
				}
			}
		}
	}

	/**
	 * Created with the fragment instance, so it exists before onCreateView hands it to bannerAd.
	 */
	final com.ucweb.union.ads.AdListener adListener = new AdEventListener(this);
}
