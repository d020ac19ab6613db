/*
 * Main screen of a music app: it builds the toolbar, left navigation drawer and a sliding player
 * panel, swaps content screens inside R.id.Fragment_content, and keeps most player widgets in
 * static fields so static methods here and other classes can update them. onCreate runs
 * setupViews, which reads preferences, loads the stored song queue and calls bindPlayerViews to
 * wire listeners and restore the last song; the intent extras then choose the first screen. Every
 * onResume checks the storage permission and either returns to SplashScreen or sets the panel from
 * the saved song number and installs a new ProgressHandler. loadPreferences and loadRegionalData
 * send a salted, signed JSON payload, Base64- and URL-encoded, through Retrofit to callback
 * objects that receive this activity. Static fields are overwritten by each new instance, so they
 * refer to the most recently created activity.
 */
package com.torvonor.app.activities;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.ui.ChangeSongPagerAdapter;
import com.torvonor.app.ui.HomeSectionAdapter;
import com.torvonor.app.database.DatabaseHelper;
import com.torvonor.app.fragments.GridFragment;
import com.torvonor.app.fragments.HomeFragment;
import com.torvonor.app.fragments.InfoFragment;
import com.torvonor.app.fragments.LocalSongsFragment;
import com.torvonor.app.fragments.MoreAppsFragment;
import com.torvonor.app.fragments.MyMusicFragment;
import com.torvonor.app.fragments.MyPlaylistSongsFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.fragments.PlaylistFragment;
import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.fragments.PlaylistSongsFragment;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.fragments.SearchFragment;
import com.torvonor.app.fragments.SettingsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.model.Data;
import com.torvonor.app.setting.downloads.DownloadsFragment;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener {
	private ProgressBar mainProgressBar;
	public static String billboardUrl = "";
	public static boolean playerVisible = false;
	public static int lastSeekProgress = 0;
	public static ViewPager playerPager;
	public static SeekBar seekBar;
	public static SeekBar hiddenSeekBar;
	public static ImageView playButton;
	public static ImageView nextButton;
	public static ImageView prevButton;
	public static ImageView backgroundImage;
	public static TextView singerText;
	public static TextView songTitleText;
	public static TextView startTimeText;
	public static TextView endTimeText;
	public static ProgressBar footerProgressBar;
	public static ProgressBar playerProgressBar;
	public static TextView footerArtistText;
	public static TextView footerSongText;
	public static TextView footerTimeText;
	/**
	 * Static; assigned in setupViews and used by addFragment and showFragment, so those two need
	 * setupViews to have run first.
	 */
	static android.support.v4.app.FragmentManager fragmentManager;
	android.support.v4.app.FragmentTransaction transaction;
	static Toolbar toolbar;
	public static android.support.v7.app.ActionBar actionBar;
	/**
	 * Created in setupViews; onCreate and the search action use it to replace the content with a
	 * tagged fragment.
	 */
	public MusicHelper appState;
	public static ChangeSongPagerAdapter playerAdapter;
	public static TextView noNetworkText;
	public static FrameLayout fragmentContainer;
	DrawerLayout drawerLayout;
	android.support.v7.app.ActionBarDrawerToggle drawerToggle;
	private NavigationView navigationView;
	public static SlidingUpPanelLayout slidingPanel;
	public static LinearLayout footerLayout;
	/**
	 * "Region" preferences; showRegionDialog reads the saved "region_id" and the "dialog_position"
	 * string from here.
	 */
	public static SharedPreferences regionPrefs;
	public SharedPreferences permissionPrefs;
	SharedPreferences.Editor regionEditor;
	SharedPreferences alertPrefs;
	/**
	 * Holds the last song number under MusicHelper.songNumberKey; an empty string means no song,
	 * which keeps the player panel hidden.
	 */
	private SharedPreferences playerPrefs;
	SharedPreferences.Editor alertEditor;
	public static DatabaseHelper databaseHelper;
	public static Menu optionsMenu;
	/**
	 * Read from permissionPrefs in setupViews; each is null when its key was never stored.
	 */
	public static String imeiNumber, advertiseId;
	public static ProgressBar horizontalProgress;
	/**
	 * Set to this in onCreate, so it always refers to the latest created instance.
	 */
	public static android.support.v7.app.AppCompatActivity activityInstance;
	private static ImageView footerAlbumImage;
	private static ImageView footerPlayButton;
	/**
	 * Checked row of the region dialog, parsed from the stored "dialog_position" string.
	 */
	int regionPosition;
	int screensUntilBillboard = -1;
	int billboardInterval = -1;
	int lastIndex = -1;
	String lastStatus = "-1";
	boolean seekDragging = false;
	boolean seekReady = false;
	/**
	 * Set true by restorePlayerState when a saved song number was found and the footer was filled.
	 */
	private boolean playerRestored = false;
	/**
	 * Selects player_menu with the queue badge in onCreateOptionsMenu instead of the main or
	 * search menu.
	 */
	boolean playerMenuActive = false;
	private static Context appContext;

	/**
	 * Created in setupViews; onBackPressed asks it to navigate up before falling back to default
	 * back handling.
	 */
	MyPlaylistSongsFragment directoryFragment;

	String titleA = "";
	String titleB = "";
	String titleC = "";
	String titleD = "";
	String titleE = "";
	String titleF = "";
	String titleG = "";
	String titleH = "";
	String titleI = "";
	String titleJ = "";
	/**
	 * Text sent as EXTRA_TEXT by the share drawer item.
	 */
	String shareLink = "";
	String homeType = "";
	String homeId = "";
	/**
	 * Taken from the "fromNoty" extra; false when the extra is absent.
	 */
	boolean fromNotification = false;
	boolean hasExtras = false;
	int stateCode = 0;
	boolean panelAllowed = true;
	Drawable logoDrawable;
	String notificationType = "";
	/**
	 * Set by the first back press on an unhandled screen; a second press while it is true exits,
	 * and a ClearFlagRunnable is posted 2000 ms after it is set.
	 */
	boolean backPressedOnce = false;
	/**
	 * Set when onCreate opens MyMusicFragment through MusicHelper.isLoading; leaving that screen
	 * by back then calls loadPreferences once if online.
	 */
	boolean reloadOnBack = false;

	/**
	 * -1 until checked, then the result of checkSelfPermission for READ_EXTERNAL_STORAGE.
	 */
	int storagePermission = -1;
	/**
	 * Cleared every time the region dialog opens, so a pick from an earlier dialog is not reused.
	 */
	String pendingRegionId = "";
	int badgeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Reports a screen view on every creation, before any view exists.
		MyApplication.getInstance(getApplicationContext()).trackScreenView(
				"Main Screen");

		// StrictMode implementations
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// The thread policy permits every operation, so StrictMode does not flag disk or network
		// work done on the main thread; it is set before super.onCreate.
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		// Stored statically because loadPreferences and loadRegionalData put it in the request
		// payload.
		MusicHelper.packageName = getApplicationContext().getPackageName();
		activityInstance = this;

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		mainProgressBar = (ProgressBar) findViewById(R.id.progressBar_mainactivity); // adding required views
		this.setSupportActionBar(toolbar);

		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		logoDrawable = getResources().getDrawable(R.drawable.logo_top);
		// getDimension returns pixels as a float; it is turned into a string, parsed back and
		// truncated, so 120.75 px gives a width of 120.
		toolbar.setLogo(resizeDrawable(
				logoDrawable,
				(int) Float.parseFloat(""
						+ getApplicationContext().getResources().getDimension(
								R.dimen.logo_width)),
				(int) Float.parseFloat(""
						+ getApplicationContext().getResources().getDimension(
								R.dimen.logo_height))));
		actionBar = this.getSupportActionBar();
		// If any view lookup or preference read in setupViews throws, the splash screen is started
		// and the player notification 1080 is cancelled, but onCreate continues with the intent
		// extras.
		try {
			setupViews();
		} catch (Exception e) {
			// views could not be set up, fall back to the splash screen
			startActivity(new Intent(getApplicationContext(), SplashScreen.class));
			// The shared NotificationManager is created on demand when MusicServices has not set
			// it yet.
			if (MusicServices.notificationManager == null) {
				MusicServices.notificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			MusicServices.notificationManager.cancel(1080);
			e.printStackTrace();
		}

		// binding notification/intent views
		Bundle extras = getIntent().getExtras();
		Log.e("bundle11", "..."+extras);
		// With extras, "NOTI" opens the downloads screen for that value and "type" opens a detail
		// screen for "id"; both may run, and the later transaction decides what is shown.
		if (extras != null) {
			homeType="";
			notificationType = "";
			homeType = extras.getString("type");
			homeId = extras.getString("id");
			notificationType = extras.getString("NOTI");
			fromNotification = extras.getBoolean("fromNoty");
			hasExtras = true;
			if (notificationType != null && !notificationType.equals("")) {
				replaceFragment(DownloadsFragment.newInstance(notificationType));
			}
			if (homeType != null && !homeType.equals("")) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle(homeType);
				if (MusicHelper.isNetworkConnected(getApplicationContext())) {
					MyApplication.getInstance(getApplicationContext()).trackEvent(
							"main home screen category", "Action-click",
							"open detail screen");
					// to make the 1st letter uppercase
					setToolbarTitle(homeType.substring(0, 1)
							.toUpperCase() + homeType.substring(1));
					MusicHelper.adSpot = homeType
							.substring(0, 1)
							.toUpperCase() + homeType.substring(1);
					// Only opened when online; offline only a toast is shown and the screen stays
					// empty of content from this branch.
					appState.replaceFragment(
							PlaylistDetailFragment.newInstance(homeId,
									homeType), "Notification", this);
				} else {
					Toast.makeText(getApplicationContext(),
							"check internet conection", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else {
			// Without extras, a pending MusicHelper.isLoading flag is consumed to open My Music;
			// otherwise the home screen opens only when the back stack is empty and the device is
			// online.
			if (MusicHelper.isLoading) {
				MusicHelper.isLoading = false;
				mainProgressBar.setVisibility(View.GONE);
				showFragment(new MyMusicFragment());
				reloadOnBack = true;
			} else {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					if (MusicHelper.isNetworkConnected(getApplicationContext())) {
						MyApplication.getInstance(getApplicationContext()).trackEvent(
								"main home screen category", "Action-click",
								"home screen response");
						Log.e("main444", "Type = " + homeType + " id="
								+ homeId);

						showFragment(new HomeFragment());

					} else {

						Toast.makeText(getApplicationContext(),
								"check internet conection", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}

		}

		// Registered after the first transaction is requested, so every later back stack change
		// reaches BackStackChangeListener.
		getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));

	}

	public void setupViews() {
		noNetworkText = (TextView) findViewById(R.id.txt_nonetwork);
		// Selected state lets a marquee-ellipsized TextView scroll its text.
		noNetworkText.setSelected(true);
		fragmentManager = getSupportFragmentManager();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		// Syncs the toolbar drawer icon with the drawer's current open or closed state.
		drawerToggle.syncState();
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		horizontalProgress = (ProgressBar) findViewById(R.id.horizontal_progress);
		navigationView.setNavigationItemSelectedListener(this);
		// A null tint list keeps each drawer icon in its own colours.
		navigationView.setItemIconTintList(null);
		fragmentContainer = (FrameLayout) findViewById(R.id.Fragment_content);
		alertPrefs = getSharedPreferences("alertPrefrence", Context.MODE_PRIVATE);
		alertEditor = alertPrefs.edit();
		playerPrefs = getSharedPreferences(MusicHelper.lastSongKey,
				Context.MODE_APPEND);
		fragmentManager = getSupportFragmentManager();
		regionPrefs = getSharedPreferences("Region",
				Context.MODE_APPEND);
		regionEditor = regionPrefs.edit();
		permissionPrefs = getSharedPreferences("permissionPref", Context.MODE_PRIVATE);
		imeiNumber = permissionPrefs.getString("IMEI_num", null);
		advertiseId = permissionPrefs.getString("advertiseID", null);
		databaseHelper = DatabaseHelper.getInstance(this);
		appState = new MusicHelper();
		directoryFragment = new MyPlaylistSongsFragment();
		// The queue must be loaded before bindPlayerViews, because restorePlayerState calls
		// updateFooter, which indexes into songQueue.
		MusicHelper.songQueue = databaseHelper.getQueueSongs(getApplicationContext());
		bindPlayerViews();
		// Preferences are fetched from the server only when a network connection exists at
		// creation.
		if (MusicHelper.isNetworkConnected(getApplicationContext())) {

			loadPreferences();
		}

	}

	/**
	 * TargetApi(21) only silences lint for newer calls; it adds no runtime version check.
	 */
	@TargetApi(21)
	private void bindPlayerViews() {
		// Static copy used by the static updateFooter to load images without an activity
		// reference.
		appContext = getApplicationContext();
		playerPager = (ViewPager) findViewById(R.id.viewpager_music_player);
		nextButton = (ImageView) findViewById(R.id.img_next_music_player);
		prevButton = (ImageView) findViewById(R.id.img_prev_music_player);
		playButton = (ImageView) findViewById(R.id.img_play_music_player);
		seekBar = (SeekBar) findViewById(R.id.seekBar_music_player);
		hiddenSeekBar = (SeekBar) findViewById(R.id.seekBar_music_player1);
		// Progress runs from 0 to 99, so the bar works as a percentage of the song.
		seekBar.setMax(99);
		// mutate gives this thumb its own drawable state, so making it fully transparent does not
		// change other drawables loaded from the same resource.
		hiddenSeekBar.getThumb().mutate().setAlpha(0);
		endTimeText = (TextView) findViewById(R.id.txt_end_time_music_player);
		startTimeText = (TextView) findViewById(R.id.txt_start_time_music_player);
		songTitleText = (TextView) findViewById(R.id.txt_song_title_music_player);
		singerText = (TextView) findViewById(R.id.txt_singer_music_player);
		playerProgressBar = (ProgressBar) findViewById(R.id.progrsBar_play_music_player);
		footerAlbumImage = (ImageView) findViewById(R.id.img_album_footer_layout);
		footerPlayButton = (ImageView) findViewById(R.id.img_play_song_footer_layout);
		footerSongText = (TextView) findViewById(R.id.txt_song_name_footer_layout);
		footerArtistText = (TextView) findViewById(R.id.txt_artist_name_footer_layout);
		footerTimeText = (TextView) findViewById(R.id.txt_start_time_footer_layout);
		backgroundImage = (ImageView) findViewById(R.id.img_background_music_player);
		footerProgressBar = (ProgressBar) findViewById(R.id.pgrbar_play_song_footer_layout);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		footerLayout = (LinearLayout) findViewById(R.id.footer_layout_music_player);

		playerAdapter = new ChangeSongPagerAdapter(getApplicationContext());
		playerPager.setAdapter(playerAdapter);
		footerSongText.setSelected(true);
		footerArtistText.setSelected(true);
		songTitleText.setSelected(true);
		singerText.setSelected(true);
		// Listeners are attached before restorePlayerState, so the page change caused by
		// setCurrentItem reaches PageChangeListener when the saved index differs from the current
		// page.
		bindListeners();

		restorePlayerState();

	}

	private void bindListeners() {
		// Every listener receives this activity, so callbacks act on this instance and not on the
		// static activityInstance.
		noNetworkText.setOnClickListener(new NoNetworkClickListener(this));
		// adding events to various views of the player
		slidingPanel.addPanelSlideListener(new PanelSlideListener(this));
		footerPlayButton.setOnClickListener(new FooterPlayClickListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));
		prevButton.setOnClickListener(new PrevClickListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		playerPager.setOnPageChangeListener(new PageChangeListener(this));
		MyMusicFragment.setCallback(new MyMusicOpenListener(this));

	}

	// setting the play pause button based on the state of playback
	public static void updatePlayPauseButtons() {
		// Static; both player and footer play buttons must have been bound by bindPlayerViews
		// before this is called.
		if (MusicServices.isPlaying()) {
			footerPlayButton
					.setImageResource(R.drawable.player_pause_round);
			playButton.setImageResource(R.drawable.player_pause);
		} else {
			footerPlayButton
					.setImageResource(R.drawable.player_play_round);
			playButton.setImageResource(R.drawable.player_play);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void updateFooter() {
		// update the footer view with relevant information based on the current
		// song
		SongItem cursong = MusicHelper.songQueue
				.get(MusicHelper.queueIndex);
		String defaultImage = cursong.getImage();
		String category = cursong.getType();
		// A null image leaves both images unchanged; a non-empty image is loaded as given; an
		// empty one gets a placeholder chosen from the song type.
		if (cursong.getImage() != null) {
			if (!cursong.getImage().equals("")) {
				// Song ids containing "L" use Picasso directly: a blur with radius 10 and sampling
				// 1 for the background, and the local-song drawable when loading fails.
				if (cursong.getSongId().contains("L")) {
					com.squareup.picasso.Picasso
							.with(appContext)
							.load(cursong.getImage())
							.placeholder(R.drawable.placeholder)
							.error(R.drawable.localsong)
							.into(footerAlbumImage);
					com.squareup.picasso.Picasso
							.with(appContext)
							.load(cursong.getImage())
							.transform(new jp.wasabeef.picasso.transformations.BlurTransformation(appContext,
									10, 1))
							.error(R.drawable.localsong)
							.placeholder(R.drawable.placeholder)
							.into(backgroundImage);

				} else {

					ImageLoader.loadBlurredImage(appContext,
							cursong.getImage(),
							backgroundImage, R.drawable.placeholder);
					ImageLoader
							.loadImage(appContext,
									cursong.getImage(),
									footerAlbumImage, R.drawable.placeholder);
				}
			} else {
				// Types are checked in this order, so a type containing both "artist" and "album"
				// gets the artist placeholder; a type matching none gets the local-song one.
				if (category.contains("artist")) {
					ImageLoader.loadImage(appContext, defaultImage,
							footerAlbumImage, R.drawable.artist);
					ImageLoader.loadBlurredImage(appContext, defaultImage,
							backgroundImage, R.drawable.artist);
				} else if (category.contains("mood")) {
					ImageLoader.loadBlurredImage(appContext, defaultImage,
							backgroundImage, R.drawable.mood);
					ImageLoader.loadImage(appContext, defaultImage,
							footerAlbumImage, R.drawable.mood);
				} else if (category.contains("album")) {
					ImageLoader.loadBlurredImage(appContext, defaultImage,
							backgroundImage, R.drawable.album);
					ImageLoader.loadImage(appContext, defaultImage,
							footerAlbumImage, R.drawable.album);
				} else if (category.contains("playlist")) {
					ImageLoader.loadBlurredImage(appContext, defaultImage,
							backgroundImage, R.drawable.playlist);
					ImageLoader.loadImage(appContext, defaultImage,
							footerAlbumImage, R.drawable.playlist);
				} else {
					ImageLoader.loadBlurredImage(appContext, defaultImage,
							backgroundImage, R.drawable.localsong);
					ImageLoader.loadImage(appContext, defaultImage,
							footerAlbumImage, R.drawable.localsong);
				}
			}

		}

		// set visible and scrolling the song title and singer text in footer
		// view
		singerText.setSelected(true);
		singerText.setSelected(true);
		// Text and play state are refreshed for every song, including ones whose image was left
		// unchanged.
		footerArtistText.setText(cursong.getArtist());
		footerSongText.setText(cursong.getTitle());
		songTitleText.setText(cursong.getTitle());
		singerText.setText(cursong.getArtist());
		updatePlayPauseButtons();
	}

	public static void resetPlayerProgress() {
		// set all the player views to default
		startTimeText.setText("00:00");
		endTimeText.setText("00:00");
		footerTimeText.setText("00:00");
		hiddenSeekBar.setSecondaryProgress(0);
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		storagePermission =-1;
		// Checked on every resume, so revoking the permission while the app is in the background
		// sends the user to the splash screen.
		storagePermission = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(),
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// Any result other than PERMISSION_GRANTED sends the user back to the splash screen. The player
		// notification 1080 is cancelled, the panel is hidden, and this activity is finished
		// before the splash screen is started.
		if (storagePermission != PackageManager.PERMISSION_GRANTED) {
			if (MusicServices.notificationManager == null) {
				MusicServices.notificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			MusicServices.notificationManager.cancel(1080);
			slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
			Intent intent  = new Intent(getApplicationContext(),SplashScreen.class);
			finish();
			startActivity(intent);
		} else {
			// Panel visibility follows the saved song number on every resume.
			// MusicHelper.progressHandler is replaced so it refers to this instance.
			MusicHelper.savedSongNumber = playerPrefs.getString(MusicHelper.songNumberKey,
					"");
			if (MusicHelper.savedSongNumber.equals("")) {
				slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
			} else {
				slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			MusicHelper.progressHandler = new ProgressHandler(this);
		}
	}

	public Drawable resizeDrawable(Drawable image, int width, int height) {
		// The drawable must be a BitmapDrawable, or the cast throws ClassCastException; filter
		// false scales without bilinear smoothing.
		Bitmap d = ((BitmapDrawable) image).getBitmap();
		Bitmap bitmapOrig = Bitmap.createScaledBitmap(d, width, height, false);
		return new BitmapDrawable(getResources(), bitmapOrig);
	}

	@Override
	public void onBackPressed() {
		// Back closes, in order: an open right drawer of the current screen, an expanded player
		// panel, then the screen itself.
		Fragment currFrag = getSupportFragmentManager().findFragmentById(R.id.Fragment_content);
		if (currFrag instanceof MyPlaylistSongsFragment) {
			if (MyPlaylistSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				MyPlaylistSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

			} else if (com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED == slidingPanel
					.getPanelState()) {
				slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else {
				// navigateUp returning false means the playlist browser has no level left, so
				// default back handling pops or finishes.
				if (!directoryFragment.navigateUp()) {
					super.onBackPressed();
				}
			}
		} else {

			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else if (com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED == slidingPanel
					.getPanelState()) {
				slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else {
				// These screens are replaced by Home instead of being popped, and the toolbar logo
				// comes back.
				if (currFrag instanceof SettingsFragment
						|| currFrag instanceof MoreAppsFragment
						|| currFrag instanceof MyMusicFragment
						|| currFrag instanceof DownloadsFragment) {
					if (MusicHelper.isNetworkConnected(getApplicationContext())) {
						if (reloadOnBack) {
							loadPreferences();
							reloadOnBack = false;
						}
					}
					replaceFragment(new HomeFragment());
					restoreLogo();

				} else if (currFrag instanceof QueueFragment) {
					// Each of these screens keeps a static right drawer; an open one is closed
					// first, otherwise default back handling runs.
					if (QueueFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						QueueFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}
				} else if (currFrag instanceof LocalSongsFragment) {
					if (LocalSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						LocalSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}
				} else if (currFrag instanceof SearchFragment) {
					if (SearchFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						SearchFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}
				} else if (currFrag instanceof PlaylistDetailFragment) {
					if (PlaylistDetailFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						PlaylistDetailFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}

				} else if (currFrag instanceof SeeMoreFragment) {
					if (SeeMoreFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						SeeMoreFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}

				} else if (currFrag instanceof PlaylistSongsFragment) {
					if (PlaylistSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						PlaylistSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						super.onBackPressed();
					}
				} else if (currFrag instanceof GridFragment
						|| currFrag instanceof InfoFragment
						|| currFrag instanceof PlaylistFragment) {

					super.onBackPressed();
				}

				else {
					// Any other screen, such as Home, needs two presses; the first only sets the
					// flag and shows a toast.
					if (backPressedOnce) {
						super.onBackPressed();
					} else {
						backPressedOnce = true;
						Toast.makeText(this, "Press back again to exit",
								Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new ClearFlagRunnable(this),
								2000);
					}
				}
			}

		}
	}

	public void restorePlayerState() {
		// The saved value must be a decimal number when non-empty, because it is parsed into
		// queueIndex.
		MusicHelper.savedSongNumber = playerPrefs.getString(MusicHelper.songNumberKey, "");
		if (MusicHelper.savedSongNumber.equals("")) {
			slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
		} else {
			slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
			MusicHelper.queueIndex = Integer.parseInt(MusicHelper.savedSongNumber);
			// Bottom padding equal to frame_content_bottom_margin is added to the content frame
			// while the collapsed panel is shown.
			fragmentContainer.setPadding(
					0,
					0,
					0,
					(int) (getResources()
							.getDimension(R.dimen.frame_content_bottom_margin)));
			slidingPanel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
			// Smoothly scrolls the player pager to the restored index before the footer is filled
			// from the same index.
			playerPager.setCurrentItem(MusicHelper.queueIndex, true);
			playerRestored = true;
			updateFooter();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		if (playerMenuActive) {
			getMenuInflater().inflate(R.menu.player_menu, menu);
			optionsMenu = menu;
			MenuItem menuItem = menu.findItem(R.id.playlist_menu);
			final View actionView = menuItem.getActionView();
			TextView badgeTextView = (TextView) actionView
					.findViewById(R.id.badge_textView);
			ImageView playListImageView = (ImageView) actionView
					.findViewById(R.id.bnt_menu);
			// Badge rule: 0 hides it, 1 to 99 show the number, 100 or more show "99+", so 150
			// appears as "99+".
			if (MusicHelper.navPosition != 0) {
				if (MusicHelper.navPosition < 100) {
					badgeTextView.setText("" + MusicHelper.navPosition);
				} else {
					badgeTextView.setText("99+");
				}

			} else {
				badgeTextView.setVisibility(View.GONE);
			}
			playListImageView.setOnClickListener(new QueueButtonListener(this));
		} else {

			// Home gets the main menu and every other screen the search menu; on the search screen
			// that menu is cleared, so no search action appears there.
			if (getSupportFragmentManager().findFragmentById(R.id.Fragment_content) instanceof HomeFragment) {
				getMenuInflater().inflate(R.menu.main, menu);
			} else {
				getMenuInflater().inflate(R.menu.search_menu, menu);
			}

			if (getSupportFragmentManager().findFragmentById(R.id.Fragment_content) instanceof SearchFragment) {
				menu.clear();
			}

			// Kept static so other classes can reach the current menu.
			optionsMenu = menu;

		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment currFrag = getSupportFragmentManager().findFragmentById(R.id.Fragment_content);
		int id = item.getItemId();

		if (id == R.id.action_search) {
			MyApplication.getInstance(getApplicationContext()).trackEvent(
					"main home screen category", "Action-click",
					"search screen open");
			// Opening search clears the last query; if search is already shown nothing is
			// replaced, but true is still returned.
			MusicHelper.lastQuery = "";
			if (!(currFrag instanceof SearchFragment)) {
				appState.replaceFragment(new SearchFragment(), "Search", this);
				if (slidingPanel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED) {
					slidingPanel
							.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);

				}
			}
			return true;
		}
		// The region item opens the dialog and then also falls through to super.
		if (id == R.id.region_data) {
			MyApplication.getInstance(getApplicationContext()).trackEvent(
					"main home screen category", "Action-click",
					"open region dialog");
			showRegionDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each item does nothing if its screen is already shown, and the left drawer is closed after
	 * any item. Sharing needs a network connection. My Music opens only when the storage
	 * permission check returns PERMISSION_GRANTED.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		int id = item.getItemId();
		Fragment currFrag = getSupportFragmentManager().findFragmentById(R.id.Fragment_content);
		if (id == R.id.nav_home) {

			if (!(currFrag instanceof HomeFragment)) {
				replaceFragment(new HomeFragment());
				restoreLogo();

			}

		} else if (id == R.id.nav_shareLink) {
			// Offline, choosing share does nothing apart from closing the drawer.
			if (MusicHelper.isNetworkConnected(getApplicationContext())) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		} else if (id == R.id.nav_myplaylist) {
			{
				if (!(currFrag instanceof MyMusicFragment)) {
					storagePermission = android.support.v4.content.ContextCompat
							.checkSelfPermission(getApplicationContext(),
									android.Manifest.permission.READ_EXTERNAL_STORAGE);
					if (storagePermission == PackageManager.PERMISSION_GRANTED) {
						MyApplication.getInstance(getApplicationContext()).trackEvent(
								"main home screen category", "Action-click",
								"open My music screen");
						replaceFragment(new MyMusicFragment());
						MainActivity.setToolbarTitle("My Music");

						MusicHelper.adSpot = "My Music";
					} else {
						// Request code 111 is used; My Music is not opened in this call when
						// permission is missing.
						android.support.v4.app.ActivityCompat.requestPermissions(this,
								new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
					}
				}
			}
		} else if (id == R.id.nav_settings) {
			if (!(currFrag instanceof SettingsFragment)) {
				MyApplication.getInstance(getApplicationContext()).trackEvent(
						"main home screen category", "Action-click",
						"open setting screen");
				replaceFragment(new SettingsFragment());
				restoreLogo();
			}

		} else if (id == R.id.nav_moreapp) {
			if (!(currFrag instanceof MoreAppsFragment)) {
				MyApplication.getInstance(getApplicationContext()).trackEvent(
						"main home screen category", "Action-click",
						"open more app screen");
				replaceFragment(new MoreAppsFragment());

			}

		} else if (id == R.id.nav_downloads) {
			if (!(currFrag instanceof DownloadsFragment)) {
				MyApplication.getInstance(getApplicationContext()).trackEvent(
						"main home screen category", "Action-click",
						"open download screen");
				replaceFragment(DownloadsFragment.newInstance("downloading"));

			}

		}
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	/**
	 * Not added to the back stack, so back from the new screen does not return to the one it
	 * replaced.
	 */
	public void replaceFragment(Fragment fragment) {
		final android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
				R.anim.enter_from_left, R.anim.exit_to_right);
		transaction.replace(R.id.Fragment_content, fragment);
		transaction.commit();
	}

	/**
	 * Uses the static fragmentManager and the transaction field, so setupViews must have run
	 * first. The tag names the fragment and is also passed to addToBackStack.
	 */
	public void addFragment(Fragment fragment, String tag) {
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.Fragment_content, fragment, tag);
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
				R.anim.enter_from_left, R.anim.exit_to_right);
		// The tag doubles as the back stack entry name.
		transaction.addToBackStack(tag);
		transaction.commit();
	}

	/**
	 * Replaces the content without animation or back stack entry, using the static
	 * fragmentManager.
	 */
	public void showFragment(Fragment fragment) {
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.Fragment_content, fragment);
		transaction.commit();
	}

	private void showRegionDialog() {

		// Dialog rows follow the database order of regions, so a row index maps to the same
		// position in regionList.
		final List<Data> regionList = databaseHelper.getRegions();
		String[] regValues = new String[regionList.size()];
		for (int i = 0; i < regionList.size(); i++) {
			regValues[i] = regionList.get(i).getName();
		}
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle(Html.fromHtml("<font color='#184ea6'>Select region music</font>"));
		// Saved region id from before any new pick; it is handed to the Ok listener.
		final String selectedId = regionPrefs.getString("region_id", "");

		// Stored as a string; a missing value gives "0", which checks the first row.
		regionPosition = Integer.parseInt(regionPrefs.getString(
				"dialog_position", "0"));
		pendingRegionId = "";
		builder.setSingleChoiceItems(regValues, regionPosition,
				new RegionItemClickListener(this, regionList));

		builder.setPositiveButton("Ok", new RegionConfirmListener(this, selectedId));
		builder.setNegativeButton("Cancle", new DialogDismissListener(this));

		builder.create().show();

	}

	void loadRegionalData(String regionId) {
		final RegionResponseCallback callBack = new RegionResponseCallback(this,
				regionId);
		// The home pager is moved to its first page and its auto scroll stopped before the request
		// is sent.
		horizontalProgress.setVisibility(View.VISIBLE);
		HomeSectionAdapter.pager.setCurrentItem(0, true);
		HomeSectionAdapter.pager.stopAutoScroll();
		String sign = "";
		String encrypt = null;
		String salt = MusicHelper.randomSalt();
		// The sign is an MD5 of a decoded constant followed by a fresh random salt; both sign and
		// salt go into the payload.
		sign = MusicHelper
				.md5(((new String(StringCodec.decode("bXAzYXBw"))) + salt));
		JSONObject object = null;
		JSONObject jsonObject = null;
		try {
			object = new JSONObject();
			jsonObject = new JSONObject();
			jsonObject.put("sign", sign);
			jsonObject.put("salt", salt);
			jsonObject.put("package", MusicHelper.packageName);
			jsonObject.put("resolution", MusicHelper.getScreenResolution(getApplicationContext()));
			jsonObject.put("language_id", regionId);
			// Payload shape is {"home": {sign, salt, package, resolution, language_id}},
			// Base64-encoded and then URL-encoded.
			object.put("home", jsonObject);
			String encodedData = Base64Encoder.encode(object.toString());
			encrypt = URLEncoder.encode(encodedData);
		} catch (Exception exp) {
		}

		// Endpoint is two decoded strings joined; loadPreferences builds the same endpoint.
		RestAdapter musicAdapter = new RestAdapter.Builder()
				.setEndpoint((new String(StringCodec
						.decode(StringCodec.encodedValue))) + (new String(StringCodec.decode("aW5kZXgv"))))
				.build();
		MusicAPIService myInterface = musicAdapter
				.create(MusicAPIService.class);
		// If building the JSON threw, encrypt is still null and null is sent; the result reaches
		// RegionResponseCallback with the requested region id.
		myInterface.getHomeSectionsData("getregionaldata", encrypt, callBack);
	}

	/**
	 * Called from setupViews when online and from onBackPressed when reloadOnBack is set.
	 */
	public void loadPreferences() {
		MyApplication.getInstance(getApplicationContext()).trackEvent(
				"main home screen category", "Action-click",
				"open alert dialog");

		String sign = "";
		String encrypt = null;
		String salt = MusicHelper.randomSalt();
		sign = MusicHelper
				.md5(((new String(StringCodec.decode("bXAzYXBw"))) + salt));

		// The payload here carries the OS release, ANDROID_ID, a decoded referral constant and an
		// app version of "3" instead of a region.
		String uniqueId = Settings.Secure
				.getString(getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
		String version = Build.VERSION.RELEASE;
		JSONObject object = null;
		JSONObject jsonObject = null;
		try {
			object = new JSONObject();
			jsonObject = new JSONObject();
			jsonObject.put("sign", sign);
			jsonObject.put("salt", salt);
			jsonObject.put("package", MusicHelper.packageName);
			jsonObject.put("version", version);
			jsonObject.put("udid", uniqueId);
			jsonObject.put("referral", new String(StringCodec
					.decode("dWM=")));
			jsonObject.put("appVersion", "3");
			object.put("home", jsonObject);
			String encodedData = Base64Encoder.encode(object.toString());
			encrypt = URLEncoder.encode(encodedData);
		} catch (Exception exp) {
		}

		RestAdapter musicAdapter = new RestAdapter.Builder()
				.setEndpoint((new String(StringCodec
						.decode(StringCodec.encodedValue))) + (new String(StringCodec.decode("aW5kZXgv"))))
				.build();
		MusicAPIService myInterface = musicAdapter
				.create(MusicAPIService.class);
		PreferencesResponseCallback responseCallBack = new PreferencesResponseCallback(
				this);
		// Same signing and encoding as loadRegionalData; the reply goes to
		// PreferencesResponseCallback for this activity.
		myInterface.getHomeSectionsData("loadPreferences", encrypt,
				responseCallBack);
	}

	public String formatDate(Date date) {
		// A new formatter per call gives a two-digit day, short month name in the default locale
		// and four-digit year.
		SimpleDateFormat dt = new SimpleDateFormat("dd-MMM-yyyy");
		return dt.format(date);
	}

	public static String daysBetween(String startDate, String endDate) {

		String dayCount = "0";
		// An empty start gives "0"; otherwise both strings go through the Date(String) parser.
		if (!(startDate.equals(""))) {
			Date date = new Date(startDate);
			Date endDt = new Date(endDate);
			long difference = endDt.getTime() - date.getTime();
			// Whole days, truncated toward zero: a 36-hour gap is 129,600,000 ms / 86,400,000 = 1;
			// an end before the start gives a negative count.
			long daysBetween = (difference / (1000 * 60 * 60 * 24));
			dayCount = daysBetween + "";
		}
		return dayCount;
	}

	public void showFooterProgress() {
		// Hides both play buttons behind spinners; hideFooterProgress reverses exactly these four
		// views.
		playerProgressBar.setVisibility(View.VISIBLE);
		footerProgressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		footerPlayButton.setVisibility(View.GONE);
	}

	public static void hideFooterProgress() {
		playerProgressBar.setVisibility(View.GONE);
		footerProgressBar.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
		footerPlayButton.setVisibility(View.VISIBLE);
	}

	public static void setToolbarTitle(String title) {
		// Swaps the logo for a text title; restoreLogo switches back and sets a freshly scaled
		// logo.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		toolbar.setTitle(title);
	}

	public void restoreLogo() {
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		toolbar.setLogo(resizeDrawable(
				logoDrawable,
				(int) Float.parseFloat(""
						+ getApplicationContext().getResources().getDimension(
								R.dimen.logo_width)),
				(int) Float.parseFloat(""
						+ getApplicationContext().getResources().getDimension(
								R.dimen.logo_height))));
	}
}
