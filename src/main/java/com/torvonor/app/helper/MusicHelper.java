/*
 * Holds the app's shared static state and helpers: the play queue and current song, the ad
 * rotation fields, and formatting, network and device checks that other screens and the music
 * service read and write. The playlist dialogs inflate one layout, list the stored playlists from
 * DatabaseHelper, and pass the clicked row to listener classes that read the song fields set just
 * before. Server calls build a JSON object signed with the MD5 of a decoded key plus a random
 * salt, Base64- and URL-encode it, and send it through a Retrofit RestAdapter whose callback
 * continues the flow. The download dialog lists the bitrates that have a link and starts the ad
 * spot chain; showAdForCurrentSpot and showNextAdSpot share adIndex, adSpotNames and adWebView.
 * loadContentByType and addPlayListToQueue share instance fields to page through remote content
 * into the queue until it passes 300 rows.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.BillBoardAdActivity;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.gettersetter.PlaylistItem;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.model.Content;
import com.torvonor.app.model.Home;
import com.torvonor.app.model.Kbp;
import com.torvonor.app.model.PlayListHome;
import com.torvonor.app.model.TopPlayListData;
import com.torvonor.app.network.RequestSender;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.ui.AlertQueueAdapter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * Nearly every member is static and shared by the whole process. The instance fields
 * serviceContext, queueType, queueId and pageNumber belong to one paging run, so the same helper
 * instance must be used from loadContentByType through every later addPlayListToQueue call.
 */
public class MusicHelper {

	static ProgressDialog progressDialog;

	static FragmentTransaction fragmentTransaction;

	public static Handler playerHandler;
	public static Handler progressHandler;

	static String songMid;
	public static String currentTitle;

	/**
	 * md5 stores each digest here and returns this field, so the field always holds the last
	 * digest computed.
	 */
	static String md5Hash = null;
	public static String packageName = "com.torvonor.app";
	Context serviceContext;
	String queueType = "";
	String queueId = "";

	public static WebView adWebView;
	public static FrameLayout bannerContainer;
	public static com.ucweb.union.ads.MediationAdView unionAd;
	public static Context appContext;
	public static int adIndex = 0;
	/**
	 * Each showDownloadDialog call decrements this while videoAdEnabled is true, and the video ad
	 * starts only on the call that brings it to exactly 0. Starting from -1 it only goes more
	 * negative, so a positive count must be assigned before any ad can fire.
	 */
	public static int adCountdown = -1;
	public static String adUrl = "";
	public static String customAdUrl = "";
	/** The ad server's base URL, encoded as StringCodec.encodedValue is; permissionPref "adserver" replaces it. */
	public static String adServer = "aHR0cDovL3JxLnZzZXJ2Lm1vYmkv";
	public static boolean videoAdEnabled = false;
	public static String adSpot = "";

	public static List<Home> homeList = new ArrayList<Home>();
	public static List<TopPlayListData> topPlayLists = new ArrayList<TopPlayListData>();

	public static String lastQuery = "";
	public static boolean isLoading = false;
	public static List<Content> contentList = new ArrayList<Content>();
	public static int selectedPosition;
	int pageNumber = 1;

	public static List<TopPlayListData> topPlayListCache = new ArrayList<>();
	public static ArrayList<SearchItem> songItems = new ArrayList<SearchItem>();
	public static Handler timerHandler;
	public static Handler uiHandler;
	/**
	 * Each label array is matched by index with the icon array below it, so both must keep the
	 * same length and order.
	 */
	public static String[] menuLabelsFull = new String[] { "Play Now",
			"View Album", "Download Now", "Add Track To Playlist",
			"Get More Info" };
	public static int[] menuIconsFull = new int[] { R.drawable.ldrawer_play,
			R.drawable.ldrawer_album, R.drawable.ldrawer_download,
			R.drawable.ldrawer_addpl, R.drawable.ldrawer_info };
	public static String[] menuLabelsShort = new String[] { "Play Now",
			"Add Track To Playlist" };
	public static int[] menuIconsShort = new int[] { R.drawable.ldrawer_play,
			R.drawable.ldrawer_addpl };

	public static String[] downloadMenuLabels = new String[] { "Play Now",
			"Download Now", "Add Track To Playlist", "Add Album To Playlist",
			"Get More Info" };
	public static int[] downloadMenuIcons = new int[] { R.drawable.ldrawer_play,
			R.drawable.ldrawer_download, R.drawable.ldrawer_addpl,
			R.drawable.ldrawer_addalbum, R.drawable.ldrawer_info };

	public static String[] albumMenuLabels = new String[] { "Play Now",
			"View Album", "Add Track To Playlist", "Get More Info" };

	public static int[] albumMenuIcons = new int[] { R.drawable.ldrawer_play,
			R.drawable.ldrawer_album, R.drawable.ldrawer_addpl,
			R.drawable.ldrawer_info };

	public static String lastSongKey = "LAST_SONG";
	public static String songNumberKey = "SONGNUMBER";
	/**
	 * While true, addQueueToPlaylistAt shows a fixed count of 200 in its toast instead of
	 * songQueue.size().
	 */
	static boolean fixedCount = true;
	/**
	 * These song fields are filled by showAddToPlaylistForSong and read later by its click
	 * listeners. Because they are shared statics, the most recent call wins.
	 */
	static String songLink = "";
	static String songImage = "";
	static String songSingers = "";
	static String songName = "";
	static String songId = "";
	/**
	 * Holds "1" for remote songs and "0" for local ones, whose ids contain "L".
	 */
	static String isOnline = "";

	public static SongItem currentSong = new SongItem();
	public static List<SongItem> songQueue = new ArrayList<SongItem>();
	/**
	 * Index into songQueue of the song to play. addPlayListToQueue sets it before it starts the
	 * service or calls PlayerControls.playAt.
	 */
	public static int queueIndex = 0;
	public static boolean autoPlay = true;
	public static boolean downloadBusy = false;
	public static int navPosition = 0;
	public static DatabaseHelper playlistStore;
	public static boolean resumeAfterQueueLoad = false;
	public static boolean playlistPending = false;
	public static String pendingPlaylistId = "";
	public static int counter = 1;
	public static Handler playPauseHandler;
	public static String savedSongNumber = "";

	/**
	 * Returns a value from 0 to 99 as a decimal string with no padding, for example "7" or "42".
	 * It is used as the salt that is sent next to each request signature.
	 */
	public static String randomSalt() {
		Random random = new Random();
		int index = random.nextInt(100);
		return ("" + index).trim();
	}

	/**
	 * Produces 32 lowercase hex digits. Each byte is masked to 0..255 and 256 is added so there is
	 * always a third digit to drop. For example, 0x0A gives 266, which is "10a" in hex, and that
	 * becomes "0a". The input is turned into bytes with the platform default charset.
	 */
	public static String md5(final String password) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(password.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString((messageDigest[i] & 0xFF)
						+ 256, 16).substring(1));

			md5Hash = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Hash;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * ConnectivityManager or no network list.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfoList = cm.getAllNetworkInfo();
			if (netInfoList != null) {
				for (int i = 0; i < netInfoList.length; i++)
					if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
			}
		}
		return false;
	}

	/**
	 * Only screens at least 800 wide and 1216 tall are capped. For example, 1080x1920 is reported
	 * as "480x800", while 720x1280 stays "720x1280".
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (width >= 800 && height >= 1216) {
			width = 480;
			height = 800;
		}
		return width + "x" + height;
	}

	/**
	 * adServer is decoded again on every call, so a replacement takes effect on the next URL
	 * built. Only ua is URL-encoded; the other values are inserted raw and must already be safe in
	 * a query string. Tracking adds "&tm=1" at the end.
	 */
	public static String buildAdUrl(String adspot, String ua, String source,
			String advid, String im, String aid, boolean isTrackingEnabled) {
		String url = null;
		if (isTrackingEnabled) {
			url = new String(StringCodec.decode(adServer))
					+ "getad.php?"
					+ "adspot=" + adspot + "&" + "ua="
					+ URLEncoder.encode(ua) + "&" + "source=" + source + "&"
					+ "advid=" + advid + "&" + "im=" + im + "&" + "aid=" + aid
					+ "&tm=1";
		} else {
			url = new String(StringCodec.decode(adServer))
					+ "getad.php?"
					+ "adspot=" + adspot + "&" + "ua="
					+ URLEncoder.encode(ua) + "&" + "source=" + source + "&"
					+ "advid=" + advid + "&" + "im=" + im + "&" + "aid=" + aid;
		}
		return url;
	}

	/**
	 * Builds the same URL as buildAdUrl but inserts the sbd parameter before the optional "&tm=1".
	 */
	public static String buildAdUrlWithSbd(String adspot, String ua,
			String source, String advid, String im, String aid, String sbd,
			boolean isTrackingEnabled) {
		String url;
		if (isTrackingEnabled) {
			url = new String(StringCodec.decode(adServer))
					+ "getad.php?"
					+ "adspot=" + adspot + "&" + "ua="
					+ URLEncoder.encode(ua) + "&" + "source=" + source + "&"
					+ "advid=" + advid + "&" + "im=" + im + "&" + "aid=" + aid
					+ "&" + "sbd=" + sbd + "&tm=1";
		} else {
			url = new String(StringCodec.decode(adServer))
					+ "getad.php?"
					+ "adspot=" + adspot + "&" + "ua="
					+ URLEncoder.encode(ua) + "&" + "source=" + source + "&"
					+ "advid=" + advid + "&" + "im=" + im + "&" + "aid=" + aid
					+ "&" + "sbd=" + sbd;
		}
		return url;
	}

	/**
	 * The queue version of the add-to-playlist dialog. A row click goes to
	 * CollectionItemClickListener with the shown playlists. The header row goes to
	 * AddToPlaylistClickListener, which gets the adapter this dialog uses.
	 */
	public void showAddToPlaylistDialog(final Activity context) {
		playlistStore = DatabaseHelper.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context
				.getApplicationContext());
		View addtoplaylistView = inflater.inflate(
				R.layout.add_to_playlist_alert, null);
		builder.setView(addtoplaylistView);
		final RelativeLayout linear_adtoplaylist = (RelativeLayout) addtoplaylistView
				.findViewById(R.id.rel_add_to_playlist);
		final ListView list_home = (ListView) addtoplaylistView
				.findViewById(R.id.list_create_new_playlist);
		builder.setTitle(Html
				.fromHtml("<font color='#184ea6'>Add To Playlists</font>"));

		List<PlaylistItem> playlists = playlistStore
				.getPlaylists();
		final AlertQueueAdapter playlistAdapter = new AlertQueueAdapter(
				context, playlists);
		list_home.setAdapter(playlistAdapter);
		final AlertDialog alert = builder.create();
		alert.show();
		list_home.setOnItemClickListener(new CollectionItemClickListener(this, context,
				alert, playlists));
		linear_adtoplaylist
				.setOnClickListener(new AddToPlaylistClickListener(this, context, alert, playlistAdapter));

	}

	/**
	 * Builds the name-entry dialog. The adapter from the calling dialog is passed on to
	 * CreatePlaylistFromQueueListener together with the title field.
	 */
	void showCreatePlaylistDialog(final AlertQueueAdapter playlistAdapter, final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View addtoplaylistView = inflater.inflate(
				R.layout.createnew_playlist_alert, null);
		builder.setView(addtoplaylistView);

		final EditText edt_titel_createnew_playlist = (EditText) addtoplaylistView
				.findViewById(R.id.edt_title_createnew_playlist_alert);

		final TextView txt_cancle = (TextView) addtoplaylistView
				.findViewById(R.id.txt_cancle);
		final TextView txt_add = (TextView) addtoplaylistView
				.findViewById(R.id.txt_add);

		builder.setTitle(Html
				.fromHtml("<font color='#184ea6'>Create New Playlists</font>"));
		final AlertDialog alert = builder.create();
		
		txt_cancle.setOnClickListener(new CancelClickListener(this, alert));
		txt_add.setOnClickListener(new CreatePlaylistFromQueueListener(this,
														edt_titel_createnew_playlist, context, playlistAdapter, alert));
		alert.show();
	}

	/**
	 * position indexes the same list that fed the adapter. AddSongsTask runs asynchronously, so
	 * the toast and the cancel happen before the songs are stored, and the count shown is never
	 * read back from the task.
	 */
	static void addQueueToPlaylistAt(int position, List<PlaylistItem> playlists,
			AlertDialog alert, Activity context) {
		PlaylistItem playlist = playlists.get(position);
		final String playlistName = playlist.getName();
		new AddSongsTask(playlist.getId()).execute();

		if (fixedCount) {
			Toast.makeText(context.getApplicationContext(),
					"200  Songs Add to Playlist " + playlistName, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(
					context.getApplicationContext(),
					songQueue.size() + " Songs Add to Playlist " + playlistName,
					Toast.LENGTH_LONG).show();
		}
		alert.cancel();
	}

	/**
	 * The source is chosen in this order: content first, then temp, then searchItem. Only content
	 * fields are Base64-decoded. If all three are null, the static song fields keep their values
	 * from the previous call.
	 */
	public static void showAddToPlaylistForSong(final Activity context,
												final SongItem temp, final Content content,final SearchItem searchItem,
												final String source) {
		if (content != null) {
			songId = decodeBase64Url(content.getId());
			songMid = decodeBase64Url(content.getMid());
			songLink = decodeBase64Url(content.getLink());
			songImage = decodeBase64Url(content.getImage());
			songName = decodeBase64Url(content.getName());
			songSingers = decodeBase64Url(content.getSingers());
			isOnline = "1";

		} else if (temp != null) {
			songId = temp.getSongId();
			songMid = temp.getMid();
			songLink = temp.getLink();
			songImage = temp.getImage();
			songName = temp.getTitle();
			songSingers = temp.getArtist();
			// Local ids get an "L" suffix in loadLocalSongs, so for example "123L" is marked
			// offline ("0") and "123" is marked online ("1").
			if (songId.contains("L")) {
				isOnline = "0";
			} else {
				isOnline = "1";
			}
		}
		else if (searchItem != null) {
			songId = searchItem.getId();
			songMid = searchItem.getMid();
			songLink = searchItem.getLink();
			songImage = searchItem.getImage();
			songName = searchItem.getName();
			songSingers = searchItem.getSingers();
			if (songId.contains("L")) {
				isOnline = "0";
			} else {
				isOnline = "1";
			}
		}
		// The listeners below get no song data as arguments; they read the static song fields
		// assigned above.
		playlistStore = DatabaseHelper
				.getInstance(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context
				.getApplicationContext());
		View addtoplaylistView = inflater.inflate(
				R.layout.add_to_playlist_alert, null);
		builder.setView(addtoplaylistView);
		final RelativeLayout linear_adtoplaylist = (RelativeLayout) addtoplaylistView
				.findViewById(R.id.rel_add_to_playlist);
		final ListView list_home = (ListView) addtoplaylistView
				.findViewById(R.id.list_create_new_playlist);
		builder.setTitle(Html
				.fromHtml("<font color='#184ea6'>Add To Playlists</font>"));

		List<PlaylistItem> playlists = playlistStore
				.getPlaylists();
		AlertQueueAdapter playlistAdapter = new AlertQueueAdapter(context, playlists);
		list_home.setAdapter(playlistAdapter);
		final AlertDialog alert = builder.create();
		alert.show();
		list_home.setOnItemClickListener(new PlaylistPickListener(playlists, source, context, alert));

		linear_adtoplaylist
				.setOnClickListener(new CreatePlaylistClickListener(alert, context, source));

	}

	/**
	 * Same dialog as showAddToPlaylistForSong, but the whole content list is passed to the
	 * listeners as an argument instead of being copied into the static song fields.
	 */
	public static void showAddListToPlaylist(final Activity context,
			final List<Content> contents, final String source) {
		playlistStore = DatabaseHelper
				.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context
				.getApplicationContext());
		View addtoplaylistView = inflater.inflate(
				R.layout.add_to_playlist_alert, null);
		builder.setView(addtoplaylistView);
		final RelativeLayout linear_adtoplaylist = (RelativeLayout) addtoplaylistView
				.findViewById(R.id.rel_add_to_playlist);
		final ListView list_home = (ListView) addtoplaylistView
				.findViewById(R.id.list_create_new_playlist);
		builder.setTitle(Html
				.fromHtml("<font color='#184ea6'>Add To Playlists</font>"));

		final List<PlaylistItem> playlists = playlistStore
				.getPlaylists();
		AlertQueueAdapter playlistAdapter = new AlertQueueAdapter(context, playlists);
		list_home.setAdapter(playlistAdapter);
		final AlertDialog alert = builder.create();
		alert.show();
		list_home.setOnItemClickListener(new PlaylistItemClickListener(playlists,
														contents, source, context, alert));

		linear_adtoplaylist
				.setOnClickListener(new CreatePlaylistWithSongsListener(alert, context, contents, source));
	}

	/** Checks whether a service with the given class name is running. **/
	public static boolean isServiceRunning(String serviceClassName,
			Context context) {
		// Asks for up to Integer.MAX_VALUE entries so every running service is scanned. The given
		// name is compared with each service's fully qualified class name.
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {

			if (serviceClassName.equals(runningServiceInfo.service
					.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes milliseconds. For example, 3723000 gives 1 hour, 2 minutes and 3 seconds, shown as
	 * "1:02:03", and 65000 gives "01:05". Minutes and seconds are zero-padded; hours are not and
	 * appear only when above 0.
	 */
	public static String formatDuration(long duration) {
		long seconds = (duration / 1000) % 60;
		long minutes = (duration / (60 * 1000)) % 60;
		long hours = duration / (3600 * 1000);

		String s = "";

		if (seconds < 10) {
			s = "0" + seconds;
		} else {
			s = "" + seconds;
		}

		String m = "";

		if (minutes < 10) {
			m = "0" + minutes;
		} else {
			m = "" + minutes;
		}

		String h = "" + hours;

		if (hours > 0) {
			return h + ":" + m + ":" + s;
		} else {
			return m + ":" + s;
		}

	}

	public static boolean isJellyBeanOrNewer() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		return false;
	}

	public static boolean isIceCreamOrNewer() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		}
		return false;
	}

	public static int percentOfDuration(int percent, int duration) {
		// Integer division by 1000 truncates to whole seconds before the percent is applied. For
		// example, percent 50 with duration 215500 gives 215 * 0.5 = 107.5, which becomes 107 and
		// is returned as 107000.
		return (int) (duration / 1000 * (percent / 100.0)) * 1000;
	}

	/**
	 * Base64-decodes the value and then URL-decodes the resulting UTF-8 text, so "+" becomes a
	 * space. If Base64 decoding fails, the error is logged and the result is "".
	 */
	public static String decodeBase64Url(String encodedUrl) {

		String decodedUrl = "";
		byte[] data = null;
		try {
			data = Base64.decode(encodedUrl, Base64.DEFAULT);
			decodedUrl = new String(data, "UTF-8");

		} catch (Exception e) {
			Log.e("Error: json_decode", "" + e.getMessage());
			e.printStackTrace();
		}
		return URLDecoder.decode(decodedUrl);
	}

	public static ArrayList<SongItem> localSongs = new ArrayList<SongItem>();

	/**
	 * Only rows with IS_MUSIC != 0 are read. The result is also stored in the static localSongs.
	 * Each id gets the suffix "L", which the playlist code uses to tell local tracks from remote
	 * ones, and mid stays "".
	 */
	public ArrayList<SongItem> loadLocalSongs(Context context) {

		Uri mediaStoreUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(mediaStoreUri, null,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

		ArrayList<SongItem> songs = new ArrayList<SongItem>();

		while (cursor.moveToNext()) {
			SongItem song = new SongItem();

			int titleIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int artistIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int albumIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM);

			int durationIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
			int albumIdIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int composerIndex = cursor
					.getColumnIndex(MediaStore.Audio.Media.COMPOSER);

			// Column indexes are looked up again for every row. The "L" suffix below must stay,
			// because other methods test for it.
			String title = cursor.getString(titleIndex);
			String artistName = cursor.getString(artistIndex);
			String albumName = cursor.getString(albumIndex);
			long duration = cursor.getLong(durationIndex);
			String path = cursor.getString(dataIndex);
			long id = cursor.getLong(idIndex);
			long albumId = cursor.getLong(albumIdIndex);
			String composer = cursor.getString(composerIndex);

			song.setTitle(title);
			song.setAlbum(albumName);
			song.setArtist(artistName);
			song.setDuration(duration);
			song.setLink(path);
			song.setSongId(id + "L");
			song.setComposer(composer);
			song.setImage(getAlbumArtUri(context, albumId).toString());
			song.setAlbumId(albumId);
			song.setAlbumArtUri(getAlbumArtUri(context, albumId));
			song.setMid("");
			song.setType("local");

			songs.add(song);
		}
		cursor.close();
		localSongs = songs;

		return songs;
	}

	/**
	 * Despite its name, the argument is matched against the _ID column, so it must be a bare
	 * MediaStore id without the "L" suffix. Returns true when at least one row matches, and the
	 * cursor is closed on both paths.
	 */
	public static boolean hasSongInMediaStore(Context context,
			String songLocation) {
		Uri mediaStoreUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver()
				.query(mediaStoreUri, null,
						MediaStore.Audio.Media._ID + "=?",
						new String[] { songLocation }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (cursor != null)
			cursor.close();
		return false;
	}

	/**
	 * Appends the album id to the album-art content URI. A null id throws on unboxing; the
	 * exception is swallowed and null is returned.
	 */
	public static Uri getAlbumArtUri(Context context, Long id) {
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri albumArtUri = null;

		try {
			albumArtUri = ContentUris.withAppendedId(sArtworkUri, id);
		} catch (Exception e) {
		}

		return albumArtUri;

	}

	public static void showDownloadDialog(final Context context,
			final Activity activity, final List<Kbp> kbps, final String songId) {
		// Stored so ad callbacks outside this method have a context to use.
		appContext = context;
		if (videoAdEnabled == true) {
			adCountdown--;
			if (adCountdown == 0) {
				if (!adUrl.equals("") && adUrl != null) {
					Intent i = new Intent(context, BillBoardAdActivity.class);
					i.putExtra("adtype", "videoad");
					i.putExtra("ourAdvtUrl", adUrl);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		}

		SharedPreferences settings1 = context.getSharedPreferences(
				"SettingsPref", Context.MODE_PRIVATE);
		DownloadSettings.songsDirectory = settings1.getString(
				"DIR",
				"file://"
						+ Environment.getExternalStorageDirectory()
								.getAbsolutePath()
						+ "/"
						+ context
								.getString(R.string.image_save_directory_path));
		DownloadSettings.songsDirectory = DownloadSettings.songsDirectory
				.substring(7);

		String[] items = null;

		// items is sized for every bitrate but filled only at offered.size(), so entries without a
		// link are skipped and the rest stay packed at the front. copyOf then trims it, which
		// keeps list row i matched with offered.get(i) for KbpsSelectListener.
		try {
			items = new String[kbps.size()];
			final List<Kbp> offered = new ArrayList<Kbp>();

			for (int i = 0; i < kbps.size(); i++) {
				Kbp temp = kbps.get(i);
				String kbpsKey = decodeBase64Url(temp.getKbpsKey());
				String size = decodeBase64Url(temp.getSize());
				String link = decodeBase64Url(temp.getLink());
				String format = decodeBase64Url(temp.getName());

				if (!link.equals("")) {
					items[offered.size()] = kbpsKey + " Kbps, " + size;
					offered.add(temp);
				}
			}
			items = Arrays.copyOf(items, offered.size());

			LayoutInflater factory = LayoutInflater.from(activity);

			final View textEntryView = factory.inflate(
					R.layout.kbps_dialog, null);

			ListView dialogList = (ListView) textEntryView
					.findViewById(R.id.listView);
			
			// Each dialog creates a new banner view and replaces the static unionAd and
			// bannerContainer. The shared adListener is reused.
			bannerContainer = (FrameLayout) textEntryView
					.findViewById(R.id.fl_banner_container);
			unionAd = new com.ucweb.union.ads.MediationAdView(activity);
			unionAd.setAdListener(adListener);
			bannerContainer.addView(unionAd, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			 
			
			adWebView = (WebView) textEntryView
					.findViewById(R.id.adWebViewDialog);
			 
			
			// The web view starts hidden; only a "vserv" or "custom" spot makes it visible again.
			if (adWebView.getVisibility() == View.VISIBLE) {
				adWebView.setVisibility(View.GONE);
			}
			if (isNetworkConnected(context)) {
				showAdForCurrentSpot(context);
			}
			
			dialogList.setAdapter(new ArrayAdapter<String>(activity,
					android.R.layout.simple_list_item_single_choice, items));
			// The first bitrate is pre-checked so that Download has a selection even when the user
			// taps nothing.
			if (items.length > 0) {
				dialogList.setItemChecked(0, true);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(Html
					.fromHtml("<font color='#184ea6'>Download</font>"));
			builder.setView(textEntryView);
			builder.setPositiveButton("Download", new KbpsSelectListener(dialogList, offered, context, songId));
			builder.setNegativeButton("Cancle", new NoOpDialogListener());
			AlertDialog alert = builder.create();
			alert.setOnShowListener(new DialogColorListener(alert));
			alert.show();

		} catch (Exception e) {
			Log.e("DialogException", "" + e.getMessage().toString());
		}


	}

	/**
	 * Reads the user agent from adWebView, so showDownloadDialog must have set that field first.
	 * The local adUrl shadows the static field of the same name, and tracking is always off for
	 * this request.
	 */
	public static void requestVservAd(Context context) {
		String udid = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		String appPackage = context.getPackageName();
		String adUrl = buildAdUrl("YOUR_ADSPOT_ID", adWebView.getSettings()
				.getUserAgentString(), appPackage, MainActivity.advertiseId,
				MainActivity.imeiNumber, udid, false);
		MusicHelper.sendAdRequest(adUrl, context);
	}

	static final com.ucweb.union.ads.AdListener adListener = new AdListener();

	/**
	 * The response is handed to AdResponseHandler, which gets the same context.
	 */
	public static void sendAdRequest(String adRequestUrl,
			final Context context) {
		AdResponseHandler responseHandler = new AdResponseHandler(context);
		RequestSender requestSender = new RequestSender(responseHandler);
		requestSender.send(adRequestUrl);
	}

	/**
	 * context must be an AppCompatActivity. A failed cast or commit is only logged. The four
	 * animations cover entering and leaving on push and on back-stack pop.
	 */
	public void replaceFragment(Fragment fragment, String backStackName,
			Activity context) {
		try {
			fragmentTransaction = ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
					R.anim.exit_to_left, R.anim.enter_from_left,
					R.anim.exit_to_right);
			fragmentTransaction.replace(R.id.Fragment_content, fragment);
			fragmentTransaction.addToBackStack(backStackName);
			fragmentTransaction.commit();
		} catch (Exception e) {
			Log.e("fragmentreplcae", "" + e.getMessage().toString());
		}
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * The spinner cannot be dismissed by the user, so HomeKbpsCallback receives it along with the
	 * context and activity. The request is sent as {"getsongs":{sign, salt, package, songid}},
	 * Base64- and URL-encoded, to the action "getsongkbpsbyid".
	 */
	public static void requestKbpsForSong(String songId, Context context,
			Activity activity) {

		final ProgressDialog progressDialog = new ProgressDialog(
				activity,
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setCanceledOnTouchOutside(false);
		// Spinner dialog show it mean user can't cancel it
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Pleas wait...");
		progressDialog.show();

		String salt = randomSalt();
		// The server receives both the salt and the signature, so each request carries its own
		// salt. A JSON failure is swallowed and json stays null in the call.
		String sin = md5(new String(StringCodec.decode("bXAzYXBw"))
				+ salt);
		String json = null;

		try {

			JSONObject jsonMain = new JSONObject();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sign", sin);
			jsonObj.put("salt", salt);
			jsonObj.put("package", packageName);
			jsonObj.put("songid", songId);

			jsonMain.put("getsongs", jsonObj);
			json = Base64Encoder.encode(jsonMain.toString());
			json = URLEncoder.encode(json);
		} catch (Exception ex) {

		}
		final RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(
						new String(StringCodec.decode(StringCodec.encodedValue))
								+ new String(StringCodec.decode("c29uZ3Mv")))
				.build();

		MusicAPIService service = restAdapter.create(MusicAPIService.class);
		service.getDownloadData("getsongkbpsbyid", json, new HomeKbpsCallback(progressDialog, context, activity, songId));
	}

	/**
	 * Uses the same signed payload and endpoint as requestKbpsForSong, but sends the action
	 * "download", shows no spinner, and passes the result to HomeCallback.
	 */
	static void requestDownloadUrl(final Context context, String songId) {

		String salt = randomSalt();
		String sin = md5(new String(StringCodec.decode("bXAzYXBw"))
				+ salt);
		String json = null;

		try {

			JSONObject jsonMain = new JSONObject();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sign", sin);
			jsonObj.put("salt", salt);
			jsonObj.put("package", packageName);
			jsonObj.put("songid", songId);

			jsonMain.put("getsongs", jsonObj);
			json = Base64Encoder.encode(jsonMain.toString());
			json = URLEncoder.encode(json);
		} catch (Exception ex) {

		}
		final RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(
						new String(StringCodec.decode(StringCodec.encodedValue))
								+ new String(StringCodec.decode("c29uZ3Mv")))
				.build();

		MusicAPIService service = restAdapter.create(MusicAPIService.class);
		service.getDownloadData("download", json, new HomeCallback(context));
	}

	/** Returns false when this app's package is in the foreground, true otherwise. **/
	public static boolean isAppInBackground(Context context) {
		boolean isActivityFound = true;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (android.os.Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (int i = 0; i < procInfos.size(); i++) {
				if (procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					String[] componentNames = procInfos.get(i).pkgList;
					for (String component : componentNames) {
						if (component.equals(context.getPackageName())) {
							isActivityFound = false;
						}
					}
				}

			}

		} else {
			List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
			ComponentName componentName = task.get(0).topActivity;
			if (componentName.getPackageName().equals(context.getPackageName())) {
				isActivityFound = false;
			}
		}

		return isActivityFound;
	}

	/**
	 * Stores type, id and context in instance fields so that addPlayListToQueue can request the
	 * next page with the same values. Each type picks the id key, the JSON wrapper, the endpoint
	 * path and the query action. A type that matches none sends no request.
	 */
	public void loadContentByType(int page, String type, String id, Context context) {
		queueType = type;
		queueId = id;
		serviceContext = context;
		if (type.equalsIgnoreCase("playlist")) {
			requestContentPage(id, "playlistid", "getplaylist", new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(StringCodec.decode("cGxheWxpc3Qv")), "getplaylistbyid", page, context);
		}
		if (type.equalsIgnoreCase("artist")) {
			requestContentPage(id, "artid", "getartists", new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(StringCodec.decode("YXJ0aXN0cy8=")), "getartistsbyid", page, context);

		} else if (type.equalsIgnoreCase("album")) {
			requestContentPage(id, "mid", "getalbum", new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(StringCodec.decode("YWxidW0v")), "getalbumbyid", page, context);
		} else if (type.equalsIgnoreCase("mood")) {
			requestContentPage(id, "mood_id", "getmood", new String(
					StringCodec.decode(StringCodec.encodedValue))
					+ new String(StringCodec.decode("bW9vZC8=")), "getmoodbyid", page, context);
		}
	}

	/**
	 * Builds the same signed payload as the song requests, adds resolution and the page number as
	 * a string, and nests it under jsonKey. The callback gets this instance so that paging can
	 * continue on it.
	 */
	private void requestContentPage(String id, String keyName,
			String jsonKey, String path, String queryString, int page, Context context) {

		String salt = randomSalt();
		String sin = md5(new String(StringCodec.decode("bXAzYXBw"))
				+ salt);
		String json = null;

		try {

			JSONObject jsonMain = new JSONObject();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sign", sin);
			jsonObj.put("salt", salt);
			jsonObj.put("resolution", getScreenResolution(context));
			jsonObj.put("package", packageName);
			jsonObj.put("page", "" + page);
			jsonObj.put(keyName, id);
			jsonMain.put(jsonKey, jsonObj);
			json = Base64Encoder.encode(jsonMain.toString());
			json = URLEncoder.encode(json);
		} catch (Exception ex) {

		}
		final RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(path).build();
		MusicAPIService service = restAdapter.create(MusicAPIService.class);
		service.getPlayListData(queryString, json, new PlaylistHomeCallback(this, context));
	}

	/**
	 * items must not be empty, because only the first element's content is used. An empty page
	 * skips everything, including the next-page request, which is what ends the paging chain.
	 */
	public void addPlayListToQueue(final List<PlayListHome> items, Context context) {
		MyApplication.getInstance(context).trackEvent("playlist detail screen category", "Action-click", "song added to queque");
		 
		List<Content> contents = items.get(0).getData().getContent();
		if (contents.size() > 0) {
			// This local value shadows the queueId field. It is the decoded link of the page's
			// first song and is used below to find that song in songQueue.
			final String queueId = decodeBase64Url(contents.get(0).getLink());
			for (int i = 0; i < contents.size(); i++) {
				// The cap check runs before each insert, so a page that starts at 300 rows still
				// adds one more, and the queue can end at 301.
				if (MainActivity.databaseHelper.countQueue() <= 300) {
					Content content = contents.get(i);
					String link = decodeBase64Url(content.getLink());
					String image = decodeBase64Url(content.getImage());
					String singers = decodeBase64Url(content.getSingers());
					String name = decodeBase64Url(content.getName());
					String songId = decodeBase64Url(content.getId());
					String songMid = decodeBase64Url(content.getMid());
					// When addToQueue returns false, the song is also posted to AddToQueueRunnable
					// on the UI thread.
					if (!MainActivity.databaseHelper.addToQueue(songId, name, image, link, singers, "1", songMid, queueType)) {
						final SongItem songItem = new SongItem(name,
								singers, link, image, songId, "1", songMid,
								queueType);
						((Activity) context).runOnUiThread(new AddToQueueRunnable(this, songItem));
					}
				} else {
					break;
				}

			}

			((Activity) context).runOnUiThread(new RefreshRunnable(this));
			// Only the first page starts playback. If the service is not running, the matched
			// index is set and the service is started. Otherwise, the song is played at that index
			// through PlayerControls, but only when playerHandler exists.
			if (pageNumber == 1) {
				if (!isServiceRunning(MusicServices.class.getName(), context)) {
					for (int i = 0; i < songQueue.size(); i++) {
						if (songQueue.get(i).getLink().equals(queueId)) {
							queueIndex = i;
							Intent queue = new Intent(context, MusicServices.class);
							context.startService(queue);
							MainActivity.slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
							 
							break;
						}
					}
				} else {
					for (int i = 0; i < songQueue.size(); i++) {
						if (songQueue.get(i).getLink().equals(queueId)) {
							if (playerHandler != null) {
								queueIndex = i;
								PlayerControls.playAt(context, i);
							}
							break;
						}
					}
					if(context != null)
						Toast.makeText(context,
						R.string.song_add_to_queue, Toast.LENGTH_SHORT)
						.show();
				}
			}

			// Requests the next page with the stored type and id. The chain continues until a page
			// is empty or the queue passes 300 rows.
			if (MainActivity.databaseHelper.countQueue() <= 300) {
				pageNumber++;
				loadContentByType(pageNumber, queueType, this.queueId, context);
			}
		}
	}

	/**
	 * Links are URL-encoded before they are stored, and the first link is encoded the same way
	 * before it is handed to PlaySongRunnable. Songs are stored with online flag "0" and type
	 * "local", and missing values become "".
	 */
	public void addSongsToQueue(Context context, List<SongItem> items) {

		final String queueId = URLEncoder.encode(items.get(0).getLink());
		for (SongItem temp : items) {
			String songId = temp.getSongId();
			String songMid = temp.getMid();
			String songLink = "";
			String songImage = "";
			String songSinger = "";
			String songTitle = "";
			if (!temp.getLink().equals(""))
				songLink = URLEncoder.encode(temp.getLink());
			if (temp.getAlbumArtUri() != null)
				songImage = temp.getAlbumArtUri().toString();
			if (!temp.getArtist().equals(""))
				songSinger = temp.getArtist();
			if (!temp.getTitle().equals(""))
				songTitle = temp.getTitle();
			if (MainActivity.databaseHelper.addToQueue(songId, songTitle,
					songImage, songLink, songSinger,
					"0", songMid, "local")) {
				continue;
			}
		}
		((Activity) context).runOnUiThread(new LoadQueueRunnable(this, context));
		Toast.makeText(context, context.getString(R.string.song_add_to_queue),
				Toast.LENGTH_SHORT).show();
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one. The song starts 500 ms after the queue reload is posted.
		new Handler().postDelayed(new PlaySongRunnable(this, context, queueId), 500);
	}

	public void showQueueDialog(final Context context, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.queue_alertlist, null);
		builder.setView(view);

		builder.setTitle(Html
				.fromHtml("<font color='#184ea6'>Queue From Playlists</font>"));
		final ListView listView = (ListView) view
				.findViewById(R.id.queue_alert_list);

		List<PlaylistItem> playlists = MainActivity.databaseHelper
				.getPlaylists();
		// With no playlists the list has no adapter, but the click listener is still attached
		// below.
		if (playlists.size() > 0) {
			AlertQueueAdapter queue_alert_adapter = new AlertQueueAdapter(activity, playlists);
			listView.setAdapter(queue_alert_adapter);
		}
		final AlertDialog alert = builder.create();
		alert.show();

		listView.setOnItemClickListener(new SongItemClickListener(this, alert, playlists, context, activity));

	}

	public void loadSongsInBackground(String playlistId, Context context) {
		new LoadSongsTask(this, playlistId, context).execute();
	}

	public static void startMusicService(Context context, Activity activity) {
		// The intent is built from activity but started through context.
		context.startService(new Intent(activity, MusicServices.class));
	}
	
	/**
	 * Holds Base64-encoded spot names in priority order, decoded on each use. Only "uc-unionad",
	 * "vserv" and "custom" are recognized; any other name shows nothing.
	 */
	public static List<String> adSpotNames = new ArrayList<String>();
	
	/**
	 * Requires unionAd, which showDownloadDialog creates, to exist before this is called.
	 */
	public static void showUnionBanner() {
		com.ucweb.union.ads.AdRequest adRequest = com.ucweb.union.ads.AdRequest.newBuilder().pub("YOUR_UNION_ADS_SLOT_ID").build();
		unionAd.loadAd(adRequest);
	}
	
	/**
	 * Always restarts the chain at the first spot. The web view is hidden first and shown again
	 * only for spots that render into it.
	 */
	public static void showAdForCurrentSpot(Context context) {
		if (adSpotNames.size() > 0) {
			// each dialog walks the spots from the first again
			adIndex = 0;
			String spotName = decodeBase64Url(adSpotNames.get(0));
			adWebView.setVisibility(View.GONE);
			if (spotName.equalsIgnoreCase("uc-unionad")) {
				adWebView.setVisibility(View.GONE);
				if (appContext == null) {
					appContext = context;
				}
				showUnionBanner();
			}
			else if (spotName.equalsIgnoreCase("vserv")) {
				adWebView.setVisibility(View.VISIBLE);
				requestVservAd(context);
			} else if (spotName.equalsIgnoreCase("custom")) {
				adWebView.setVisibility(View.VISIBLE);
				if (customAdUrl != null && !customAdUrl.equals("")) {
					adWebView.loadUrl(customAdUrl);
				}
			}
		}
	}
	
	public static boolean adFailed = false;
	public static boolean adLoaded = false;
	public static String adResponse = "";
	/**
	 * Moves to the spot after index, but the guard checks the current adIndex. For example, with
	 * three spots and adIndex 0, calling with index 0 sets adIndex to 1. Once adIndex is the last
	 * position, nothing happens and the chain ends.
	 */
	public static void showNextAdSpot(int index, Context context) {
		if (adSpotNames.size() > adIndex + 1) {
			adIndex = index + 1;
			String spotName = decodeBase64Url(adSpotNames.get(adIndex));
			if (spotName.equalsIgnoreCase("vserv")) {
				adWebView.setVisibility(View.VISIBLE);
				requestVservAd(context);
			} else if (spotName.equalsIgnoreCase("custom")) {
				adWebView.setVisibility(View.VISIBLE);
				if (customAdUrl != null && !customAdUrl.equals("")) {
					adWebView.loadUrl(customAdUrl);
				}
			}
			else if (spotName.equalsIgnoreCase("uc-unionad")) {
				adWebView.setVisibility(View.GONE);
				if (appContext == null) {
					appContext = context;
				}
				showUnionBanner();
			}
		}
	}


}
