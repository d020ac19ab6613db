/*
 * Android service that owns the single static MediaPlayer and plays the entry at
 * MusicHelper.queueIndex of MusicHelper.songQueue. A start command, or a message to
 * MusicHelper.playerHandler handled by PlaybackMessageCallback, checks canPlay and then calls
 * playSong. playSong replaces the player, saves the queue position and starts an asynchronous
 * prepare. onPrepared starts playback and posts the notification, and onCompletion either advances
 * to the next entry or shuts down at the end of the queue. Play and pause arrive on
 * MusicHelper.playPauseHandler, progress flows through progressHandler and the timer, and most
 * state sits in static fields that the helper classes and MainActivity read directly.
 */
package com.torvonor.app.SongsPKservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.activities.NotificationBroadcast;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.Timer;

public class MusicServices extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {

    /* Services vars */
    public static boolean isPrepared = false;
    /**
     * Set once in onCreate from MusicHelper.isIceCreamOrNewer(). Every RemoteControlClient call
     * here and in PlayPauseCallback is gated on it.
     */
    static boolean mediaSessionEnabled = false;
    /**
     * Highest buffering percent reported for the current song. onStartCommand and
     * PlaybackMessageCallback reset it to 0 before each new song. onBufferingUpdate relies on that
     * reset to move the secondary progress only forward and to restart the timer only once per
     * song.
     */
    public static int bufferedPercent = 0;
    private boolean stopRequested = false;
    private final Handler handler = new Handler();
    Notification notification;
    private SharedPreferences.Editor prefsEditor;
    Bitmap artwork;
    /**
     * Assigned in updateNotification, or in onCompletion if still null, so cancel calls elsewhere
     * check it for null first. Every notification here uses id 1080.
     */
    public static NotificationManager notificationManager;
    /**
     * DelayedRefreshTask creates a new one if this has been set to null.
     */
    MusicHelper playlistStore;
    String logTag = "MUSICSERVICE";
    /**
     * Replaced, not reused, whenever the per-second task is restarted, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    public static Timer progressTimer;
    private AudioManager audioManager;
    /**
     * Set in onCreate from MusicHelper.isJellyBeanOrNewer(). Only when it is true is bigView
     * attached as the notification's bigContentView and filled in.
     */
    private static boolean bigNotifications = false;

    /* Standard Mediaplayer objects */
    public static MediaPlayer mediaPlayer;
    /**
     * Opened in onCreate. playSong and stopPlayback write the queue index through prefsEditor, and
     * playSong also writes the song id.
     */
    public static SharedPreferences prefs;
    /**
     * Instance used only for showFooterProgress; every other MainActivity call in this class is
     * static.
     */
    public static MainActivity mainActivity;

    /* RemoteViews */
    RemoteViews smallView, bigView;
    /**
     * Receiver component registered for media buttons in setupRemoteControl.
     */
    private ComponentName mediaButtonReceiver;
    /**
     * Created once in setupRemoteControl and kept. updateMediaSession and PlayPauseCallback write
     * metadata and playback state to it.
     */
    RemoteControlClient remoteClient;
    /**
     * Set only when initPhoneListener registers it, so onDestroy unregisters only if it exists.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Queue entry being played, set in onStartCommand and PlaybackMessageCallback before playSong.
     * Whether its id contains "L" picks the branch taken in onBufferingUpdate, onPrepared,
     * playSong and canPlay.
     */
    SongItem currentSong;
    /**
     * Each message makes ProgressHandler push position, duration and percent to
     * MusicHelper.progressHandler. onBufferingUpdate sends one on every update for songs whose id
     * lacks "L".
     */
    final static Handler progressHandler = new ProgressHandler();

    /* Service methods */
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(MusicHelper.lastSongKey, Context.MODE_APPEND);
        prefsEditor = prefs.edit();
        mainActivity = new MainActivity();
        mediaPlayer = new MediaPlayer();
        playlistStore = new MusicHelper();
        bigNotifications = MusicHelper.isJellyBeanOrNewer();
        mediaSessionEnabled = MusicHelper.isIceCreamOrNewer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested at creation and again on every media-session update. Focus
        // changes arrive at onAudioFocusChange, which ignores them.
        audioManager.requestAudioFocus(MusicServices.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Created here so that onDestroy and the restarts in onBufferingUpdate and onPrepared
        // always have a Timer to cancel.
        progressTimer = new Timer();
        initPhoneListener();
        // Lets other code start the entry at MusicHelper.queueIndex by messaging
        // MusicHelper.playerHandler, without a new start command.
        MusicHelper.playerHandler = new Handler(new PlaybackMessageCallback(MusicServices.this));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (currentSong != null) {
            if (!currentSong.getSongId().contains("L")) {
                progressHandler.sendEmptyMessage(0);
                // This check reads bufferedPercent before the code below raises it. With reports
                // of 40, 70, 100, 100, the timer restarts at the first 100 (bufferedPercent still
                // 70) and not again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Once per song, in place of the task the last song left running.
                    if (percent > 99 && bufferedPercent < 100) {
                        progressTimer.cancel();
                        progressTimer = new Timer();
                        progressTimer.scheduleAtFixedRate(new MessageTimerTask(), 0, 1000);
                    }
                }
                // A report below 1 percent, as at the very start of buffering, shows the footer
                // progress indicator.
                if (percent < 1) mainActivity.showFooterProgress();
            }
        }
        // A full buffer sets 100 directly. Below that, the seek bar only moves forward:
        // lastSeekProgress plus the highest percent seen so far.
        if (percent == 100) {
            bufferedPercent = percent;
            MainActivity.hiddenSeekBar.setSecondaryProgress(100);
        } else {
            // For example, with lastSeekProgress 30 and reports of 10, 5 and 20, the secondary
            // progress goes to 40, stays there for 5, then goes to 50.
            if (bufferedPercent < percent) {
                bufferedPercent = percent;
                MainActivity.hiddenSeekBar.setSecondaryProgress(MainActivity.lastSeekProgress + percent);
            }
        }
    }

    /**
     * Shuts playback down when the service is destroyed. It pauses through PlayerControls first,
     * then stops and releases the player, clears the notification, cancels the timer and stops
     * listening to call state.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            PlayerControls.pause(getApplicationContext());
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (notificationManager != null) notificationManager.cancel(1080);
            stopSelf();
        }
        progressTimer.cancel();
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public void onCompletion(MediaPlayer mp) {
        // A completion is acted on only when the player reports a position past 0.
        if (mp.getCurrentPosition() > 0) {
            // Last entry finished: for a queue of 5, index 4 stops the service, releases the
            // player and resets the seek bars, time text and notification. Index 2 instead
            // advances through PlayerControls.next.
            if ((MusicHelper.songQueue.size() - 1) == MusicHelper.queueIndex) {
                this.stopSelf();
                releasePlayer();
                MainActivity.hideFooterProgress();
                MainActivity.updatePlayPauseButtons();
                MainActivity.seekBar.setProgress(0);
                MainActivity.hiddenSeekBar.setProgress(0);
                MainActivity.seekBar.setSecondaryProgress(0);
                MainActivity.startTimeText.setText("00:00");
                // The manager is assigned only in updateNotification, so it may still be null
                // here.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.cancel(1080);
            } else {
                // The finished player is reset before PlayerControls.next is asked for the
                // following entry.
                mp.reset();
                PlayerControls.next(getApplicationContext());
            }
        }
    }

    /**
     * Returning null means the service cannot be bound; it runs only through start commands.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (currentSong != null) {
            // Songs whose id contains "L" restart the per-second timer as soon as they start.
            // Other songs get it from onBufferingUpdate once buffering reaches 100, on M and
            // above.
            if (currentSong.getSongId().contains("L")) {
                progressTimer.cancel();
                progressTimer = new Timer();
                progressTimer.scheduleAtFixedRate(new MessageTimerTask(), 0, 1000);
            }
        }
        MainActivity.updatePlayPauseButtons();
        // Called after start() so that isPlaying() is true and the notification gets the pause
        // icon and the ongoing flag.
        updateNotification();
        // Set after updateNotification, so setNotificationActions still sees false during that
        // call and does not hide the footer progress on this pass.
        isPrepared = true;
        // playlistPending is cleared before the task is posted, so one prepare loads the pending playlist only
        // once.
        if(MusicHelper.playlistPending) {
            MusicHelper.playlistPending = false;
            // The new Handler posts on the calling thread's looper, and DelayedRefreshTask runs
            // one second later.
            new Handler().postDelayed(new DelayedRefreshTask(MusicServices.this), 1000);
        }
    }

    /**
     * Each start command plays the entry at MusicHelper.queueIndex. It resets the buffering state,
     * sets up remote control when enabled and syncs the pager and sliding panel. It plays only if
     * canPlay approves; otherwise a toast names the song.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            bufferedPercent = 0;
            // setupRemoteControl registers the client only the first time; later calls just set
            // the transport flags again.
            if (mediaSessionEnabled) setupRemoteControl();
            currentSong = MusicHelper.songQueue.get(MusicHelper.queueIndex);
            MainActivity.playerPager.setCurrentItem(MusicHelper.queueIndex, true);
            String URL = currentSong.getLink();
            // Any panel state other than EXPANDED is changed to COLLAPSED.
            if (MainActivity.slidingPanel.getPanelState() !=
                    SlidingUpPanelLayout.PanelState.EXPANDED) {
                MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            if (canPlay(URL, currentSong)) {
                playSong(URL, currentSong);
            } else {
                Toast.makeText(getApplicationContext(), "Error Playing " +
                        currentSong.getTitle() + " " +
                        "Please try after some times", Toast.LENGTH_SHORT).show();
            }
            // Replaced on each start with a handler bound to this service. An exception earlier in
            // the block skips this step.
            MusicHelper.playPauseHandler = new Handler(new PlayPauseCallback(MusicServices.this));
        } catch (Exception e) {
        }
        // With START_NOT_STICKY, a service killed by the system is not restarted until another
        // start command arrives.
        return START_NOT_STICKY;
    }

    /**
     * Builds a fresh player wired to this service for prepare, completion, error and buffering
     * callbacks. The partial wake lock keeps the CPU running while it plays.
     */
    public void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Stays false until onPrepared; it also gates hideFooterProgress in
        // setNotificationActions.
        isPrepared = false;
    }

    /**
     * Nulling the static field makes isPlaying(), ProgressHandler and PlayPauseCallback treat the
     * player as absent.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces the player, saves the queue index and song id, updates the media session and starts
     * an asynchronous prepare. Playback itself begins in onPrepared.
     */
    public void playSong(String URL, SongItem currentSong) {
        // Releasing before creating gives each song a new player with nothing left from the
        // previous song.
        releasePlayer();
        createPlayer();
        // Half a second later, UiRefreshTask refreshes the footer, resets the progress and
        // rebuilds the notification.
        new Handler().postDelayed(new UiRefreshTask(MusicServices.this), 500);
        prefsEditor.putString(MusicHelper.songNumberKey, "" + MusicHelper.queueIndex);
        prefsEditor.putString("songId", "" + currentSong.getSongId());
        prefsEditor.commit();
        if (mediaSessionEnabled) {
            updateMediaSession(currentSong);
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        if (!currentSong.getSongId().contains("L")) {
            mainActivity.showFooterProgress();
        } else {
            // Links of songs whose id contains "L" are URL-decoded first; URLDecoder also turns
            // each '+' into a space.
            URL = URLDecoder.decode(URL);
            MainActivity.hideFooterProgress();
        }
        try {
            // Reset so that onBufferingUpdate's secondary progress for the new song starts from 0.
            MainActivity.lastSeekProgress = 0;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(URL));
            // Errors up to this point are only logged, so onPrepared is not reached for that song.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE Error", "Error setting data source", e);
        }
        if (MusicHelper.timerHandler != null)
            MusicHelper.timerHandler.sendMessage(MusicHelper.timerHandler.obtainMessage(0, "yes"));
    }

    @SuppressLint("NewApi")
    private void setupRemoteControl() {
        mediaButtonReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast
                ().getClassName());
        try {
            if (remoteClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                        mediaButtonIntent, 0);
                remoteClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteClient);
            }
            remoteClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    final void updateNotification() {
        SongItem songItem = MusicHelper.songQueue.get(MusicHelper.queueIndex);
        String atitle = songItem.getTitle(), aartist = songItem.getArtist();
        String aurl = songItem.getImage();
        String asource = songItem.getType();
        smallView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.small_notification);
        bigView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.big_notification);
        notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(atitle)
                .setContent(bigView)
                .build();
        if (notification != null) {
            notification.contentView = smallView;
            setNotificationActions(smallView);
            setNotificationActions(bigView);
            // Every bigContentView step below is gated on the same flag, since bigContentView is
            // attached only here.
            if (bigNotifications) notification.bigContentView = bigView;
            try {
                if (!aurl.equals("")) {
                    if (songItem.getSongId().contains("L")) {
                        // For ids containing "L", the load goes through NotificationAlbumTarget,
                        // which shows a placeholder while loading and then loads the URL again
                        // into smallView.
                        Picasso.with(getApplicationContext()).load(aurl).into(new
                                NotificationAlbumTarget
                                (MusicServices.this, aurl));
                    } else {
                        // Loading into a RemoteViews with a notification id lets Picasso re-post
                        // the notification when the image is ready.
                        Picasso.with(getApplicationContext()).load(aurl).into(smallView, R.id
                                .img_album_notificationbar_layout, 1080, notification);
                    }
                }
                else {
                    if (asource.contains("artist")) {
                        notification.contentView.setImageViewResource(R.id
                                .img_album_notificationbar_layout, R.drawable.artist);
                    } else if (asource.contains("mood")) {
                        notification.contentView.setImageViewResource(R.id
                                .img_album_notificationbar_layout, R.drawable.mood);
                    } else if (asource.contains("album")) {
                        notification.contentView.setImageViewResource(R.id
                                .img_album_notificationbar_layout, R.drawable.album);
                    } else if (asource.contains("playlist")) {
                        notification.contentView.setImageViewResource(R.id
                                .img_album_notificationbar_layout, R.drawable.playlist);
                    } else {
                        notification.contentView.setImageViewResource(R.id
                                .img_album_notificationbar_layout, R.drawable.localsong);
                    }
                }
                if (bigNotifications) {
                    if (!aurl.equals("")) {
                        if (songItem.getSongId().contains("L")) {
                            Picasso.with(getApplicationContext()).load(aurl).into(new
                                    BigNotificationAlbumTarget(MusicServices.this, aurl));
                        } else {
                            Picasso.with(getApplicationContext()).load(aurl).into(bigView, R.id
                                    .song_poster_custom_small_notification, 1080,
                                    notification);
                            Picasso.with(getApplicationContext()).load(aurl).into(bigView, R.id
                                    .img_album_notificationbar_layout, 1080, notification);
                        }
                    }
                    else {
                        if (asource.contains("artist")) {
                            notification.bigContentView.setImageViewResource(R.id
                                    .song_poster_custom_small_notification, R.drawable.artist);
                            notification.bigContentView.setImageViewResource(R.id
                                    .img_album_notificationbar_layout, R.drawable.artist);
                        } else if (asource.contains("mood")) {
                            notification.bigContentView.setImageViewResource(R.id
                                    .song_poster_custom_small_notification, R.drawable.mood);
                            notification.bigContentView.setImageViewResource(R.id
                                    .img_album_notificationbar_layout, R.drawable.mood);
                        } else if (asource.contains("album")) {
                            notification.bigContentView.setImageViewResource(R.id
                                    .song_poster_custom_small_notification, R.drawable.album);
                            notification.bigContentView.setImageViewResource(R.id
                                    .img_album_notificationbar_layout, R.drawable.album);
                        } else if (asource.contains("playlist")) {
                            notification.bigContentView.setImageViewResource(R.id
                                    .song_poster_custom_small_notification, R.drawable.playlist);
                            notification.bigContentView.setImageViewResource(R.id
                                    .img_album_notificationbar_layout, R.drawable.playlist);
                        } else {
                            notification.bigContentView.setImageViewResource(R.id
                                    .song_poster_custom_small_notification, R.drawable.localsong);
                            notification.bigContentView.setImageViewResource(R.id
                                    .img_album_notificationbar_layout, R.drawable.localsong);
                        }
                    }
                }
                // Shows the play icon while paused and the pause icon while playing, so the button
                // always offers the opposite action.
                if (!isPlaying()) {
                    notification.contentView.setImageViewResource(R.id.img_play_notificationbar_layout,
                            R.drawable.player_play);
                    if (bigNotifications) {
                        notification.bigContentView.setImageViewResource(R.id
                                        .img_play_notificationbar_layout,
                                R.drawable.player_play);
                    }
                } else {
                    notification.contentView.setImageViewResource(R.id.img_play_notificationbar_layout,
                            R.drawable.player_pause);
                    if (bigNotifications) {
                        notification.bigContentView.setImageViewResource(R.id
                                        .img_play_notificationbar_layout,
                                R.drawable.player_pause);
                    }
                }
                notification.contentView.setTextViewText(R.id.txt_songname_notificationbar_layout,
                        atitle);
                notification.contentView.setTextViewText(R.id.txt_singername_notificationbar_layout,
                        aartist);
                if (bigNotifications) {
                    notification.bigContentView.setTextViewText(R.id.txt_songname_notificationbar_layout,
                            atitle);
                    notification.bigContentView.setTextViewText(R.id.txt_singername_notificationbar_layout
                            , aartist);
                }
                // The notification is new on every call, so flags never carry over. A paused
                // notification gets FLAG_AUTO_CANCEL, and a playing one gets FLAG_ONGOING_EVENT,
                // which keeps it from being dismissed.
                if(!isPlaying()) {
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1080, notification);
                } else {
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1080, notification);
                }
            } catch (Exception e) {
                Log.e("Notification", "" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers CallStateListener only when MusicHelper.isServiceRunning reports this service
     * running; onDestroy removes it.
     */
    public void initPhoneListener() {
        if (MusicHelper.isServiceRunning(MusicServices.class.getName(), getApplicationContext())) {
            phoneStateListener = new CallStateListener(MusicServices.this);
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context
                    .TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener
                        .LISTEN_CALL_STATE);
            }
        }
    }

    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Wires each notification button to a broadcast with its own action string. Because the
     * actions differ, the PendingIntents stay distinct even though all use request code 0, and
     * FLAG_UPDATE_CURRENT refreshes an existing one.
     */
    public void setNotificationActions(RemoteViews remoteView) {
        Intent prevIntent = new Intent("com.TORVONOR.previous");
        Intent removeIntent = new Intent("com.TORVONOR.delete");
        Intent pauseIntent = new Intent("com.TORVONOR.pause");
        Intent nextIntent = new Intent("com.TORVONOR.next");
        Intent playIntent = new Intent("com.TORVONOR.play");
        Intent playerIntent = new Intent("com.TORVONOR.audioplayer");
        remoteView.setOnClickPendingIntent(R.id.img_previous_notificationbar_layout, PendingIntent
                .getBroadcast(getApplicationContext(), 0, prevIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.open_player_notification, PendingIntent
                .getBroadcast(getApplicationContext(), 0, playerIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.img_remove_notificationbar_layout, PendingIntent
                .getBroadcast(getApplicationContext(), 0, removeIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT));
        // The play button sends pause while playing and play otherwise. With no player, it gets no
        // click intent from this call.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                remoteView.setOnClickPendingIntent(R.id.img_play_notificationbar_layout, PendingIntent
                        .getBroadcast(getApplicationContext(), 0, pauseIntent, PendingIntent
                                .FLAG_UPDATE_CURRENT));
                // Hides the footer progress only once the song is prepared and playing.
                if(isPrepared) MainActivity.hideFooterProgress();
            } else {
                remoteView.setOnClickPendingIntent(R.id.img_play_notificationbar_layout, PendingIntent
                        .getBroadcast(getApplicationContext(), 0, playIntent, PendingIntent
                                .FLAG_UPDATE_CURRENT));
            }
        }
        remoteView.setOnClickPendingIntent(R.id.img_next_notificationbar_layout, PendingIntent
                .getBroadcast(getApplicationContext(), 0, nextIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT));
    }

    /*
      All functions Related to Media Session
	*/
    @SuppressLint("NewApi")
    private void updateMediaSession(SongItem songItem) {
        RemoteControlClient.MetadataEditor editor;
        String source = songItem.getType();
        if (remoteClient != null) {
            // Passing true clears the previous song's metadata before the new values are put.
            editor = remoteClient.editMetadata(true);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, songItem.getAlbum());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, songItem
                    .getArtist());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, songItem.getTitle());
            if (!songItem.getImage().equals(null) && !songItem.getImage().equals("")) {
                // The Picasso load finishes later through CoverTarget, so the artwork put below is
                // whatever the field holds at this moment.
                Picasso.with(getApplicationContext()).load(songItem.getImage()).into(new
                        CoverTarget(MusicServices.this));
            } else {
                // Same matching order as in updateNotification: artist, mood, album, playlist,
                // then localsong.
                if (source.contains("artist")) {
                    artwork = BitmapFactory.decodeResource(getResources(), R.drawable.artist);
                } else if (source.contains("mood")) {
                    artwork = BitmapFactory.decodeResource(getResources(), R.drawable.mood);
                } else if (source.contains("album")) {
                    artwork = BitmapFactory.decodeResource(getResources(), R.drawable.album);
                } else if (source.contains("playlist")) {
                    artwork = BitmapFactory.decodeResource(getResources(), R.drawable.playlist);
                } else {
                    artwork = BitmapFactory.decodeResource(getResources(), R.drawable.localsong);
                }
            }
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                    artwork);
            editor.apply();
            audioManager.requestAudioFocus(MusicServices.this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * False whenever the player has been released or not yet created.
     */
    public static boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * Returns false for an empty link, or for an id without "L" while
     * MusicHelper.isNetworkConnected is false; in both cases it first calls stopPlayback and
     * stopSelf. Every other case returns true, so a non-empty link with an "L" id plays even
     * offline.
     */
    public boolean canPlay(String URL, SongItem currentSong) {
        if (!URL.equals("")) {
            if (!currentSong.getSongId().contains("L")) {
                if (!MusicHelper.isNetworkConnected(getApplicationContext())) {
                    stopPlayback();
                    stopSelf();
                    return false;
                }
            }
            return true;
        } else {
            stopPlayback();
            stopSelf();
            return false;
        }
    }

    /**
     * Releases the player, saves the queue index (but not the song id), refreshes the footer and
     * buttons, and removes the notification.
     */
    public void stopPlayback() {
        releasePlayer();
        prefsEditor.putString(MusicHelper.songNumberKey, "" + MusicHelper.queueIndex);
        prefsEditor.commit();
        MainActivity.updateFooter();
        MainActivity.updatePlayPauseButtons();
        if (notificationManager != null) notificationManager.cancel(1080);
    }

    /**
     * Runs when the user removes a task of this app. If a player exists, playback is paused, the
     * player released, the notification removed and the service stopped.
     */
    public void onTaskRemoved(Intent rootIntent) {
        if (mediaPlayer != null) {
            PlayerControls.pause(getApplicationContext());
            releasePlayer();
            if (notificationManager != null) notificationManager.cancel(1080);
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }
}
