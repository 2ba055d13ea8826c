/*
 * Runs background music playback as an Android service that is both bound and started. Client
 * calls come through the binder stub, and notification buttons and widget commands arrive as start
 * intents or broadcasts; most of them end in the same open, play, pause, next and prev methods.
 * The song queue and a shuffled copy of it come from the application object. mIndex points into
 * the normal list and mIndexShuffle into the shuffled one, and the two are kept in step by
 * matching playlist ids. The inner MusicPlayer wraps one MediaPlayer and reports completion and
 * errors to mMediaplayerHandler, while mDelayedStopHandler ends the service about a minute after
 * it goes idle.
 */
package com.altanex.musicplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.EqualizerStateDB;
import com.altanex.musicplayer.lockscreen.StarLockScreen;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide2x2;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide4x3;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide4x4;
import com.altanex.musicplayer.widget.remotecontrol.MediaButtonHelper;
import com.altanex.musicplayer.widget.remotecontrol.MusicIntentReceiver;
import com.altanex.musicplayer.widget.remotecontrol.RemoteControlClientCompat;
import com.altanex.musicplayer.widget.remotecontrol.RemoteControlHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

@SuppressWarnings("deprecation")
public class MusicPlayerService extends Service implements IMusicPlayerServiceCont {
	/**
	 * Binder handed to every client in onBind. It holds the service only weakly; see ServiceStub.
	 */
	private final IBinder mBinder			= new ServiceStub(this);

	protected AudioManager mAudioManager;
	protected MyApplication myApp;
	protected SharedPreferences mPreferences;
	protected SharedPreferences mSettingPref;
	protected PowerManager.WakeLock mWakeLock;

	protected Equalizer mEqualizer 			= null;
	protected BassBoost mBassBoost			= null;
	protected Virtualizer mVirtual			= null;
	
	/**
	 * Band count and level range in millibels, used before an Equalizer exists and as the fallback
	 * when the device cannot report them. getEqualizer overwrites them from the real effect, and
	 * the stub returns them to clients.
	 */
	short numberOfBands 					= 5;
	short maxBandLevel						= 1500;	// 15.0DB
	short minBandLevel						= -1500;	// -15.0DB
	
	/**
	 * mSession is the latest audio session handed to setEqualizer. The other three record which
	 * session each effect is bound to, so a new session forces a fresh effect and an unchanged one
	 * is left alone.
	 */
	int mSession 							= 0;
	int mBassSession 						= 0;
	int mEqSession 							= 0;
	int mVirtualSession 					= 0;

	protected MusicPlayer mPlayer;
	/**
	 * One minute in milliseconds: the idle time after which mDelayedStopHandler tries to stop the
	 * service.
	 */
	protected static final int IDLE_DELAY 	= 60 * 1000;

	// Media player handler messages
	private static final int TRACK_END				= 1;
	/**
	 * Message codes for mMediaplayerHandler. TRACK_END and RELEASE_WAKELOCK come from the
	 * completion listener and SERVER_DIED from the error listener. The binder sends
	 * PLAYBACK_KEY_NEXT and PLAYBACK_KEY_PREV through runMessage, and FADEIN is queued by
	 * startAndFadeIn and by itself.
	 */
	private static final int RELEASE_WAKELOCK		= 2;
	private static final int SERVER_DIED			= 3;
	private static final int TRACK_WENT_TO_NEXT		= 9;
	private static final int FADEIN					= 10;
	private static final int PLAYBACK_KEY_NEXT		= 11;
	private static final int PLAYBACK_KEY_PREV		= 12;
	private static final int MUSIC_RESUE			= 13;

	/**
	 * Notification id passed to every startForeground call, so each rebuild replaces the one shown
	 * notification.
	 */
	private static final int PLAYBACKSERVICE_STATUS	= 1;

	NotificationCompat.Builder	builder 	= null;
	ComponentName mMediaButtonReceiverComponent;

	/**
	 * Both lists are replaced in initSongListInfo by the lists the application object returns.
	 * mPlayListLen caches the size of mSongList and bounds the index arithmetic in next and prev.
	 */
	protected ArrayList<SongData> mSongList			= new ArrayList<SongData>();
	protected ArrayList<SongData> mSongShuffleList	= new ArrayList<SongData>();
	protected SongData 	mSongData					= new SongData();
	/**
	 * Repeat mode 0 stops at the end of the list, 1 replays the current song on completion, and 2
	 * wraps to the first song. Shuffle mode 1 makes mIndexShuffle select the song. mLockScreen 0
	 * enables the remote control client, and mLockScreen_star 0 opens the lock screen activity on
	 * screen off.
	 */
	protected int mRepeatMode							= 0;
	protected int mShuffleMode							= 0;
	protected int mLockScreen 							= 1;
	protected int mLockScreen_star 						= 0;
	protected int mPlayListLen 							= 0;
	/**
	 * mIndex points into mSongList and mIndexShuffle into mSongShuffleList; in shuffle mode both
	 * point at the same song.
	 */
	protected int mIndex 								= 0;
	protected int mIndexShuffle 						= 0;

	/**
	 * True while a client is bound; the idle stop is skipped while it is set.
	 */
	protected boolean mServiceInUse 					= false;
	/**
	 * Id of the latest start request. stopSelf with this id stops the service only when no later
	 * start has arrived.
	 */
	protected int mServiceStartId 						= -1;
	/**
	 * The service's own playing flag. isPlaying returns it instead of asking MediaPlayer, so play
	 * sets it and pause, stop(true) and completeAction clear it.
	 */
	protected boolean mIsSupposedToBePlaying 			= false;
	/**
	 * Read by onUnbind and mDelayedStopHandler as a reason to keep the service alive; the user
	 * pause paths reset it to false.
	 */
	protected boolean mPausedByTransientLossOfFocus		= false;
	/**
	 * Fade-in volume, applied to both channels, from 0.0 to 1.0.
	 */
	float 	mCurrentVolume 								= 1.0f;
	protected boolean mIsAliveClient					= true;
	/**
	 * Set when a call pauses playback, so that the end of the call resumes it. While it is set,
	 * screen off does not open the lock screen.
	 */
	protected boolean mResumeAfterCall					= false;
	RemoteControlClientCompat mRemoteControlClientCompat;
	/**
	 * Set only when unplugging the headset paused playback, so plugging it back in undoes just
	 * that pause.
	 */
	protected boolean isEarPhoneOut 					= false;
	Bitmap mDummyAlbumArt;
	/**
	 * True while the foreground notification is shown; it stops onUnbind and the delayed stop from
	 * ending the service.
	 */
	boolean isViewNoti = false;

	/**
	 * Widget providers for each layout size, taken from their getInstance methods. notifyWidget
	 * forwards every change to all four.
	 */
	private MusicAppWidgetProvide mAppWidgetProvider			= MusicAppWidgetProvide.getInstance();
	private MusicAppWidgetProvide2x2 mAppWidgetProvider2x2		= MusicAppWidgetProvide2x2.getInstance();
	private MusicAppWidgetProvide4x3 mAppWidgetProvider4x3		= MusicAppWidgetProvide4x3.getInstance();
	private MusicAppWidgetProvide4x4 mAppWidgetProvider4x4		= MusicAppWidgetProvide4x4.getInstance();

	@Override
	public IBinder onBind(final Intent intent) {
		Logger.d("SERVICE_", "onBind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mServiceInUse = true;
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("SERVICE_", "onCreate ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		myApp = (MyApplication) getApplicationContext();
		Logger.d("SERVICE_", "onCreate ~~~~~~~~~~~~~~~~~~~~~~~~~~~~ 2");
		builder 			= new NotificationCompat.Builder(this);
		mAudioManager 		= (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
		
		regServiceReceiver();
		
		mPreferences 		= this.getSharedPreferences("MUSIC", Service.MODE_PRIVATE);
		mSettingPref 		= this.getSharedPreferences("SETTING", Service.MODE_PRIVATE);
		
		// Reads the repeat, shuffle and lock-screen settings on a background thread. onCreate does
		// not wait for it, so until that thread runs the fields keep their initial values.
		initPlayMode();
		
		// The player reports completion and errors to mMediaplayerHandler, so the handler is set
		// before initList loads any source.
		mPlayer 			= new MusicPlayer();
		mPlayer.setHandler(mMediaplayerHandler);

		final TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call state changes pause and resume playback; onDestroy removes this listener.
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "STAR_PLAYER");
		// Not reference counted, so one release drops the lock however many times it was acquired.
		mWakeLock.setReferenceCounted(false);

		// Starts the one-minute idle timer at once; a bind or start command cancels it.
		mDelayedStopHandler.sendMessageDelayed(mDelayedStopHandler.obtainMessage(), IDLE_DELAY);
		// Loads the queue and prepares the last played song without starting playback.
		initList();

		if (Build.VERSION.SDK_INT >= 14) {
			// Receiver that media button events are routed to once runRemodeControl registers it.
			mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
		}
		
		Logger.d("frzmind", "#################### 2");
	}
	
	/**
	 * Actions handled by mIntentReceiver: the app's own commands plus headset plug and screen off.
	 * Screen off is delivered only to receivers registered at run time like this one.
	 */
	private void regServiceReceiver() {
		final IntentFilter commandFilter 						= new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.togglepause");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.pause");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.next");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.previous");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.shuffle");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.repeat");
		commandFilter.addAction("com.altanex.musicplayer.musicservicecommand.noticlose");
		commandFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		commandFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mIntentReceiver, commandFilter);
	}

	@Override
	public void onRebind(final Intent intent) {
		Logger.d("SERVICE_", "onRebind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mServiceInUse = true;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		Logger.d("SERVICE_", "onUnbind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		mServiceInUse = false;
		if (!isPlaying() && !mPausedByTransientLossOfFocus && !isViewNoti) {
			if (mPlayListLen > 0 || mMediaplayerHandler.hasMessages(TRACK_END)) {
				final Message msg = mDelayedStopHandler.obtainMessage();
				mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
			} else {
				Logger.d("SERVICE_", "onUnbind ~~~~~~~~~~~~~~~~~~~~~~~~~~~~ end");
				stopSelf(mServiceStartId);
			}
		}
		// Returning true makes the system call onRebind rather than onBind when a client binds
		// again.
		return true;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Logger.d("SERVICE_", "onStartCommand ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		mServiceStartId = startId;
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		// The intent is null when the system recreates the sticky service, so no command runs
		// then.
		if (intent != null) {
			final String action = intent.getAction();
			final String cmd = intent.getStringExtra("command");
			if ("com.altanex.musicplayer.musicservicecommand.next".equals(action)) {
				next(true);
			} else if ("com.altanex.musicplayer.musicservicecommand.previous".equals(action)) {
				// restart the current song unless it has just begun
				if (getCurrentPosition() < 5000) {
					// Positions are in milliseconds: at 3200 ms the previous song opens, and at
					// 42000 ms the current one restarts from 0. With nothing loaded the position
					// is -1, which also leads to prev.
					prev();
				} else {
					seek(0);
					play(true);
				}
			} else if ("com.altanex.musicplayer.musicservicecommand.togglepause".equals(action)) {
				if (isPlaying()) {
					pause();
					// A user pause clears the focus flag, so the paused service can still be
					// stopped when idle.
					mPausedByTransientLossOfFocus = false;
					notifyChange("com.altanex.musicplayer.changebuttonpause");
				} else {
					// With nothing loaded, the current song is opened before play so the toggle
					// can start playback; in shuffle mode open() takes the shuffle position.
					if (!isInitialized()) {
						open(mShuffleMode == 1 ? getIndexShuffle() : getIndex(), true);
					}
					play(true);
				}
			} else if ("com.altanex.musicplayer.musicservicecommand.repeat".equals(action)) {
				changeRepeatMode();
			} else if ("com.altanex.musicplayer.musicservicecommand.shuffle".equals(action)) {
				changeShuffleMode();
			} else if ("pause".equals(cmd) || "com.altanex.musicplayer.musicservicecommand.pause".equals(action)) {
				pause();
				mPausedByTransientLossOfFocus = false;
			} else if ("com.altanex.musicplayer.musicservicecommand.noticlose".equals(action)) {
				// Closing the notification resets the player, so the next play must reopen the
				// song. It then drops the notification and restarts the idle timer.
				if (isPlaying()) {
					pause();
					stop();
					notifyChange("com.altanex.musicplayer.changebuttonpause");
				}
				gotoIdleState();
			} else if ("stop".equals(cmd)) {
				// Pauses and rewinds rather than calling stop, so the source stays loaded and a
				// later play starts from the beginning without reopening.
				pause();
				mPausedByTransientLossOfFocus = false;
				seek(0);
			} else if ("appwidgetupdate".equals(cmd)) {
				// Widget refresh requests carry the ids of the widgets to redraw; each size goes
				// to its own provider.
				final int[] appWidgetIds = intent
						.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				mAppWidgetProvider.performUpdate(MusicPlayerService.this, appWidgetIds);
			} else if ("appwidgetupdate2x2".equals(cmd)) {
				final int[] appWidgetIds = intent
						.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				mAppWidgetProvider2x2.performUpdate(MusicPlayerService.this, appWidgetIds);
			} else if ("appwidgetupdate4x3".equals(cmd)) {
				final int[] appWidgetIds = intent
						.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				mAppWidgetProvider4x3.performUpdate(MusicPlayerService.this, appWidgetIds);
			} else if ("appwidgetupdate4x4".equals(cmd)) {
				final int[] appWidgetIds = intent
						.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				mAppWidgetProvider4x4.performUpdate(MusicPlayerService.this, appWidgetIds);
			}
		}
		// START_STICKY makes the system recreate the service after it is killed, which is why a
		// null intent is handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.d("SERVICE_", "onDestroy ~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		Logger.i("frzmind", "onDestroy 1");
		
		// 플레이어 해제
		if (mPlayer != null) {
			try {
				mPlayer.release();
				mPlayer = null;
			} catch (final Exception e) {
				Logger.error(e);
			}
		}
		// The effects are released after the player, each on its own, so one failure does not skip
		// the others.
		releaseEq();
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		
		// Pending messages are dropped, so neither handler runs against the released player or
		// stops a service that is already being destroyed.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mMediaplayerHandler.removeCallbacksAndMessages(null);
		
		final TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		// Because the lock is not reference counted, this one release ends it even if the
		// completion listener acquired it several times.
		mWakeLock.release();
		unregisterReceiver(mIntentReceiver);
		myApp								= null;
		Logger.i("frzmind", "onDestroy 2");
		super.onDestroy();
	}
	
	/**
	 * Queues the first FADEIN step 10 ms ahead; the FADEIN case does the volume ramp.
	 */
	private void startAndFadeIn() {
		mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
	}

	/**
	 * Restarts the one-minute idle timer and removes the foreground notification. Clearing
	 * isViewNoti is what lets the delayed stop go ahead once no client is bound.
	 */
	private void gotoIdleState() {
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		final Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		stopForeground(true);
		isViewNoti = false;
	}

	/**
	 * Loads the song list into the application if it is empty, then restores the last played song.
	 * A saved index at or past the end falls back to 0; for example, 12 with a 10-song list gives
	 * 0. In shuffle mode the matching shuffle position is found first, because playPrepareMusic
	 * then reads mIndexShuffle.
	 */
	private void initList() {
		try {
			if (myApp.getSize() == 0) {
				myApp.initSongList();
			}
			initSongListInfo();

			if (mPlayListLen != 0) {
				mIndex = getLatelyMusic();
				if (mIndex >= mPlayListLen) {
					mIndex = 0;
				}
				if (mShuffleMode == 1) {
					mIndexShuffle = findShuffleIndex(mIndex);
				}
				playPrepareMusic();
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Rereads the queue from the application after a client changes it, without touching the
	 * player.
	 */
	private void initQueue() {
		try {
			initSongListInfo();
		} catch (final Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Takes the current lists from the application and caches the size of the normal list in
	 * mPlayListLen.
	 */
	private void initSongListInfo() {
		mSongList = myApp.getSongList();
		mSongShuffleList = myApp.getSongListShuffle();
		mPlayListLen = mSongList.size();
	}
	
	/**
	 * Stops the current song, reloads the lists, opens the song at index and plays it with a full
	 * view update. When shuffle is on, index is read as a shuffle position, because open treats it
	 * that way.
	 */
	public void startListPlay(final int index) {
		synchronized (this) {
			mIndex = index;
			stop(false);
			open(mIndex, true);
			play(true);
		}
	}

	/**
	 * Like startListPlay, but it keeps the cached lists and lets the caller choose the full view
	 * update or the blur update through isSongInfoUpdate.
	 */
	public void startPlayForIndex(final int index, boolean isSongInfoUpdate) {
		synchronized (this) {
			mIndex = index;
			stop(false);
			open(mIndex, false);
			play(isSongInfoUpdate);
		}
	}
	
	/**
	 * Loads one song into the player without starting it. In shuffle mode index is a position in
	 * the shuffled list and mIndex is derived by playlist id. For example, shuffle list [C, A, B]
	 * with index 0 selects C, and mIndex becomes C's position in mSongList. The normal index is
	 * saved as the last played song.
	 */
	public void open(final int index, boolean isInitDataLoad) {
		synchronized (this) {
			if (isInitDataLoad) {
				initSongListInfo();
			}
			
			if (mShuffleMode == 1) {
				mIndexShuffle = index;
				mIndex = findIndex(mIndexShuffle);
			} else {
				mIndex = index;
			}
			playPrepareMusic();
			setLatelyMusic(mIndex);
			// When prepare fails, stop(true) clears the playing flag, so the service does not
			// report playback of a song that never loaded.
			if (!mPlayer.isInitialized()) {
				stop(true);
			}
		}
	}

	/**
	 * Picks the current song from the list the mode selects and prepares it. An index out of range
	 * throws before mSongData is assigned, so the previous song data is kept and the error is only
	 * logged.
	 */
	public void playPrepareMusic() {
		try {
			if (mShuffleMode == 1) {
				mSongData = mSongShuffleList.get(mIndexShuffle);
			} else {
				mSongData = mSongList.get(mIndex);
			}
			if (mSongData != null) {
				mPlayer.setDataSource(mSongData.getData());
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Does nothing unless a source is prepared. Otherwise it takes audio focus, updates the
	 * lock-screen controls, starts the player and broadcasts the button, view and progress
	 * changes; isInitDataLoad picks the full view update over the blur one. playstatechanged is
	 * sent only on a change from not playing to playing.
	 */
	public void play(boolean isInitDataLoad) {
		if (mPlayer.isInitialized()) {
			mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			runRemodeControl();
			mPlayer.start();
			notifyChange("com.altanex.musicplayer.changebuttonplay");
			if (isInitDataLoad) {
				notifyChange("com.altanex.musicplayer.viewupdate");
			} else {
				notifyChange("com.altanex.musicplayer.viewupdateblur");
			}
			notifyChange("com.altanex.musicplayer.progressupdate");
			// Rebuilding the notification here also puts the service in the foreground while it
			// plays.
			playNotification(true);
			if (!mIsSupposedToBePlaying) {
				mIsSupposedToBePlaying = true;
				notifyChange("com.altanex.musicplayer.playstatechanged");
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void runRemodeControl() {
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				MediaButtonHelper.registerMediaButtonEventReceiverCompat(
						mAudioManager, mMediaButtonReceiverComponent);
				if (mLockScreen == 0) {
					if (mRemoteControlClientCompat == null) {
						// Lock-screen button presses are broadcast to the same receiver component
						// that was registered above.
						Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
						intent.setComponent(mMediaButtonReceiverComponent);
						mRemoteControlClientCompat = new RemoteControlClientCompat(
								PendingIntent.getBroadcast(this, 0, intent, 0));
						RemoteControlHelper.registerRemoteControlClient(mAudioManager,
								mRemoteControlClientCompat);
					}

					mRemoteControlClientCompat
							.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
					mRemoteControlClientCompat
							.setTransportControlFlags(
									RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
									RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
									RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
									RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
									RemoteControlClient.FLAG_KEY_MEDIA_STOP);

					// The album id is a string parsed as a long. An empty or non-numeric id
					// throws, and the large default album image is used instead.
					mDummyAlbumArt = null;
					try {
						mDummyAlbumArt = MusicUtils.getAlbumBitmap(this,
								Long.parseLong(getAlbumId()));
					} catch (final Exception e) {
						Logger.error(e);
					}

					if (mDummyAlbumArt == null) {
						mDummyAlbumArt = BitmapFactory.decodeResource(getResources(),
								R.drawable.defalt_album_l);
					}

					mRemoteControlClientCompat
							.editMetadata(true)
							.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, getArtistName())
							.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getAlbumName())
							.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getMusicName())
							.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
									getDuration())
							.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mDummyAlbumArt)
							.apply();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Acts only while the service flag says playing. A pending fade step is removed so it cannot
	 * raise the volume again, and the volume goes back to full so the next start is not silent.
	 * The notification switches to the play icon, and the lock-screen client is set to paused when
	 * it is in use.
	 */
	public void pause() {
		synchronized (this) {
			if (isPlaying()) {
				mMediaplayerHandler.removeMessages(FADEIN);
				mPlayer.pause();
				mCurrentVolume = 1.0f;
				mPlayer.setVolume(mCurrentVolume);
				playNotification(false);
				mIsSupposedToBePlaying = false;
				notifyChange("com.altanex.musicplayer.playstatechanged");
				if (Build.VERSION.SDK_INT >= 14) {
					if (mLockScreen == 0 && mRemoteControlClientCompat != null) {
						mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
				}
			}
		}
	}

	public void stop() {
		stop(true);
	}
	
	/**
	 * Resetting the player drops its source, so a later play needs open first. remove_status_icon
	 * only clears the playing flag and leaves the notification alone. The next-track paths pass
	 * false to keep the flag, so playstatechanged is not sent again when the next song starts.
	 */
	public void stop(final boolean remove_status_icon) {
		if (mPlayer.isInitialized()) {
			mPlayer.stop();
			if (Build.VERSION.SDK_INT >= 14) {
				if (mLockScreen == 0) {
				}
			}
		}
		if (remove_status_icon) {
			mIsSupposedToBePlaying = false;
		}
	}

	/**
	 * force means an explicit skip: at the end of the list it wraps to the start even in repeat
	 * mode 0. The work runs on a new thread that takes this lock itself, as open() does.
	 */
	public void next(final boolean force) {
		synchronized (this) {
			new Thread(new Runnable() {
				public void run() {
					synchronized (MusicPlayerService.this) {
					// An empty list does nothing. Shuffle mode steps through mIndexShuffle and
					// normal mode through mIndex. At the end, mode 0 without force completes
					// playback, and mode 2 or force wraps to 0. In mode 1 without force neither
					// branch runs and index stays 0, so the list restarts from its first entry.
					if (mPlayListLen > 0) {
						stop(false);
						int index = 0;
						if (mShuffleMode == 1) {
							try {
								// At the end of the shuffled list with wrap, a new shuffle order
								// is made that keeps the song now at shuffle position 0 first, and
								// playback resumes from position 0.
								if (mIndexShuffle + 1 >= mPlayListLen) {
									if (mRepeatMode == 0 && !force) {
										completeAction();
										return;
									} else if (mRepeatMode == 2 || force) {
										index = 0;
										findIndex(0);
										makeShuffleAtService(findIndex(0));
									}
								} else {
									index = mIndexShuffle + 1;
								}
							} catch (Exception e) {
								index = mIndexShuffle + 1 >= mPlayListLen ? 0
										: mIndexShuffle + 1;
								Logger.error(e);
							}
						} else {
							try {
								// With 10 songs, mIndex 4 gives 5. mIndex 9 completes playback in
								// mode 0 and gives 0 in mode 2 or when forced.
								if (mIndex + 1 >= mPlayListLen) {
									if (mRepeatMode == 0 && !force) {
										completeAction();
										return;
									} else if (mRepeatMode == 2 || force) {
										index = 0;
									}
								} else {
									index = mIndex + 1;
								}
							} catch (Exception e) {
								index = mIndex + 1 >= mPlayListLen ? 0
										: mIndex + 1;
								Logger.error(e);
							}
						}

						// In shuffle mode the index is a shuffle position, which is what open
						// expects.
						open(index, false);
						play(true);
					}
					}
				};
			}).start();
		}
	}

	/**
	 * Like next, it runs on a new thread that holds the service lock. It always wraps: position 0
	 * goes to the last song, so with 10 songs 0 gives 9. With an empty list the index is -1,
	 * prepare fails, and open leaves the player unprepared with the playing flag cleared.
	 */
	public void prev() {
		synchronized (this) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (MusicPlayerService.this) {
					stop(false);
					int index;
					if (mShuffleMode == 1) {
						try {
							index = mIndexShuffle <= 0 ? mPlayListLen - 1 : mIndexShuffle - 1;
						} catch (Exception e) {
							index = mIndexShuffle <= 0 ? mPlayListLen - 1 : mIndexShuffle - 1;
						}
					} else {
						index = mIndex <= 0 ? mPlayListLen - 1 : mIndex - 1;
					}
					open(index, false);
					play(true);
					}
				}
			}).start();
		}
	}
	
	/**
	 * End of the list without repeat: resets the player, tells views playback is complete and
	 * switches the notification to the play icon. The notification stays shown.
	 */
	private void completeAction() {
		stop(true);
		notifyChange("com.altanex.musicplayer.playbackcomplete");
		mIsSupposedToBePlaying = false;
		playNotification(false);
	}
	
	/**
	 * Drops any queued message with the same code before sending, so rapid repeated presses
	 * collapse into one step.
	 */
	public void runMessage(final int what) {
		Message msg					= mMediaplayerHandler.obtainMessage(what);
		mMediaplayerHandler.removeMessages(what);
		mMediaplayerHandler.sendMessage(msg);
	}
	
	/**
	 * Keeps next off the handler thread. next also starts its own worker that takes the service
	 * lock.
	 */
	void runNextService(final boolean force) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				next(force);
			}
		}).start();
	}
	
	/**
	 * Keeps prev off the handler thread, as runNextService does for next.
	 */
	void runPrevService() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				prev();
			}
		}).start();
	}
	
	/**
	 * Toggles shuffle and saves it. Turning it on builds a new order with the current song first,
	 * so mIndexShuffle becomes 0 and the same song keeps playing. Turning it off empties the
	 * shuffled list, since mIndex already points at the current song. Views and widgets receive
	 * playmodechanged in both cases.
	 */
	private void changeShuffleMode() {
		switch (mShuffleMode) {
			case 0:
				try {
					mShuffleMode = 1;
					setShuffleMode(mShuffleMode);
					makeShuffleAtService(mIndex);
					mIndexShuffle = 0;
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			case 1:
				try {
					mShuffleMode = 0;
					setShuffleMode(mShuffleMode);
					restoreSongListForShuffle();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			default:
				break;
		}
		notifyChange("com.altanex.musicplayer.playmodechanged");
	}

	/**
	 * Empties the shuffled list and hands the empty list back to the application.
	 */
	private void restoreSongListForShuffle() {
		try {
			mSongShuffleList.clear();
			myApp.setSongListShuffle(mSongShuffleList);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Rebuilds the shuffled list from clones of mSongList, keeps the song at position (an index
	 * into mSongList) first and shuffles the rest with a clock-seeded Random. For example, [A, B,
	 * C, D] with position 2 removes C, shuffles [A, B, D] into, say, [D, A, B], and yields [C, D,
	 * A, B]. A bad position throws after the copy, leaving the clones in list order and not passed
	 * to the application.
	 */
	public void makeShuffleAtService(final int position) {
		try {
			mSongShuffleList.clear();
			final int cnt = mSongList.size();
			for (int i = 0; i < cnt; i++) {
				final SongData tmp = mSongList.get(i).clone();
				mSongShuffleList.add(tmp);
			}
			
			// keep the song at the given position first, shuffle the rest
			final SongData nowSong = mSongShuffleList.remove(position);
			final long seed = System.nanoTime();
			Collections.shuffle(mSongShuffleList, new Random(seed));
			mSongShuffleList.add(0, nowSong);

			myApp.setSongListShuffle(mSongShuffleList);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Maps a shuffle position to the mSongList index with the same playlist id. The shuffled
	 * entries are separate clone objects, so the id is what links the lists. A missing id or a bad
	 * position gives 0.
	 */
	private int findIndex(final int shuffleIndex) {
		int index = 0;
		try {
			final SongData song = mSongShuffleList.get(shuffleIndex);
			final int nowPlaylistId = song.getNowplaylist_id();
			final int cnt = mSongList.size();
			for (int i = 0; i < cnt; i++) {
				final SongData data = mSongList.get(i);
				if (data.getNowplaylist_id() == nowPlaylistId) {
					index = i;
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return index;
	}

	/**
	 * The reverse of findIndex: maps an mSongList index to the shuffle position with the same
	 * playlist id, and returns 0 when none is found.
	 */
	private int findShuffleIndex(final int songIndex) {
		int index = 0;
		try {
			final int nowPlaylistId = mSongList.get(songIndex).getNowplaylist_id();
			final int cnt = mSongShuffleList.size();
			for (int i = 0; i < cnt; i++) {
				if (mSongShuffleList.get(i).getNowplaylist_id() == nowPlaylistId) {
					index = i;
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return index;
	}

	/**
	 * Reports the service flag, not the MediaPlayer state, so it stays true while next is
	 * switching between tracks.
	 */
	public boolean isPlaying() {
		boolean isResult = false;
		
		try {
			isResult = mIsSupposedToBePlaying;
		} catch(Exception e) {
			Logger.error(e);
		}
		
		return isResult;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}
	
	/**
	 * Saves the mode with apply, which writes in the background, and refreshes only the widgets;
	 * changeRepeatMode adds the broadcast to open views.
	 */
	public void setRepeatMode(final int mode) {
		synchronized (this) {
			mRepeatMode = mode;
			final SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt("repeatmode", mode);
			editor.apply();
			notifyWidget("com.altanex.musicplayer.playmodechanged");
		}
	}

	public int getShuffleMode() {
		return mShuffleMode;
	}
	
	public void setShuffleMode(final int mode) {
		synchronized (this) {
			mShuffleMode = mode;
			final SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt("shufflemode", mode);
			editor.apply();
			notifyWidget("com.altanex.musicplayer.playmodechanged");
		}
	}

	/**
	 * Cycles 0 to 2 to 1 and back to 0: stop at the end, wrap the list, repeat one song, then stop
	 * at the end again. A stored value outside these matches no case and is kept, but the
	 * broadcast is still sent.
	 */
	private void changeRepeatMode() {
		Logger.d("frzmind", "changeRepeatMode ");
		switch (mRepeatMode) {
			case 0 :
				try {
					mRepeatMode = 2;
					setRepeatMode(mRepeatMode);
				} catch(Exception e) {
					Logger.error(e);
				}
				break;
			case 2 : 
				try {
					mRepeatMode = 1;
					setRepeatMode(mRepeatMode);
				} catch(Exception e) {
					Logger.error(e);
				}
				break;
			case 1 : 
				try {
					mRepeatMode = 0;
					setRepeatMode(mRepeatMode);
				} catch(Exception e) {
					Logger.error(e);
				}
				break;
		}
		notifyChange("com.altanex.musicplayer.playmodechanged");
	}

	/**
	 * Saves the index on a new thread; initList and MUSIC_RESUE read it back, with 0 as the
	 * default.
	 */
	public void setLatelyMusic(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final SharedPreferences.Editor editor = mPreferences
							.edit();
					editor.putInt("latelymusic", index);
					editor.apply();
				} catch (final Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	public int getLatelyMusic() {
		return mPreferences.getInt("latelymusic", 0);
	}

	/**
	 * Clamps pos into the song and returns the target. For example, -200 becomes 0, and 400000
	 * becomes 180000 for a 180000 ms song. Returns -1 without seeking when nothing is prepared.
	 */
	public long seek(long pos) {
		long seek = -1;
		if (mPlayer.isInitialized()) {
			if (pos < 0) {
				pos = 0;
			}
			
			pos = pos > mPlayer.duration() ? mPlayer.duration() : pos;
			seek = mPlayer.seek(pos);
		}
		return seek;
	}
	
	/**
	 * Length in milliseconds, or -1 when nothing is prepared or MediaPlayer throws.
	 */
	public int getDuration() {
		try {
			if (mPlayer.isInitialized()) {
				return mPlayer.duration();
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
		return -1;
	}

	/**
	 * -1 when nothing is prepared; onStartCommand's previous handling reads that as under 5000 ms.
	 */
	public int getCurrentPosition() {
		return mPlayer.isInitialized() ? mPlayer.position() : -1;
	}
	
	public boolean isInitialized() {
		return mPlayer.isInitialized();
	}
	
	public int getIndexShuffle() {
		return mIndexShuffle;
	}
	
	public void setIndexShuffle(int value) {
		mIndexShuffle = value;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public void setIndex(int value) {
		mIndex = value;
	}
	
	public String getMusicName() {
		return mSongData != null ? mSongData.getTitle() : "";
	}

	public String getAlbumName() {
		return mSongData != null ? mSongData.getAlbum() : "";
	}

	public String getArtistName() {
		return mSongData != null ? mSongData.getArtist() : "";
	}

	public String getAlbumId() {
		return mSongData != null ? mSongData.getAlbum_id() : "";
	}
	
	/**
	 * After this the name getters return empty strings and the stub's id getters return their
	 * defaults, until playPrepareMusic or changeSongData picks a song.
	 */
	public void setSongDataNull() {
		try {
			mSongData				= null;
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	public SongData getSongData() {
		return mSongData;
	}
	
	public boolean isAliveClient() {
		return mIsAliveClient;
	}
	
	public void setAliveClient(final boolean isAlive) {
		mIsAliveClient		= isAlive;
	}
	
	public int getPlayTotalCount() {
		return mPlayListLen;
	}
	
	/**
	 * Audio session of the prepared player, or -1 when none is prepared.
	 */
	public int getSesstionId() {
		return (mPlayer.isInitialized() ? mPlayer.getSesstionId() : -1) ;
	}

	/**
	 * Refreshes mSongData from the current index after a client changed the index or the lists,
	 * without reloading the player.
	 */
	public void changeSongData() {
		try {
			if (mShuffleMode == 1) {
				mSongData = mSongShuffleList.get(mIndexShuffle);
			} else {
				mSongData = mSongList.get(mIndex);
			}
			// A shown notification is rebuilt, so it takes the song's new tags too.
			if (isViewNoti) {
				playNotification(isPlaying());
			}
			Logger.d("star", "service music name : " + mSongData.getTitle());
		} catch (final Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Switching to 0 while playing sets up the remote control client at once; any other mode marks
	 * an existing client stopped. While paused only the field changes, and the next play applies
	 * it.
	 */
	public void setLockScreen(int mode) {
		mLockScreen	= mode;
		if (isPlaying()) {
			if (mode == 0) {
				runRemodeControl();
			} else if (Build.VERSION.SDK_INT >= 14) {
				if (mRemoteControlClientCompat != null) {
					mRemoteControlClientCompat
							.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
				}
			}
		}
	}
	
	public void setLockScreen_star(int mode) {
		mLockScreen_star			= mode;
	}
	
	/**
	 * Defaults when nothing is saved: repeat mode 2, shuffle off, mLockScreen 1 and
	 * mLockScreen_star 0.
	 */
	private void initPlayMode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mRepeatMode		= mPreferences.getInt("repeatmode", 2);
					mShuffleMode	= mPreferences.getInt("shufflemode", 0);
					mLockScreen		= mSettingPref.getInt("lockscreen_ics", 1);
					mLockScreen_star= mSettingPref.getInt("lockscreen", 0);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void playNotification(final boolean isPlay) {
		if (builder == null) {
			builder 					= new NotificationCompat.Builder(this);
		}
		// Tapping the notification body opens the playback screen, reusing it when it is already
		// on top.
		PendingIntent pendingIntent 	= PendingIntent.getActivity(this, 0,
										  new Intent("com.altanex.musicplayer.PLAYBACK_VIEWER").addFlags(
												  Intent.FLAG_ACTIVITY_SINGLE_TOP),
												  0
											);
		
		Bitmap bitmap = null;
		try {
			bitmap = MusicUtils.getAlbumBitmap(this, Long.parseLong(getAlbumId()));
		} catch (final Exception e) {
			Logger.error(e);
		}
		
		// Without album art the medium default image is used. If that decode also fails, bitmap
		// stays null and the image views keep their layout images.
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_album_m);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
		ComponentName serviceName 		= new ComponentName(this, MusicPlayerService.class);
		final Intent playAction 		= new Intent("com.altanex.musicplayer.musicservicecommand.togglepause");
		final Intent nextAction 		= new Intent("com.altanex.musicplayer.musicservicecommand.next");
		final Intent prevAction 		= new Intent("com.altanex.musicplayer.musicservicecommand.previous");
		final Intent closeAction 		= new Intent("com.altanex.musicplayer.musicservicecommand.noticlose");
		// The button intents go straight to this service, so they arrive in onStartCommand. They
		// share request code 0 but differ in action, which PendingIntent matching compares, so
		// each stays a separate PendingIntent.
		playAction.setComponent(serviceName);
		nextAction.setComponent(serviceName);
		prevAction.setComponent(serviceName);
		closeAction.setComponent(serviceName);
		
		PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playAction,
											PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextAction,
											PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevAction,
											PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeAction,
											PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.noti_player_small);
		if (bitmap != null) {
			remoteViews.setImageViewBitmap(R.id.noti_player_small_thumb, bitmap);
		}
			
		remoteViews.setTextViewText(R.id.tv_noti_player_title, getMusicName());
		remoteViews.setTextViewText(R.id.tv_noti_player_artist, getArtistName());
		remoteViews.setOnClickPendingIntent(R.id.ib_player_small_play, playPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.ib_player_small_prev, prevPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.ib_player_small_next, nextPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.noti_player_small_close, closePendingIntent);
		
		if (isPlay) {
			remoteViews.setImageViewResource(R.id.ib_player_small_play, R.drawable.ic_action_pause);
		} else {
			remoteViews.setImageViewResource(R.id.ib_player_small_play, R.drawable.ic_action_play);
		}
		
		builder.setContent(remoteViews);
		
		// From API 16 the expanded layout is attached as bigContentView and the priority is set to
		// maximum. A failure in this branch is logged and no notification is posted.
		if (Build.VERSION.SDK_INT >= 16) {
			try {
	            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
				RemoteViews remoteBigViews = new RemoteViews(getPackageName(), R.layout.noti_player_big);
				if (bitmap != null) {
					remoteBigViews.setImageViewBitmap(R.id.noti_player_big_thumb, bitmap);
				}
				remoteBigViews.setTextViewText(R.id.tv_noti_player_title, getMusicName());
				remoteBigViews.setTextViewText(R.id.tv_noti_player_artist, getArtistName());
				remoteBigViews.setOnClickPendingIntent(R.id.ib_player_big_play, playPendingIntent);
				remoteBigViews.setOnClickPendingIntent(R.id.ib_player_big_next, nextPendingIntent);
				remoteBigViews.setOnClickPendingIntent(R.id.ib_player_big_prev, prevPendingIntent);
				remoteBigViews.setOnClickPendingIntent(R.id.noti_player_big_close, closePendingIntent);
				
				if (isPlay) {
					remoteBigViews.setImageViewResource(R.id.ib_player_big_play, R.drawable.ic_action_pause);
				} else {
					remoteBigViews.setImageViewResource(R.id.ib_player_big_play, R.drawable.ic_action_play);
				}
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentIntent(pendingIntent);
				builder.setStyle(inboxStyle);
				Notification noti = builder.build();
				noti.bigContentView = remoteBigViews;
				noti.priority = Notification.PRIORITY_MAX;
				startForeground(PLAYBACKSERVICE_STATUS, noti);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else {
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentIntent(pendingIntent);
			startForeground(PLAYBACKSERVICE_STATUS, builder.build());
		}
		// Marks the notification as shown, which keeps the idle stop from ending the service until
		// gotoIdleState clears it.
		isViewNoti = true;
	}
	
	/**
	 * Broadcasts the event as an intent action with callback VIEWUPDATE for open screens, then
	 * forwards it to every widget size.
	 */
	public void notifyChange(final String what) {
		Logger.i("TAG", "notifyChange :::::::::::::::::::::::::::::: 1 : " + what);
		final Intent i = new Intent(what);
		i.putExtra("callback", "VIEWUPDATE");
		sendBroadcast(i);
		Logger.d("frzmind", "notifyChange " + what);
		notifyWidget(what);
	}
	
	private void notifyWidget(final String what) {
		mAppWidgetProvider.notifyChange(this, what);
		mAppWidgetProvider2x2.notifyChange(this, what);
		mAppWidgetProvider4x3.notifyChange(this, what);
		mAppWidgetProvider4x4.notifyChange(this, what);
	}
	
	/**
	 * Creates a Virtualizer for the session unless one is already bound to it; a different session
	 * releases the old effect first. Priority 0 is passed, strength is set from the settings at
	 * once, and a failed creation is logged.
	 */
	protected void getVirtual(int session) {
		if (mVirtual == null || session != mVirtualSession) {
			if (session != mVirtualSession && mVirtual != null) {
				mVirtual.release();
				mVirtual = null;
			}
			
			try {
				mVirtual					= new Virtualizer(0, session);
				mVirtual.setEnabled(true);
				mVirtualSession				= session;
				initVirtualStrength();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * When the virtual setting is 1, the stored strength is multiplied by 10, so 50 becomes 500;
	 * otherwise the strength is 0.
	 */
	protected void initVirtualStrength() throws Exception {
		if (mSettingPref.getInt("virtual", 0) == 1) {
			final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
			setVirtualStrength(eqStateData.getVirtual() * 10);
		} else {
			setVirtualStrength(0);
		}
	}
	
	/**
	 * Applied only when the effect exists and supports strength, with the value cast to short;
	 * otherwise nothing happens.
	 */
	protected void setVirtualStrength(int strength) {
		try {
			if (mVirtual != null && mVirtual.getStrengthSupported()) {
				mVirtual.setStrength((short) strength);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Reapplies the stored strength times 10, or 0. It does not switch the effect itself off, and
	 * does nothing before getVirtual has made one.
	 */
	protected void setVirtualEnable(boolean isEnable) {
		try {
			if (mVirtual != null) {
				if (isEnable) {
					final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
					setVirtualStrength(eqStateData.getVirtual() * 10);
				} else {
					setVirtualStrength(0);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Same lifecycle as getVirtual, for BassBoost: it is rebuilt only for a new session, then its
	 * strength comes from the settings.
	 */
	protected void getBassBoost(int session) {
		if (mBassBoost == null || session != mBassSession) {
			if (session != mBassSession && mBassBoost != null) {
				mBassBoost.release();
				mBassBoost = null;
			}
			
			try {
				mBassBoost					= new BassBoost(0, session);
				mBassBoost.setEnabled(true);
				mBassSession				= session;
				initBassStrength();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * When the bass setting is 1, the stored value times 10 is applied, so 30 becomes 300;
	 * otherwise 0.
	 */
	protected void initBassStrength() throws Exception {
		if (mSettingPref.getInt("bass", 0) == 1) {
			final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
			setBassStrength(eqStateData.getBass() * 10);
		} else {
			setBassStrength(0);
		}
	}
	
	protected void setBassStrength(int strength) {
		try {
			if (mBassBoost != null && mBassBoost.getStrengthSupported()) {
				mBassBoost.setStrength((short) strength);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Reapplies the stored bass strength or 0 to an existing effect; without one it does nothing.
	 */
	protected void setBassEnable(boolean isEnable) {
		try {
			if (mBassBoost != null) {
				if (isEnable) {
					final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
					setBassStrength(eqStateData.getBass() * 10);
				} else {
					setBassStrength(0);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Same lifecycle as the other effects. It also reads the device's band count and level range
	 * into the shared fields, assuming 5 bands and plus or minus 1500 if that fails, and then sets
	 * the band levels from the settings.
	 */
	protected void getEqualizer(int session) {
		if (mEqualizer == null || session != mEqSession) {
			if (session != mEqSession && mEqualizer != null) {
				mEqualizer.release();
				mEqualizer = null;
			}
			
			try {
				mEqualizer					= new Equalizer(0, session);
				mEqualizer.setEnabled(true);
				mEqSession					= session;
				try {
					numberOfBands 			= mEqualizer.getNumberOfBands();
					minBandLevel 			= mEqualizer.getBandLevelRange()[0];
					maxBandLevel			= mEqualizer.getBandLevelRange()[1];
				} catch(Exception e) {
					numberOfBands 			= 5;
					minBandLevel 			= -1500;
					maxBandLevel			= 1500;
					Logger.error(e);
				}
				initEqBandLevel();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Called with each new session from MusicPlayer.setDataSource. The session is always stored so
	 * setUseEqualizer can attach to it later, but effects are created only when eq_use is 0.
	 */
	protected void setEqualizer(int session) {
		mSession					= session;
		int eqUse 					= getSharedPreferences("SETTING", MODE_PRIVATE).getInt("eq_use", 0);
		if (eqUse == 0) {
			getEqualizer(session);
			getBassBoost(session);
			getVirtual(session);
		}
	}
	
	/**
	 * true reattaches the effects to the last session, still subject to eq_use; false releases all
	 * three effects.
	 */
	protected void setUseEqualizer(boolean isUse) {
		if (isUse) {
			setEqualizer(mSession);
		} else {
			releaseEq();
		}
	}
	
	/**
	 * Stored band values are read from 1 upward and offset by minBandLevel. With a range of -1500
	 * to 1500, a stored 1500 gives level 0 and a stored 3000 gives 1500. With the setting off,
	 * every band is set to 0.
	 */
	protected void initEqBandLevel() throws Exception {
		if (mSettingPref.getInt("equalizer", 0) == 1) {
			final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
			for (int i = 0; i < numberOfBands; i++) {
				setBandLevel(i, (eqStateData.getBands(i + 1) + minBandLevel));
			}
		} else {
			for (int i = 0; i < numberOfBands; i++) {
				setBandLevel(i, 0);
			}
		}
	}
	
	/**
	 * Does nothing until an Equalizer exists; the level is cast to short, and errors from the
	 * effect are logged.
	 */
	protected void setBandLevel(int band, int level) {
		try {
			if (mEqualizer != null) {
				mEqualizer.setBandLevel((short) band, (short) level);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * 0 when no Equalizer exists or the call fails.
	 */
	protected int getBandLevel(final int band) {
		int result		= 0;
		try {
			if (mEqualizer != null) {
				result 		= mEqualizer.getBandLevel((short) band);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * Uses the same stored-value-plus-minimum formula as initEqBandLevel, or sets every band to 0;
	 * without an Equalizer it does nothing.
	 */
	protected void setEqEnable(boolean isEnable) {
		try {
			if (mEqualizer != null) {
				if (isEnable) {
					final EqStateData eqStateData = EqualizerStateDB.getEqStateDb(this);
					for (int i = 0; i < numberOfBands; i++) {
						setBandLevel(i, (eqStateData.getBands(i + 1) + minBandLevel));
					}	
				} else {
					for (int i = 0; i < numberOfBands; i++) {
						setBandLevel(i, 0);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Lists the device's built-in presets by index and name, with user save 0, and stores them in
	 * the application.
	 */
	protected void setDevicePreset() {
		try {
			if (mEqualizer != null) {
				final ArrayList<EqPresetsData> devicePreset		= new ArrayList<EqPresetsData>();
				for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
					final EqPresetsData data 					= new EqPresetsData();
					data.setPresetName((mEqualizer.getPresetName(i)));
					data.setUserSave(0);
					data.setDevicePresetId(i);
					devicePreset.add(data);
				}
				myApp.setDevicePreset(devicePreset);
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Applies a built-in preset by the index that setDevicePreset recorded.
	 */
	protected void usePreset(final int i) {
		try {
			if (mEqualizer != null) {
				mEqualizer.usePreset((short) i);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Center frequency of a band as Equalizer reports it, in milliHertz, or 0 when there is no
	 * effect or the call fails.
	 */
	protected int getCenterFreq(final int i) {
		int result				= 0;
		try {
			if (mEqualizer != null) {
				result = mEqualizer.getCenterFreq((short) i);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * Each effect is released in its own try so one failure does not skip the others. The fields
	 * become null, so the get methods build fresh effects later.
	 */
	protected void releaseEq() {
		try {
			if (mEqualizer != null) {
				mEqualizer.release();
				mEqualizer = null;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		try {
			if (mBassBoost != null) {
				mBassBoost.release();
				mBassBoost = null;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
		try {
			if (mVirtual != null) {
				mVirtual.release();
				mVirtual = null;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	//==========================================================
	//=====================[Handler 모음]======================
	//==========================================================
	
	/**
	 * 음악 재생 스레드 헨들러
	 */
	protected Handler mMediaplayerHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				// When not yet playing, the first step mutes the player, opens the current song if
				// none is loaded and starts it. Each later step raises the volume by 0.01 every 10
				// ms, about 100 steps or one second to full volume. If play fails, the volume goes
				// back to 1.0 and the fade stops.
				case FADEIN :
					if (!isPlaying()) {
						mCurrentVolume = 0.0f;
						mPlayer.setVolume(mCurrentVolume);
						if (!isInitialized()) {
							open(mShuffleMode == 1 ? mIndexShuffle : mIndex, true);
						}
						play(true);
						if (isPlaying()) {
							mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
						} else {
							mCurrentVolume = 1.0f;
							mPlayer.setVolume(mCurrentVolume);
						}
					} else {
						mCurrentVolume += .01f;
						if (mCurrentVolume < 1.0f) {
							mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
						} else {
							mCurrentVolume = 1.0f;
						}
						mPlayer.setVolume(mCurrentVolume);
					}
					break;
				// Passes force false, so the end-of-list rules apply.
				case TRACK_WENT_TO_NEXT:
					runNextService(false);
					break;
				// Repeat one replays the same song from 0. Other modes advance, and mode 0 at the
				// end of the list completes playback.
				case TRACK_END:
					if (mRepeatMode == 1) {
						seek(0);
						play(true);
					} else {
						runNextService(false);
					}
					break;
				// Next from the binder is forced, so it wraps at the end even in mode 0.
				case PLAYBACK_KEY_NEXT:
					runNextService(true);
					break;
				case PLAYBACK_KEY_PREV:
					runPrevService();
					break;
				// Restores the last played song from preferences and prepares it without playing.
				case MUSIC_RESUE:
					if (mPlayListLen != 0) {
						mIndex = getLatelyMusic();
						if (mShuffleMode == 1) {
							mIndexShuffle = findShuffleIndex(mIndex);
						}
						playPrepareMusic();
					}
					break;
				// Arrives 2 seconds after the media server died and the player was recreated;
				// playback moves on only if the service still counts as playing.
				case SERVER_DIED:
					if (isPlaying()) {
						next(true);
					}
					break;
				// Queued right after TRACK_END. TRACK_END hands its work to a new thread, so the
				// lock covers only the handler step, with the 30-second acquire timeout as the
				// upper limit.
				case RELEASE_WAKELOCK:
					mWakeLock.release();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs when the scheduled delay ends. Playing, a bound client, a queued track end or a shown
	 * notification cancels the stop, and the timer is not rescheduled here.
	 */
	protected Handler mDelayedStopHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Logger.i("frzmind", "mDelayedStopHandler 1");
			if (isPlaying() || mPausedByTransientLossOfFocus || mServiceInUse
					|| mMediaplayerHandler.hasMessages(TRACK_END) || isViewNoti) {
				return;
			}
			Logger.i("frzmind", "mDelayedStopHandler 2");
			stopSelf(mServiceStartId);
		}
	};

	/**
	 * Ringing or an active call pauses playback and remembers that it did. Going idle resumes only
	 * what a call paused, with a fade-in.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(final int state, final String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (isPlaying()) {
						mResumeAfterCall = true;
						pause();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (mResumeAfterCall) {
						mResumeAfterCall = false;
						startAndFadeIn();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (isPlaying()) {
						mResumeAfterCall = true;
						pause();
					}
					break;
			}
		}
	};

	/**
	 * Transient losses and regained focus are ignored, so playback continues through short
	 * interruptions; a permanent loss pauses.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(final int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_GAIN:
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					if (isPlaying()) {
						mPausedByTransientLossOfFocus = false;
						pause();
					}
					break;
				default:
					Logger.e("TAG", "Unknown audio focus change code");
					break;
			}
		}
	};

	/**
	 * Takes the same commands as onStartCommand as broadcasts, plus headset and screen events. Any
	 * exception is logged and that broadcast is dropped.
	 */
	protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Logger.d("frzmind", "onReceive ");
			if (intent == null) {
				return;
			}
			try {
				final String action = intent.getAction();
				final String cmd = intent.getStringExtra("command");
				if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
					// Headset state 0 means unplugged and 1 plugged; a missing extra gives -1,
					// which matches neither branch.
					final int headSet = intent.getExtras().getInt("state", -1);
					if (headSet == 0) {
						if (isPlaying()) {
							isEarPhoneOut = true;
							pause();
							notifyChange("com.altanex.musicplayer.changebuttonpause");
						}
					} else if (headSet == 1 && isEarPhoneOut) {
						notifyChange("com.altanex.musicplayer.changebuttonplay");
						isEarPhoneOut = false;
						startAndFadeIn();
					}
				} else if ("next".equals(cmd) || "com.altanex.musicplayer.musicservicecommand.next".equals(action)) {
					next(true);
				} else if ("previous".equals(cmd) || "com.altanex.musicplayer.musicservicecommand.previous".equals(action)) {
					prev();
				} else if ("togglepause".equals(cmd) || "com.altanex.musicplayer.musicservicecommand.togglepause".equals(action)) {
					// This toggle plays without opening a song first, so nothing starts when the
					// player has no source.
					if (isPlaying()) {
						pause();
						mPausedByTransientLossOfFocus = false;
					} else {
						play(true);
					}
				} else if ("com.altanex.musicplayer.musicservicecommand.repeat".equals(action)) {
					changeRepeatMode();
				} else if ("com.altanex.musicplayer.musicservicecommand.shuffle".equals(action)) {
					changeShuffleMode();
				} else if ("pause".equals(cmd) || "com.altanex.musicplayer.musicservicecommand.pause".equals(action)) {
					pause();
					mPausedByTransientLossOfFocus = false;
				} else if ("stop".equals(cmd)) {
					pause();
					mPausedByTransientLossOfFocus = false;
					seek(0);
				} else if ("com.altanex.musicplayer.musicservicecommand.noticlose".equals(action)) {
					if (isPlaying()) {
						pause();
						stop();
						notifyChange("com.altanex.musicplayer.changebuttonpause");
					}
					gotoIdleState();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action) && !mResumeAfterCall && isPlaying()
						&& mLockScreen_star == 0) {
					final Intent i = new Intent(context, StarLockScreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (final Exception e) {
				Logger.error(e);
			}
		}
	};
	
	/**
	 * 음악 리소스 클래스
	 */
	private class MusicPlayer {
		/**
		 * One MediaPlayer, replaced by a new instance after any error.
		 */
		private MediaPlayer mMediaPlayer 			= new MediaPlayer();
		private Handler mHandler;
		/**
		 * True only after a successful prepare; stop, release, any setDataSource failure and every
		 * error callback set it false.
		 */
		private boolean mIsInitialized 				= false;
		private boolean isPlay 						= false;

		private static final int REFRESH			= 1;

		public MusicPlayer() {
			// A partial wake lock keeps the CPU running while MediaPlayer plays with the screen
			// off.
			mMediaPlayer.setWakeMode(MusicPlayerService.this, PowerManager.PARTIAL_WAKE_LOCK);
		}

		/**
		 * Resets the player and prepares synchronously. Content URIs go through the Context
		 * overload and anything else is treated as a file path. Effects attach to the new audio
		 * session before prepare. Any exception leaves the player unprepared and returns before
		 * the listeners are set.
		 */
		public void setDataSource(final String filepath) {
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setOnPreparedListener(null);
				
				if (filepath.startsWith("content://")) {
					mMediaPlayer.setDataSource(MusicPlayerService.this, Uri.parse(filepath));
				} else {
					mMediaPlayer.setDataSource(filepath);
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				setEqualizer(mMediaPlayer.getAudioSessionId());
				mMediaPlayer.prepare();
			} catch (final IOException e) {
				mIsInitialized = false;
				Logger.error(e);
				return;
			} catch (final IllegalArgumentException e) {
				mIsInitialized = false;
				Logger.error(e);
				return;
			} catch (final Exception e) {
				mIsInitialized = false;
				Logger.error(e);
				return;
			}
			
			// Listeners are attached only after prepare succeeds. A player created by the error
			// listener has none until its next successful setDataSource.
			mMediaPlayer.setOnCompletionListener(listener);
			mMediaPlayer.setOnErrorListener(errorListener);
			mMediaPlayer.setOnBufferingUpdateListener(bufferListener);
			mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
			mIsInitialized = true;
		}

		public boolean isInitialized() {
			return mIsInitialized;
		}

		public void start() {
			try {
				mMediaPlayer.start();
				isPlay 						= true;
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		/**
		 * Reset returns MediaPlayer to its idle state, so a new source is needed before the next
		 * start.
		 */
		public void stop() {
			mIsInitialized = false;
			isPlay = false;
			mMediaPlayer.reset();
		}

		/**
		 * After release this wrapper's MediaPlayer cannot be used again; onDestroy then drops the
		 * wrapper.
		 */
		public void release() {
			stop();
			mMediaPlayer.release();
		}

		public void pause() {
			mMediaPlayer.pause();
			isPlay = false;
		}

		public void setHandler(final Handler handler) {
			mHandler = handler;
		}

		public int getSesstionId() {
			int id				= 0;
			try {
				id = mMediaPlayer.getAudioSessionId();
			} catch(Exception e) {
				Logger.error(e);
			}
			
			return id;
		}
		
		final MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				// Holds the CPU for up to 30 seconds so the move to the next track runs with the
				// screen off; RELEASE_WAKELOCK follows TRACK_END in the queue.
				mWakeLock.acquire(30000);
				mHandler.sendEmptyMessage(TRACK_END);
				mHandler.sendEmptyMessage(RELEASE_WAKELOCK);
			}
		};

		final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(final MediaPlayer mp, final int what, final int extra) {
				// Server death rebuilds the player and notifies the handler 2 seconds later. Other
				// errors rebuild the player and advance without force. In both cases the current
				// source is lost and mIsInitialized is false.
				switch (what) {
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						mIsInitialized = false;
						mMediaPlayer.release();
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setWakeMode(MusicPlayerService.this, PowerManager.PARTIAL_WAKE_LOCK);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(SERVER_DIED), 2000);
						return true;
					default:
						Log.d("SERVICE_50", "Error: " + what + "," + extra);
						mIsInitialized = false;
						mMediaPlayer.release();
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setWakeMode(MusicPlayerService.this, PowerManager.PARTIAL_WAKE_LOCK);
						runNextService(false);
						return false;
				}
			}
		};
		
		final MediaPlayer.OnBufferingUpdateListener bufferListener 
					= new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		};

		public int duration() {
			// -1 when MediaPlayer throws.
			int duration = -1;
			
			try {
				duration = mMediaPlayer.getDuration();
			} catch(Exception e) {
				Logger.error(e);
			}
			return duration;
		}

		public int position() {
			// 0 when MediaPlayer throws.
			int position = 0;
			
			try {
				position = mMediaPlayer.getCurrentPosition();
			} catch(Exception e) {
				Logger.error(e);
			}
			
			return position;
		}

		public long seek(final long whereto) {
			// Milliseconds cast to int; the requested value is returned, not the position actually
			// reached.
			mMediaPlayer.seekTo((int) whereto);
			return whereto;
		}

		public void setVolume(final float vol) {
			mMediaPlayer.setVolume(vol, vol);
		}
		
		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}
	}
	
	/**
	 * IMusicPlayer Service Class
	 */
	static class ServiceStub extends IMusicPlayer.Stub {
		/**
		 * A weak reference, so a client holding the binder does not keep the service in memory.
		 * Every call below dereferences get() directly.
		 */
		WeakReference<MusicPlayerService> mService;

		ServiceStub(final MusicPlayerService service) {
			mService = new WeakReference<MusicPlayerService>(service);
		}

		public void open(final int idx, boolean isDbLoad) throws RemoteException {
			mService.get().open(idx, isDbLoad);
		}

		public void play() throws RemoteException {
			mService.get().play(true);
		}

		public void stop() throws RemoteException {
			mService.get().stop();
		}

		public void pause() throws RemoteException {
			mService.get().pause();
		}

		/**
		 * Next and previous go through the handler, so rapid calls collapse into one and the step
		 * runs off the binder thread.
		 */
		public void next() throws RemoteException {
			mService.get().runMessage(PLAYBACK_KEY_NEXT);
		}

		public void prev() throws RemoteException {
			mService.get().runMessage(PLAYBACK_KEY_PREV);
		}

		public String getAlbumName() throws RemoteException {
			return mService.get().getAlbumName();
		}

		public int getCurrentPosition() throws RemoteException {
			return mService.get().getCurrentPosition();
		}

		public int getDuration() throws RemoteException {
			return mService.get().getDuration();
		}

		public String getMusicName() throws RemoteException {
			return mService.get().getMusicName();
		}

		public String getSinger() throws RemoteException {
			return mService.get().getArtistName();
		}
		
		public boolean isPlaying() throws RemoteException {
			return mService.get().isPlaying();
		}
		
		public void seekTo(final int progress) throws RemoteException {
			mService.get().seek(progress);
		}
		
		public int getRepeatMode() throws RemoteException {
			return mService.get().getRepeatMode();
		}
		
		public void setRepeatMode(final int mode) throws RemoteException {
			mService.get().setRepeatMode(mode);
		}
		
		public int getShuffleMode() throws RemoteException {
			return mService.get().getShuffleMode();
		}
		
		public void setShuffleMode(final int mode) throws RemoteException {
			mService.get().setShuffleMode(mode);
		}
		
		public boolean isInitialized() throws RemoteException {
			return mService.get().isInitialized();
		}
		
		public int getIndex() throws RemoteException {
			return mService.get().getIndex();
		}
		
		public void setIndex(int value) throws RemoteException {
			mService.get().setIndex(value);
		}
		
		public int getIndexShuffle() throws RemoteException {
			return mService.get().getIndexShuffle();
		}
		
		public void setIndexShuffle(int value) throws RemoteException {
			mService.get().setIndexShuffle(value);
		}
		
		public void initListItem() throws RemoteException {
			mService.get().initQueue();
		}
		
		public void startListPlay(int index) throws RemoteException {
			mService.get().startListPlay(index);
		}
		
		public void startPlayForIndex(int index, boolean isSongInfoUpdate) throws RemoteException {
			mService.get().startPlayForIndex(index, isSongInfoUpdate);
		}
		
		public String getAlbumId() throws RemoteException {
			return mService.get().getAlbumId();
		}
		
		public boolean isAliveClient() throws RemoteException {
			return mService.get().isAliveClient();
		}
		
		public void setAliveClient(boolean isAlive) throws RemoteException {
			mService.get().setAliveClient(isAlive);
		}
		
		public int getPlayTotalCount() throws RemoteException {
			return mService.get().getPlayTotalCount();
		}
		
		public void setSongDataNull() throws RemoteException {
			mService.get().setSongDataNull();
		}
		
		/**
		 * -1 when no song is selected.
		 */
		public int getNowPlayId() throws RemoteException {
			int id				= -1;
			
			if (mService.get().getSongData() != null) {
				id				= mService.get().getSongData().getNowplaylist_id();
			}
			return id;
		}
		
		public int getSesstionId() throws RemoteException {
			return mService.get().getSesstionId();
		}
		
		/**
		 * Empty string when no song is selected.
		 */
		public String getSongId() throws RemoteException {
			String id				= "";
			
			if (mService.get().getSongData() != null) {
				id				= mService.get().getSongData().getId();
			}
			return id;
		}
		
		public void makeShuffleAtService(final int position) throws RemoteException {
			mService.get().makeShuffleAtService(position);
		}
		
		/**
		 * The selected song's data path, or an empty string when none is selected.
		 */
		public String getData() throws RemoteException {
			String data				= "";
			if (mService.get().getSongData() != null) {
				data 				= mService.get().getSongData().getData();
			}
			return data;
		}
		
		public void setLockScreen(final int mode) throws RemoteException {
			mService.get().setLockScreen(mode);
		}
		
		public void setLockScreen_star(final int mode) throws RemoteException {
			mService.get().setLockScreen_star(mode);
		}

		public void changeSongData() throws RemoteException {
			mService.get().changeSongData();
		}

		public void setBandLevel(final int band, final int level) throws RemoteException {
			mService.get().setBandLevel(band, level);
		}

		public void setEqEnable(final boolean isEnable) throws RemoteException {
			mService.get().setEqEnable(isEnable);
		}

		public void setBassEnable(final boolean isEnable) throws RemoteException {
			mService.get().setBassEnable(isEnable);
		}

		public void setBassStrength(final int strength) throws RemoteException {
			mService.get().setBassStrength(strength);
		}

		public void setVirtualEnable(final boolean isEnable) throws RemoteException {
			mService.get().setVirtualEnable(isEnable);
		}

		public void setVirtualStrength(final int strength) throws RemoteException {
			mService.get().setVirtualStrength(strength);
		}

		/**
		 * Band range and count as last read by getEqualizer; before that they are the 5-band, plus
		 * or minus 1500 defaults.
		 */
		public int getMaxBandLevel() throws RemoteException {
			return mService.get().maxBandLevel;
		}

		public int getMinBandLevel() throws RemoteException {
			return mService.get().minBandLevel;
		}

		public int getNumberOfBands() throws RemoteException {
			return mService.get().numberOfBands;
		}
		
		@Override
		public int getCenterFreq(int i) throws RemoteException {
			return mService.get().getCenterFreq(i);
		}

		public void setDevicePreset() throws RemoteException {
			mService.get().setDevicePreset();
		}

		@Override
		public int getBandLevel(int band) throws RemoteException {
			return mService.get().getBandLevel(band);
		}

		@Override
		public void usePreset(int i) throws RemoteException {
			mService.get().usePreset(i);
		}

		@Override
		public void setUseEqualizer(boolean isUse) throws RemoteException {
			mService.get().setUseEqualizer(isUse);
		}
	}
}
