/*
 * Runs the player screen on top of a bound playback service (IMusicPlayer), with an album-art
 * pager, title text, seek and volume bars, transport buttons, a lyric overlay and a drag-sortable
 * queue list with a check mode. onStart binds the service and registers a broadcast receiver.
 * onServiceConnected reads the repeat and shuffle modes and the current index, then builds the
 * pager and list adapters. Service broadcasts become mHandler messages that update views on the
 * main thread, while most service commands run on short-lived threads. The song lists live in
 * MyApplication, and the pager shows the plain or the shuffled list depending on mShuffleMode,
 * with mNowIndex indexing whichever list is shown.
 */
package com.altanex.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.altanex.musicplayer.adapter.PlayerListAdapter;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.common.task.like.TaskLikeActionbarAction;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.impl.SongAdapterImpl;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.listener.OnMusicPlayListener;
import com.altanex.musicplayer.lyric.LyricAdapter;
import com.altanex.musicplayer.lyric.entry.LyricEntry;
import com.altanex.musicplayer.lyric.entry.SyncLyricEntry;
import com.altanex.musicplayer.music.MusicAlbumArtUtil;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.ServiceUtil;
import com.altanex.musicplayer.utils.Utils;
import com.altanex.musicplayer.view.dragsort.DragSortListView;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Serves as the click listener for the transport buttons and the list footer, the item click
 * listener for the queue list, and the selection listener for the overflow popup menu.
 */
public class MusicPlayerActivityOld extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ActionItemCont, PopupMenu.OnItemSelectedListener {

	private LyricAdapter adapter;
	/**
	 * Album bitmaps; onDestroy drops all three references.
	 */
	Bitmap mAlbumLargeBitmap = null;
	Bitmap mAlbumLargeBitmapBlur = null;
	Bitmap mAlbumLargeBitmapRound = null;
	ViewPager mPager;
	PlayerPagerAdapter mPlayerPagerAdapter;
	ImageButton pause, prev, next, repeat, shuffle, postFacebook;
	ImageButton player_top_eq, player_top_list, player_top_star, ib_actionbar_overflow;
	ImageButton mVolumImageButton;
	Intent facebookIntent;
	ImageView iv_player_album;
	TextView tv_player_currtime;
	TextView tv_player_totaltime;
	TextView tv_player_albumname_middle;
	TextView tv_player_musicname_middle, tv_player_artist_middle;
	RelativeLayout rl_player_list_footer;
	RelativeLayout rl_lyric;
	ProgressBar pg_lyric;
	ScrollView sv_lyric;
	ListView lv_lyric;
	ListView lv_player_list;
	SeekBar mSeekBar;
	SeekBar mVolumSeekBar;
	/**
	 * Message codes for mHandler.handleMessage. runMessage and its variants remove pending
	 * messages by code before sending, so two actions sharing a code would cancel each other.
	 */
	public static final int CHANGEVIEW = 3;
	public static final int CHANGEVIEW_NOTSONGINFO = 4;
	public static final int CHANGEPROGRESS = 5;
	public static final int NEXT = 6;
	public static final int PREV = 7;
	public static final int PLAY = 8;
	public static final int QUIT = 2;
	public static final int REFRESH = 1;
	public static final int PLAY_NEXT_CLICK = 10;
	private static final int SEEKBAR_CONTROL = 12;
	public static final int SEEKBAR_PLAY = 0;
	public static final int SEEKBAR_SEEK = 1;
	/**
	 * Request code for TagModActivity, checked in onActivityResult; it is a separate namespace
	 * from the handler codes even though REFRESH has the same value.
	 */
	final static int TAG_UPDATE = 1;
	private int mDuration;
	/**
	 * mPlayMode takes these values. setPauseButtonImage and the broadcast receiver set it together
	 * with the play/pause icon, and progressRefresh keeps the REFRESH loop alive only while it is
	 * not PLAYMODE_PAUSE.
	 */
	public static final int PLAYMODE_PAUSE = 0;
	public static final int PLAYMODE_PLAY = 1;
	/**
	 * changeRepeat cycles this 0 → 2 → 1 → 0, and onServiceConnected overwrites it with the
	 * service's value.
	 */
	private int mRepeatMode = 2;
	/**
	 * 0 means the pager and index use the plain song list; 1 means they use MyApplication's
	 * shuffled list.
	 */
	private int mShuffleMode = 0;
	/**
	 * Position of the current song in the list the pager shows: the shuffle index when
	 * mShuffleMode is 1, otherwise the plain list index. Next/prev and swipes move it before the
	 * service is told.
	 */
	protected int mNowIndex = 0;
	/**
	 * Set by the drag and remove listeners; onPause pushes the new queue order to MyApplication
	 * once and clears the flag.
	 */
	public boolean isRefreshPlaylistOrder = false;
	protected MyApplication myApp;
	LinearLayout ll_action_back = null;

	/**
	 * Obtained in onStart and released in onStop, so the binding only lasts while the activity is
	 * started.
	 */
	private ServiceUtil.ServiceToken mToken;
	AudioManager audioManager = null;
	/**
	 * 0 shows the prev/pause/next buttons and 1 shows the volume bar instead; the SEEKBAR_CONTROL
	 * message returns it to 0 four seconds after the last volume interaction.
	 */
	int mSeekbarMode = 0;
	String mKidForLyric = "";
	boolean isSyncLyric = false;
	private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();

	int mPlayMode = PLAYMODE_PAUSE;
	TextView tv_action_back_title;
	LinearLayout ll_player_seekbar;
	RelativeLayout rl_lyric_event;
	TextView tv_lyric;
	BaseAdapter listAdapter;
	Button ib_player_list_selected_add;
	boolean isExistBlurFile = false;
	boolean isExistImgFile = false;
	String shortURL = "";
	/**
	 * Set when TagModActivity returns RESULT_OK; the next onServiceConnected makes the service
	 * reload its items and clears the flag.
	 */
	boolean isTagUpdate = false;
	/**
	 * Liked song ids loaded by TaskLikeReload; the star button passes the same list to
	 * TaskLikeActionbarAction.
	 */
	ArrayList<String> mLikeKeys;
	ArrayList<String> mSongIdOrder = new ArrayList<String>();
	Button ib_player_list_selected_alldel;
	/**
	 * List mode shows the queue in place of the pager; check mode is a sub-state in which row taps
	 * toggle selection instead of playing.
	 */
	boolean mIsListMode = false;
	boolean mIsListCheckMode = false;

	LinearLayout rl_player_album_name_area;
	/**
	 * Keeps PLAYER_UITYPE 1 from reopening list mode on every rebind after onStop/onStart; list
	 * mode opens only on the first connection.
	 */
	boolean isViewListFirst = false;
	/** 재생되는 곡정보 변경 명령어 */
	public static final String MUSIC_PLAYBACK_VIEWER = "com.altanex.musicplayer.PLAYBACK_VIEWER";

	/**
	 * Notified from pausePlay on the main thread when playback is paused or started.
	 */
	private OnMusicPlayListener onMusicPlayListener = null;

	RelativeLayout rl_player_album_area;

	/**
	 * Gates the REFRESH handler case; onStop sets it to false so a pending tick does not read from
	 * an unbound service.
	 */
	private boolean isProgress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme has to be applied before setContentView so that the layout resolves the light
		// theme's attributes.
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.audio_player);

		myApp = (MyApplication) getApplicationContext();

		createViews();

		// PLAYER_UITYPE only picks the analytics screen name here; onServiceConnected reads it
		// again to open list mode.
		int uiType = getIntent().getIntExtra("PLAYER_UITYPE", 0); // 0-player 1-list
		if (uiType == 1) {
			new GoogleAnalyticsUtil(this).send("Player_list");
		} else {
			new GoogleAnalyticsUtil(this).send("Player");
		}
	}

	@Override
	protected void onStart() {
		// Re-enables the REFRESH ticks that onStop turned off.
		isProgress = true;

		// A null token means the bind could not start, so QUIT shows a toast and finishes the
		// activity.
		mToken = ServiceUtil.bindToService(this, srvConn);
		if (mToken == null) {
			mHandler.sendEmptyMessage(QUIT);
		}

		// Actions the service broadcasts. The receiver also requires the "callback" extra to equal
		// "VIEWUPDATE" before it reacts.
		IntentFilter f = new IntentFilter();
		f.addAction("com.altanex.musicplayer.viewupdate");
		f.addAction("com.altanex.musicplayer.notsonginfoviewupdate");
		f.addAction("com.altanex.musicplayer.progressupdate");
		f.addAction("com.altanex.musicplayer.playbackcomplete");
		f.addAction("com.altanex.musicplayer.palybacknetworkout");
		f.addAction("com.altanex.musicplayer.changebuttonpause");
		f.addAction("com.altanex.musicplayer.changebuttonplay");
		// Registered here and unregistered in onStop, so updates only arrive while the activity is
		// started.
		registerReceiver(uiUpdateReceiver, f);

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // 구글 애널리틱스 시작
	}

	@Override
	protected void onStop() {
		// 타이머 핸들러 제거
		mHandler.removeMessages(REFRESH);

		// Must pair with the registerReceiver in onStart; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(uiUpdateReceiver);
		isProgress = false;
		// mService stays null until onServiceConnected runs again after the next onStart.
		ServiceUtil.unbindFromService(mToken);
		mService = null;

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // 구글 애널리틱스 중지
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Queue edits from drag or remove are written back once per pause instead of after every
		// change.
		if (isRefreshPlaylistOrder) {
			isRefreshPlaylistOrder = false;
			myApp.refreshPlaylistOrder();
		}
	}

	@Override
	protected void onDestroy() {
		mAlbumLargeBitmap = null;
		mAlbumLargeBitmapBlur = null;
		mAlbumLargeBitmapRound = null;

		// listAdapter is created only in onServiceConnected. If that never ran, this call fails
		// and the exception is logged.
		try {
			((PlayerListAdapter) listAdapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();

		try {
			// When the launching intent carried PLAYER_START 1, the exit uses the
			// slide-out-to-bottom animation; overridePendingTransition has to follow finish() to
			// take effect.
			if (getIntent().getIntExtra("PLAYER_START", 0) == 1) {
				// 아래로 슬라이드 처리
				overridePendingTransition(0, R.anim.slide_out_to_bottom);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void createViews() {
		mPager = (ViewPager) findViewById(R.id.player_pager);

		ll_action_back = (LinearLayout) findViewById(R.id.ll_action_back);
		tv_action_back_title = (TextView) findViewById(R.id.tv_action_back_title);
		rl_player_album_name_area = (LinearLayout) findViewById(R.id.rl_player_album_name_area);
		ll_player_seekbar = (LinearLayout) findViewById(R.id.ll_player_seekbar);

		pause = (ImageButton) findViewById(R.id.ib_pause);
		prev = (ImageButton) findViewById(R.id.ib_prev);
		next = (ImageButton) findViewById(R.id.ib_next);
		repeat = (ImageButton) findViewById(R.id.ib_repeat);
		shuffle = (ImageButton) findViewById(R.id.ib_shuffle);

		tv_player_currtime = (TextView) findViewById(R.id.tv_player_currtime);
		tv_player_totaltime = (TextView) findViewById(R.id.tv_player_totaltime);

		tv_player_albumname_middle = (TextView) findViewById(R.id.tv_player_albumname_middle);
		tv_player_musicname_middle = (TextView) findViewById(R.id.tv_player_musicname_middle);
		tv_player_artist_middle = (TextView) findViewById(R.id.tv_player_artist_middle);
		// The selected state lets these TextViews run marquee scrolling when the layout enables
		// it.
		tv_player_albumname_middle.setSelected(true);
		tv_player_musicname_middle.setSelected(true);
		tv_player_artist_middle.setSelected(true);

		mSeekBar = (SeekBar) findViewById(android.R.id.progress);
		mSeekBar.setProgress(0);
		mVolumSeekBar = (SeekBar) findViewById(R.id.seekbar_volum);
		mVolumImageButton = (ImageButton) findViewById(R.id.ib_volum);

		rl_lyric = (RelativeLayout) findViewById(R.id.relative_music_lyric);
		pg_lyric = (ProgressBar) findViewById(R.id.progress_music_lyric);
		sv_lyric = (ScrollView) findViewById(R.id.scroll_music_lyric);
		rl_lyric_event = (RelativeLayout) findViewById(R.id.relative_music_lyric_event);
		tv_lyric = (TextView) findViewById(R.id.text_music_lyric);
		lv_lyric = (ListView) findViewById(R.id.list_music_lyric);
		// Wires up the taps that close the lyric overlay.
		setLyricLayout();

		// The drop and remove callbacks edit MyApplication's song list directly and keep the
		// service index in step with it.
		lv_player_list = (DragSortListView) findViewById(R.id.lv_player_list);
		((DragSortListView) lv_player_list).setDropListener(onDrop);
		((DragSortListView) lv_player_list).setRemoveListener(onRemove);
		// The footer is added here, before setAdapter runs in onServiceConnected; older ListView
		// versions reject addFooterView after an adapter is set.
		setListFooterView();
		lv_player_list.setScrollingCacheEnabled(false);
		lv_player_list.setOnItemClickListener(this);

		ll_action_back.setOnClickListener(this);
		pause.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		repeat.setOnClickListener(this);
		shuffle.setOnClickListener(this);

		mVolumImageButton.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(seekListener);

		// The volume bar's range is the stream's own index range, so progress maps one to one:
		// with a max of 15, dragging to 7 sets volume index 7.
		try {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mVolumSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Flags 0 change the volume without showing the system volume UI. Every change
					// restarts the four-second timer that hides the bar.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
							0);
					runMessageSeekbarDelayed(SEEKBAR_CONTROL);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Wires up the top bar buttons and the list action buttons.
		setListModeLayout();
	}

	public void onClick(View v) {
		// Transport actions go through runMessage, so taps that repeat before the handler runs
		// collapse into one pending message.
		if (v.getId() == R.id.ll_action_back) {
			playerFinish();

		} else if (v.getId() == R.id.ib_pause) {
			runMessage(PLAY);

		} else if (v.getId() == R.id.ib_prev) {
			runMessage(PREV);

		} else if (v.getId() == R.id.ib_next) {
			runMessage(NEXT);

		} else if (v.getId() == R.id.ib_repeat) {
			changeRepeat();

		} else if (v.getId() == R.id.ib_shuffle) {
			changeShuffle();

		} else if (v.getId() == R.id.rl_player_list_footer) {
			lv_player_list.setSelection(0);

		} else if (v.getId() == R.id.ib_volum) {
			changeSeekControl();
		}
	}

	/**
	 * Swaps the transport buttons for the volume bar and back. Showing the bar refreshes it from
	 * the current stream volume and starts the auto-hide timer.
	 */
	private void changeSeekControl() {
		if (mSeekbarMode == 0) {
			mSeekbarMode = 1;
			pause.setVisibility(View.GONE);
			prev.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			mVolumSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setVisibility(View.VISIBLE);
			runMessageSeekbarDelayed(SEEKBAR_CONTROL);
		} else if (mSeekbarMode == 1) {
			mSeekbarMode = 0;
			pause.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			mVolumSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The message is obtained before removeMessages, so only older queued copies are dropped. Each
	 * call restarts the 4000 ms countdown from now.
	 */
	void runMessageSeekbarDelayed(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessageDelayed(msg, 4000);
	}

	@Override
	public void onBackPressed() {
		// Back unwinds one level at a time: check mode, then list mode, then leaves the player.
		if (isListMode()) {
			if (isListCheckMode()) {
				doAllCheckList(false);
				changeListCheckModeLayout(false);
				setIsListCheckMode(false);
			} else {
				changeListModeLayout(false);
				setIsListMode(false);
			}
		} else {
			playerFinish();
			super.onBackPressed();
		}
	}

	/**
	 * Finishes the player and starts the main activity again if it is no longer alive.
	 */
	private void playerFinish() {
		finish();
		try {
			// If MainActivity is no longer alive, it is started again; CLEAR_TOP with SINGLE_TOP
			// reuses an existing instance in the task instead of stacking a new one.
			if (!myApp.isMainAlive()) { // Main activity
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/* Sends a broadcast with the given action */
	public void notifyBroadcast(final String what) {
		Logger.i("TAG", "notifyChange :::::::::::::::::::::::::::::: 1 : " + what);
		Intent i = new Intent(what);
		this.sendBroadcast(i);
	}

	private void setListModeLayout() {
		player_top_list = (ImageButton) findViewById(R.id.player_top_list);
		player_top_eq = (ImageButton) findViewById(R.id.player_top_eq);
		player_top_star = (ImageButton) findViewById(R.id.player_top_star);
		ib_actionbar_overflow = (ImageButton) findViewById(R.id.ib_actionbar_overflow);
		ib_player_list_selected_alldel = (Button) findViewById(R.id.ib_player_list_selected_alldel);
		ib_player_list_selected_add = (Button) findViewById(R.id.ib_player_list_selected_add);

		// The list button toggles list mode; leaving it also turns off the check view and both
		// list flags.
		player_top_list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isListMode()) {
					viewListMode();
				} else {
					setAdapterCheckView(false);
					changeListModeLayout(false);
					setIsListMode(false);
					setIsListCheckMode(false);
				}
			}
		});
		ib_player_list_selected_alldel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAllDeletePlayList();
			}
		});
		ib_player_list_selected_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAllAddPlayList();
			}
		});
		// Toggles the like state of the current song id in a task. When the service is not bound,
		// the call throws and the exception is logged.
		player_top_star.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					new TaskLikeActionbarAction(MusicPlayerActivityOld.this, player_top_star,
							mService.getSongId(), 0, mLikeKeys, false)
							.execute();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
		player_top_eq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent i = new Intent(
							AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
					// Opens the system audio effect panel for the service's audio session, so
					// equalizer settings apply to this player's output.
					i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mService.getSesstionId());
					startActivityForResult(i, 333);

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
		ib_actionbar_overflow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ids given to menu.add are the ones onItemSelected switches on.
				PopupMenu menu = new PopupMenu(MusicPlayerActivityOld.this);
				menu.setOnItemSelectedListener(MusicPlayerActivityOld.this);

				menu.add(2, R.string.action_playlist_add).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(9, R.string.action_movie).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(4, R.string.action_album_move).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(3, R.string.action_artist_move).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(12, R.string.action_tag).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(10, R.string.share_title).setIcon(
						getResources().getDrawable(R.drawable.ic_context_menu_search_normal));

				menu.showForActionbar(v);
			}
		});
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// Item ids come from the overflow menu built in setListModeLayout.
		switch (item.getItemId()) {
		case 2: { // playlist add
			doActionPlaylistAdd();
			break;
		}
		case 3: { // artist move
			doActionArtistMove();
			break;
		}
		case 4: { // album move
			doActionAlbumMove();
			break;
		}
		case 8:
			doActionRingtone();
			break;
		case 9: { // movie
			doActionMovie(item.getPosition());
			break;
		}
		case 10: {// share
			doActionShare();
			break;
		}
		case 12: {
			doActionTag();
			break;
		}
		default:
			break;
		}
	}

	private void doActionTag() {
		try {
			// Passes the current song's path, id, title, album and artist to the tag editor; a
			// RESULT_OK under TAG_UPDATE triggers a reload on the next service connection.
			Intent intent = new Intent(this, TagModActivity.class);
			intent.putExtra("TAG_MUSIC_PATH", mService.getData());
			intent.putExtra("TAG_MUSIC_ID", mService.getSongId());
			intent.putExtra("TAG_MUSIC_TITLE", mService.getMusicName());
			intent.putExtra("TAG_MUSIC_ALBUM", mService.getAlbumName());
			intent.putExtra("TAG_MUSIC_ARTIST", mService.getSinger());
			startActivityForResult(intent, TAG_UPDATE);
			new GoogleAnalyticsUtil(this).send("popup_player_tag");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This only sets a flag. The service is unbound while TagModActivity is in front, because
		// onStop unbinds, so the reload happens in onServiceConnected after rebinding.
		if (resultCode == RESULT_OK && requestCode == TAG_UPDATE) {
			try {
				isTagUpdate = true;
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private void doActionShare() {
		try {
			String title = mService.getMusicName();
			String artist = mService.getSinger();
			// The share_content format string receives the title first and the artist second.
			String content = String.format(getString(R.string.share_content), title, artist);

			Intent msg = new Intent(android.content.Intent.ACTION_SEND);
			msg.addCategory(Intent.CATEGORY_DEFAULT);
			msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			msg.putExtra(Intent.EXTRA_TEXT, content);
			msg.setType("text/plain");

			startActivity(Intent.createChooser(msg, getString(R.string.share_title)));

			new GoogleAnalyticsUtil(this).send("popup_player_share");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doActionRingtone() {
		try {
			String filepath = mService.getData();
			String title = mService.getMusicName();
			String artist = mService.getSinger();
			File file = new File(filepath);

			// Builds a MediaStore row for the current file that is flagged as a ringtone only, not
			// as music, alarm or notification.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.Audio.Media.ARTIST, artist);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

			// Any existing row for the same path is deleted first, so the insert adds a fresh row.
			// The URI of that row then becomes the default ringtone.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
			Uri newUri = getApplicationContext().getContentResolver().insert(uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
					RingtoneManager.TYPE_RINGTONE, newUri);

		} catch (Exception e) {
			// On any failure the failure toast is shown and the method returns early, so the
			// success toast appears only after every step has completed.
			Logger.error(e);
			Toast.makeText(getApplicationContext(), "벨소리 설정에 실패했습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(getApplicationContext(), "벨소리 설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
	}

	private void doActionMovie(int position) {
		// Declared outside the try so the web fallback can use it; if getMusicName threw, the
		// fallback searches with an empty query.
		String songName = "";
		try {
			songName = mService.getMusicName();
			// The search intent is restricted to the YouTube app package. When no such app handles
			// it, startActivity throws and the catch opens a browser search URL with the title
			// encoded instead.
			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", songName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			new GoogleAnalyticsUtil(this).send("popup_player_movie");
		} catch (Exception e) {
			// YouTube app is unavailable, search on the web instead
			Intent webIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(songName)));
			startActivity(webIntent);
			Logger.error(e);
		}
	}

	private void doActionPlaylistAdd() {
		ArrayList<SongData> addSongList = new ArrayList<SongData>();
		try {
			// Uses getIndex, the position in the plain song list, to pick the single song passed
			// to the playlist dialog.
			addSongList.add(myApp.getSongList().get(mService.getIndex()));
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(2);
			dialog.setSongDataList(addSongList);
			dialog.setOnlyPlaylist(true);
			dialog.show(getSupportFragmentManager(), "playlist_select");

			new GoogleAnalyticsUtil(this).send("popup_player_playlist_add");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doActionArtistMove() {
		try {
			// The artist id is stored as a string and parsed to a long; a malformed value throws
			// NumberFormatException, which is logged.
			long aid = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getArtist_id());
			String artistName = myApp.getSongList().get(mService.getIndex()).getArtist();

			Intent intent = new Intent(this, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE", 9);
			intent.putExtra("PARENT_ID", aid);
			intent.putExtra("TITLE_NAME", artistName);
			startActivity(intent);

			new GoogleAnalyticsUtil(this).send("popup_player_move_artist");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doActionAlbumMove() {
		try {
			// Same pattern as the artist move, but with UI_TYPE 3 and a TID extra for the album.
			long tid = Long
					.parseLong(myApp.getSongList().get(mService.getIndex()).getAlbum_id());
			String albumName = myApp.getSongList().get(mService.getIndex())
					.getAlbum();

			Intent intent = new Intent();
			intent.setClass(this, FrogActivity.class);
			intent.putExtra("homebutton", 1);
			intent.putExtra("UI_TYPE", 3);
			intent.putExtra("TID", tid);
			intent.putExtra("TITLE_NAME", albumName);
			startActivity(intent);

			new GoogleAnalyticsUtil(this).send("popup_player_move_album");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doAllAddPlayList() {
		try {
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(2);
			// Passes the whole current queue to the playlist picker.
			dialog.setSongDataList(myApp.getSongList());
			dialog.setListener(new PlaylistSongsAddMessageListener());
			dialog.setOnlyPlaylist(true);
			dialog.show(getSupportFragmentManager(), "playlist_select");

			// 구글 애널리틱스 플레이리스트 전체 담기
			new GoogleAnalyticsUtil(this).send("player_playlist_alladd");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void doAllDeletePlayList() {

		try {
			// The in-memory lists are cleared and the views emptied at once, while the database
			// delete and the service stop run on background threads without being awaited.
			myApp.clearSongList();
			deleteAppPlayListDb();
			// The shuffled copy exists only in shuffle mode, so it is cleared only then.
			if (mShuffleMode == 1) {
				myApp.clearSongListShuffle();
			}
			refreshListAdapter();
			refreshAlbumPagerAdapter();
			setTextEmpty();

			// Stops the service only if it is playing, then clears its song data so it no longer
			// points at a removed song.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (mService.isPlaying())
							mService.stop();
						mService.setSongDataNull();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}).start();

			// 구글 애널리틱스 플레이리스트 전체 삭제
			new GoogleAnalyticsUtil(this).send("player_queue_alldel");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void deleteAppPlayListDb() {
		new Thread(new Runnable() {
			public void run() {
				try {
					myApp.deleteAllNowPlayListDb();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void viewListMode() {
		// Refreshes the adapter from MyApplication before showing the list, so it reflects changes
		// made while the pager was visible.
		refreshListAdapter();
		changeListModeLayout(true);
		setIsListMode(true);
		setIsListCheckMode(false);
	}

	private void changeListModeLayout(boolean isChangeListMode) {
		if (isChangeListMode) {
			player_top_eq.setVisibility(View.GONE);
			player_top_star.setVisibility(View.GONE);
			rl_player_album_name_area.setVisibility(View.GONE);

			mPager.setVisibility(View.GONE);
			rl_lyric.setVisibility(View.GONE);
			tv_action_back_title.setText(getString(R.string.title_player_queue));
			lv_player_list.setVisibility(View.VISIBLE);
			ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
			ib_player_list_selected_add.setVisibility(View.VISIBLE);

			// The 50 ms delay lets the list become visible before it is refreshed and scrolled.
			// The selection is one row above the playing song, clamped at 0, so index 5 scrolls to
			// row 4 and index 0 to row 0.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						listAdapter.notifyDataSetChanged();
						// 리스트 뷰 포지션
						int selectIndex = mService.getIndex() - 1;
						// 리스트뷰 특정위치 포커스 주기
						if (selectIndex < 0) {
							selectIndex = 0;
						}
						lv_player_list.setSelection(selectIndex);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}, 50);

		} else {
			tv_action_back_title.setText(getString(R.string.title_player));
			lv_player_list.setVisibility(View.GONE);
			ib_player_list_selected_alldel.setVisibility(View.GONE);
			ib_player_list_selected_add.setVisibility(View.GONE);
			player_top_eq.setVisibility(View.VISIBLE);
			player_top_star.setVisibility(View.VISIBLE);
			rl_player_album_name_area.setVisibility(View.VISIBLE);
			// Moves the pager to mNowIndex before showing it, so it matches any track change made
			// while the list was visible.
			changeIndexAlbumPagerAdapter();
			mPager.setVisibility(View.VISIBLE);
		}
	}

	public void changeListCheckModeLayout(boolean isChangeListCheckMode) {
		if (isChangeListCheckMode) {
			tv_action_back_title.setText(getString(R.string.title_player_queue));
			ib_player_list_selected_alldel.setVisibility(View.GONE);
			ib_player_list_selected_add.setVisibility(View.VISIBLE);
			setAdapterCheckView(true);
		} else {
			tv_action_back_title.setText(getString(R.string.title_player));
			ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
			ib_player_list_selected_add.setVisibility(View.GONE);
			setAdapterCheckView(false);
		}

		// Both branches set multiple choice mode on the list.
		lv_player_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	private void setInitListAdapter() {
		// The adapter is built with the service handle of the current connection, so each rebind
		// creates a new one.
		listAdapter = new PlayerListAdapter(this, R.layout.adapter_song, myApp.getSongList(), mService);
		lv_player_list.setAdapter(listAdapter);
	}

	private void changeIndexListAdapter() {
		try {
			// Only updates the highlight while the list is visible; viewListMode refreshes it on
			// entry.
			if (isListMode()) {
				((PlayerListAdapter) listAdapter).setPlayingSongIndex(mService.getIndex());
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void refreshListAdapter() {
		try {
			// listAdapter is null before the first connection. The object must be both a
			// SongBaseAdapter and a PlayerListAdapter for these casts to work.
			if (listAdapter != null) {
				((SongBaseAdapter) listAdapter).setSongDataList(myApp.getSongList());
				((PlayerListAdapter) listAdapter).setPlayingSongIndex(mService.getIndex());
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In check mode a tap toggles that row's selection; otherwise the tapped position starts
		// playing.
		if (isListCheckMode()) {
			((SongAdapterImpl) listAdapter).toggleSelection(position);
			listAdapter.notifyDataSetChanged();
		} else {
			startListAdapterPlay(position);
		}
	}

	private void setListFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The footer view is inflated without a parent; its inner layout handles the click that
		// scrolls to the top.
		View footerView = inflater.inflate(R.layout.footer_player_list, null, false);
		rl_player_list_footer = (RelativeLayout) footerView.findViewById(R.id.rl_player_list_footer);
		rl_player_list_footer.setOnClickListener(this);
		lv_player_list.addFooterView(footerView);
	}

	private void setIsListMode(boolean isListMode) {
		mIsListMode = isListMode;
	}

	private void setIsListCheckMode(boolean isListCheckMode) {
		mIsListCheckMode = isListCheckMode;
	}

	private boolean isListMode() {
		return mIsListMode;
	}

	private boolean isListCheckMode() {
		return mIsListCheckMode;
	}

	protected void doAllCheckList(boolean isCheck) {
		((SongAdapterImpl) listAdapter).removeSelection();
		if (myApp.getSongList() != null) {
			int size = myApp.getSongList().size();
			for (int i = 0; i < size; i++) {
				lv_player_list.setItemChecked(i, isCheck);
				if (isCheck) {
					((SongAdapterImpl) listAdapter).toggleSelection(i);
				}
			}
			listAdapter.notifyDataSetChanged();
		}
	}

	public void setAdapterCheckView(boolean isView) {
		try {
			SongAdapterImpl adapter = ((SongAdapterImpl) listAdapter);
			adapter.setCheckView(isView);
			// Redraws the list in check or normal view with the show animation turned off.
			adapter.setShowAnimation(false);
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public OnMusicPlayListener getOnMusicPlayListener() {
		return onMusicPlayListener;
	}

	public void setOnMusicPlayListener(OnMusicPlayListener onMusicPlayListener) {
		this.onMusicPlayListener = onMusicPlayListener;
	}

	/**
	 * Returns row positions as strings, not song ids: with rows 1 and 3 of 5 selected, the result
	 * is ["1","3"]. Only indices below the song list size are examined.
	 */
	private ArrayList<String> getCheckedIdList() {
		ArrayList<String> idArray = new ArrayList<String>();
		try {
			SparseBooleanArray listArray = ((SongAdapterImpl) listAdapter).getSelectedIds();
			if (listArray.size() != 0) {
				int count = myApp.getSongList().size();
				for (int i = 0; i < count; i++) {
					if (listArray.get(i)) {
						idArray.add("" + i);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return idArray;
	}

	/**
	 * Maps position strings back to SongData in list order. A bad entry ends the loop, and the
	 * songs collected so far are returned.
	 */
	private ArrayList<SongData> getCheckSongList(ArrayList<String> list) {
		ArrayList<SongData> arrSongList = new ArrayList<SongData>();
		try {
			int count = list.size();
			ArrayList<SongData> songList = myApp.getSongList();
			for (int i = 0; i < count; i++) {
				arrSongList.add(songList.get(Integer.parseInt(list.get(i))));
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return arrSongList;
	}

	/**
	 * The complement of getCheckSongList, in original order: for ["1","3"] over 5 songs it returns
	 * songs 0, 2 and 4.
	 */
	private ArrayList<SongData> getUnCheckSongList(ArrayList<String> list) {
		ArrayList<SongData> arrSongList = new ArrayList<SongData>();

		try {
			ArrayList<SongData> songList = myApp.getSongList();
			int count = songList.size();
			for (int i = 0; i < count; i++) {
				if (!list.contains(i + "")) {
					arrSongList.add(songList.get(i));
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return arrSongList;
	}

	/**
	 * Resets the sync lyric state and hides the overlay.
	 */
	private void initLyric() {
		isSyncLyric = false;
		syncLyricEntries = new ArrayList<SyncLyricEntry>();
		rl_lyric.setVisibility(View.GONE);
	}

	private void setLyricLayout() {

		// Tapping the backdrop or any lyric row closes the lyric overlay.
		rl_lyric_event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_lyric.setVisibility(View.GONE);
			}
		});

		lv_lyric.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				rl_lyric.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so it uses the main looper and every case
	 * can touch views.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Reads the playback position, then progressRefresh schedules the next tick 200 ms
			// later, forming a polling loop that stops once mPlayMode is PLAYMODE_PAUSE or
			// isProgress is false.
			case REFRESH:
				try {
					if (isProgress) {
						int pos = mService.getCurrentPosition();
						mSeekBar.setProgress(pos);
						tv_player_currtime.setText(Utils.stringForTime(pos));
						progressRefresh();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			// Shown when the service bind could not start; the player cannot work without it.
			case QUIT:
				Toast.makeText(MusicPlayerActivityOld.this, "service failed..", Toast.LENGTH_LONG)
						.show();
				finish();
				break;

			case CHANGEVIEW:
				changeView();
				break;

			// Resets the seek bar and the list highlight without rewriting the title text.
			case CHANGEVIEW_NOTSONGINFO:
				try {
					mSeekBar.setProgress(0);
					changeIndexListAdapter();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			// Takes the new duration, restarts the polling loop and reloads the liked ids for the
			// star icon.
			case CHANGEPROGRESS:
				try {
					updateProgress();
					progressRefresh();
					// 즐겨찾기 설정
					new TaskLikeReload().execute();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			case NEXT:
				nextPlay();
				break;

			case PREV:
				prevPlay();
				break;

			case PLAY:
				pausePlay();
				break;

			// Plays mNowIndex as it stands when the debounce delay expires; false is passed for
			// the song info update flag.
			case PLAY_NEXT_CLICK:
				startPlayForIndex(mNowIndex, false);
				break;

			// Auto-hide for the volume bar, restoring the transport buttons.
			case SEEKBAR_CONTROL:
				if (mSeekbarMode == 1) {
					mSeekbarMode = 0;
					pause.setVisibility(View.VISIBLE);
					prev.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
					mVolumSeekBar.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	// Method for updating Ui
	private void changeView() {
		// Reads the index the pager uses from the service, then updates the text, the pager
		// position and the list highlight.
		try {
			// Shuffle모드인 경우 셔플리스트 인덱스, 아닌경우 리스트 인덱스
			if (mShuffleMode == 1) {
				mNowIndex = mService.getIndexShuffle();
			} else {
				mNowIndex = mService.getIndex();
			}

			updateUi();
			// When the shuffle position is back at 0, the pager is pointed at MyApplication's
			// current shuffled list and redrawn before it moves.
			if (mShuffleMode == 1 && mNowIndex == 0) {
				mPlayerPagerAdapter.setSongList(myApp.getSongListShuffle());
				mPlayerPagerAdapter.notifyDataSetChanged();
			}

			changeIndexAlbumPagerAdapter();
			changeIndexListAdapter();

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Sends the message for immediate handling after dropping queued messages with the same code;
	 * the new message is not queued yet, so it survives the removal.
	 */
	void runMessage(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	/**
	 * Same pattern as runMessage, with a 200 ms delay and the position stored in arg1.
	 */
	void runMessageDelayed(int what, int position) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		msg.arg1 = position;
		mHandler.sendMessageDelayed(msg, 200);
	}

	/**
	 * A 300 ms debounce. Each tap moves mNowIndex and restarts the timer, so three quick next taps
	 * from index 2 produce a single startPlayForIndex(5).
	 */
	void runMessageDelayedForNextPlay(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessageDelayed(msg, 300);
	}

	/**
	 * Sets the icon and mPlayMode for the state after the toggle: if the service is playing now,
	 * the play icon and PLAYMODE_PAUSE are shown because a pause is about to follow.
	 */
	private void setPauseButtonImage() {
		try {
			if (mService.isPlaying()) {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = PLAYMODE_PAUSE;
			} else {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.pauseButtonLargeDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = PLAYMODE_PLAY;
			}
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	/**
	 * Binder proxy to the playback service; null before onServiceConnected, after
	 * onServiceDisconnected and after onStop.
	 */
	IMusicPlayer mService;

	// Method for seekbar handler
	private void progressRefresh() {
		// Reschedules REFRESH 200 ms ahead only while playback is shown as running, which lets the
		// loop end by itself after a pause.
		if (mPlayMode != PLAYMODE_PAUSE) {
			Message msg = mHandler.obtainMessage(REFRESH);
			mHandler.removeMessages(REFRESH);
			mHandler.sendMessageDelayed(msg, 200);
		}
	}

	// Method for Updating UI
	private void updateTrackInfo() throws Exception {

		// Fills the title text, the repeat/shuffle icons and the duration/progress in that order.
		updateUi();
		updateModeUi();
		updateProgress();
	}

	// Method for changing title and settint SingerName and Albumname
	private void updateUi() throws RemoteException {
		if (mService != null) {
			setText();
		}
	}

	// method for updating duration and progress
	private void updateProgress() throws Exception {
		// The seek bar's max equals the service duration, so progress and position share one unit.
		// While paused, the position is set once here because the REFRESH loop is not running.
		if (mService != null) {
			mDuration = mService.getDuration();
			tv_player_totaltime.setText(Utils.stringForTime(mDuration));
			mSeekBar.setMax(mDuration);

			if (!mService.isPlaying()) {
				int position = mService.getCurrentPosition();
				mSeekBar.setProgress(position);
				tv_player_currtime.setText(Utils.stringForTime(position));
			}
		}
	}

	// setting Repeat and Shuffle Button
	private void updateModeUi() throws RemoteException {
		// The "off" states use theme attributes so they follow the light or dark theme; the "on"
		// states use fixed drawables.
		switch (mRepeatMode) {
		case 0:
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.repeatNotDrawable, typedValue, true);
			repeat.setImageResource(typedValue.resourceId);
			break;

		case 1:
			repeat.setImageResource(R.drawable.player_btn_1repeat_p);
			break;
		case 2:
			repeat.setImageResource(R.drawable.player_btn_repeat_p);
			break;
		default:
			break;
		}

		switch (mShuffleMode) {
		case 0:
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(R.attr.shuffleNotDrawable, typedValue, true);
			shuffle.setImageResource(typedValue.resourceId);
			break;
		case 1:
			shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
			break;
		default:
			break;
		}
	}

	private void setText() throws RemoteException {
		Logger.d("sample_user", "music name : " + mService.getMusicName());
		tv_player_musicname_middle.setText(mService.getMusicName());
		tv_player_artist_middle.setText(mService.getSinger());
		tv_player_albumname_middle.setText(mService.getAlbumName());
	}

	private void setTextEmpty() throws RemoteException {
		tv_player_musicname_middle.setText("");
		tv_player_artist_middle.setText("");
		tv_player_albumname_middle.setText("");
	}

	/**
	 * Shows the target song's text from MyApplication's lists immediately, without waiting for the
	 * service to report the change.
	 */
	private void setTextForSongList(int index) {
		try {
			SongData song = null;
			if (mShuffleMode == 1) {
				song = myApp.getSongDataShuffle(index);
			} else {
				// Bounds check on the plain list: with a size of 3, index 3 finds no song and
				// leaves the text unchanged.
				if (myApp.getSongList().size() >= index + 1) {
					song = myApp.getSongList().get(index);
				}
			}

			if (song != null) {
				tv_player_musicname_middle.setText(song.getTitle());
				tv_player_artist_middle.setText(song.getArtist());
				tv_player_albumname_middle.setText(song.getAlbum());
			}

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void changeRepeat() {
		// The cycle is 0 → 2 → 1 → 0. The local state and icon change at once, and the service is
		// told on a background thread.
		switch (mRepeatMode) {
		case 0: {
			try {
				mRepeatMode = 2;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
		case 1: {
			try {
				mRepeatMode = 0;
				changeServiceRepertMode(mRepeatMode);
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.repeatNotDrawable, typedValue, true);
				repeat.setImageResource(typedValue.resourceId);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
		case 2: {
			try {
				mRepeatMode = 1;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_1repeat_p);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
		default:
			break;
		}
	}

	private void changeServiceRepertMode(final int mode) {
		// Runs the binder call off the main thread; the call's completion is not awaited.
		new Thread(new Runnable() {
			public void run() {
				try {
					mService.setRepeatMode(mode);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void changeShuffle() {
		// Turning shuffle on builds a shuffled list seeded from the current index; turning it off
		// restores the plain list at the service's plain index.
		switch (mShuffleMode) {
		case 0: { // 해당모드로 변경(셔플 자동)
			try {
				mShuffleMode = 1;
				changeServiceShuffleMode(mShuffleMode);
				shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
				makeShuffleSongList();

			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
		case 1: {
			try {
				mShuffleMode = 0;
				changeServiceShuffleMode(mShuffleMode);
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(R.attr.shuffleNotDrawable, typedValue, true);
				shuffle.setImageResource(typedValue.resourceId);
				restoreSongListForShuffle();
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
		default:
			break;
		}
	}

	private void restoreSongListForShuffle() {
		try {
			// Reads the plain index before clearing the shuffled list, then rebuilds the pager
			// over the plain list at that index.
			mNowIndex = mService.getIndex();
			myApp.clearSongListShuffle();
			setAlbumPagerAdapter();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void makeShuffleSongList() {
		try {
			// The service builds the shuffled list from mNowIndex, then the shuffle index is set
			// to 0 so the pager starts at the first shuffled entry. Callers expect mNowIndex to be
			// 0 afterwards.
			mService.makeShuffleAtService(mNowIndex);
			mNowIndex = 0;
			mService.setIndexShuffle(mNowIndex);
			setAlbumPagerAdapter();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void changeServiceShuffleMode(final int mode) {
		new Thread(new Runnable() {
			public void run() {
				try {
					mService.setShuffleMode(mode);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * In shuffle mode the tapped plain position seeds a new shuffle and mNowIndex becomes 0 before
	 * the thread runs, so tapping row 7 leads to makeShuffleAtService(7) followed by
	 * startPlayForIndex(0).
	 */
	public void startListAdapterPlay(int position) {
		mNowIndex = position;

		if (mShuffleMode == 1) {
			makeShuffleSongList();
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					mService.startPlayForIndex(mNowIndex, true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * The icon is flipped first from the current state, then the binder call runs on a thread. The
	 * listener is notified right away on the main thread without waiting for the call.
	 */
	private void pausePlay() {
		try {
			setPauseButtonImage();
			if (mService.isPlaying()) {
				new Thread(new Runnable() {
					public void run() {
						try {
							mService.pause();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();

				if (onMusicPlayListener != null) {
					onMusicPlayListener.onPause();
				}

			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							// A service that has no track prepared is opened at mNowIndex before
							// play is called.
							if (!mService.isInitialized()) {
								mService.open(mNowIndex, true);
							}
							mService.play();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();

				if (onMusicPlayListener != null) {
					onMusicPlayListener.onStart();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void nextPlay() {
		// The UI moves to the next song at once; the service is only told after the 300 ms
		// PLAY_NEXT_CLICK debounce. If the button showed play, it is flipped to pause first.
		synchronized (this) {
			if (mPlayMode == PLAYMODE_PAUSE) {
				setPauseButtonImage();
			}
			changeNextUIForEvent(true);
			runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
		}
	}

	private void prevPlay() {
		synchronized (this) {
			try {
				if (mPlayMode == PLAYMODE_PAUSE) {
					setPauseButtonImage();
				}

				// At a position of 4000 or less it goes to the previous track; above that the
				// current track restarts from 0, with playback started first if paused. Position
				// 2500 goes back a track, position 9000 seeks to 0.
				if (mService.getCurrentPosition() <= 4000) {
					changeNextUIForEvent(false);
					runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
				} else {
					if (!mService.isPlaying()) {
						pausePlay();
					}
					mService.seekTo(0);
				}

			} catch (RemoteException e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Wraps at both ends of the song list: with 5 songs, next from 4 gives 0 and prev from 0 gives
	 * 4. An empty list gives -1 on prev, which is clamped to 0.
	 */
	private void changeNextUIForEvent(boolean isNext) {
		try {
			int nextIndex = 0;
			if (isNext) {
				if (mNowIndex >= myApp.getSongList().size() - 1) {
					nextIndex = 0;
				} else {
					nextIndex = mNowIndex + 1;
				}
			} else {
				if (mNowIndex == 0) {
					nextIndex = myApp.getSongList().size() - 1;
				} else {
					nextIndex = mNowIndex - 1;
				}
				if (nextIndex < 0) {
					nextIndex = 0;
				}
			}
			mNowIndex = nextIndex;

			/** 리스트 현재 곡 0일때 */
			if (isNext && nextIndex == 0 && mShuffleMode == 1) {
				// 셔플리스트 인덱스, 리스트 인덱스로 변경
				int shuffleBaseIndex = findShuffleBaseIndex(0);
				mNowIndex = shuffleBaseIndex;
				makeShuffleSongList();
			} else {
				// The pager is hidden in list mode, so it is not moved.
				if (isListMode()) {

				} else {
					mPager.setCurrentItem(nextIndex, true);
				}
			}
			// Resets the visible progress and stops the REFRESH loop until the service reports on
			// the new track.
			setTextForSongList(nextIndex);
			mHandler.removeMessages(REFRESH);
			mSeekBar.setProgress(0);
			tv_player_currtime.setText(Utils.stringForTime(0));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	// 랜덤리스트를 이탈 했을때 이탈한 곡이 실제 리스트에서 몇번째인지 알아냄.
	private int findShuffleBaseIndex(int shuffleIndex) {
		// Matches on nowplaylist_id to find the shuffled song's position in the plain list;
		// returns 0 when nothing matches or a lookup fails.
		int index = 0;
		try {
			SongData song = myApp.getSongDataShuffle(shuffleIndex);
			int nowPlaylistId = song.getNowplaylist_id();
			ArrayList<SongData> songList = myApp.getSongList();
			int cnt = songList.size();
			for (int i = 0; i < cnt; i++) {
				SongData data = songList.get(i);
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
	 * The swipe counterpart of changeNextUIForEvent: the index comes from the pager, and playback
	 * waits for the same 300 ms debounce, so fast swipes produce one play.
	 */
	void changeNextUIForPager(int index) {
		try {
			mNowIndex = index;
			setTextForSongList(index);
			mHandler.removeMessages(REFRESH);
			mSeekBar.setProgress(0);
			tv_player_currtime.setText(Utils.stringForTime(0));

			runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * The service call runs on a thread. The list highlight is then posted to the main thread
	 * because views may only be touched there, and it runs even if the service call failed.
	 */
	private void startPlayForIndex(final int index, final boolean isSongInfoUpdate) {
		new Thread(new Runnable() {
			public void run() {
				try {
					mService.startPlayForIndex(index, isSongInfoUpdate);
				} catch (Exception e) {
					Logger.error(e);
				}
				mHandler.post(new Runnable() {
					public void run() {
						changeIndexListAdapter();
					}
				});
			}
		}).start();
	}

	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			// Calls made after this see a null mService until the next connection.
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMusicPlayer.Stub.asInterface(service);
			try {
				// After a tag edit the service reloads its items and song data before the UI reads
				// them below.
				if (isTagUpdate) {
					isTagUpdate = false;
					mService.initListItem();
					mService.changeSongData();
				}
			} catch (Exception e) {}

			// Shuffle모드인 경우 셔플리스트 인덱스, 아닌경우 리스트 인덱스
			// 1. 현재 mode 값을 가져와야 한다.
			// 2. 가져온 mode 값에 따라 인덱스를 다르게 가져와야 한다.
			try {
				// The modes are read first because the index source, and later the pager's list,
				// depend on mShuffleMode.
				mRepeatMode = mService.getRepeatMode();
				mShuffleMode = mService.getShuffleMode();

				if (mShuffleMode == 0) {
					mNowIndex = mService.getIndex();
				} else {
					mNowIndex = mService.getIndexShuffle();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			// Order matters: the icon and track info come first, then the pager (which uses
			// mShuffleMode and mNowIndex), then the list adapter (which needs mService), then its
			// highlight.
			startBackgroundSet();
			setAlbumPagerAdapter();
			setInitListAdapter();
			changeIndexListAdapter();

			// 즐겨찾기 설정
			new TaskLikeReload().execute();

			// Opens list mode once per activity instance when it was launched with PLAYER_UITYPE
			// 1.
			int uiType = getIntent().getIntExtra("PLAYER_UITYPE", 0); // 0-player 1-list
			if (uiType == 1 && !isViewListFirst) {
				isViewListFirst = true;
				viewListMode();
			}
		}
	};

	// Method for Broadcast
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		// Each action takes effect only with callback "VIEWUPDATE". Actions that carry content go
		// through mHandler; the icon changes are applied directly because onReceive runs on the
		// main thread.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String cmd = intent.getStringExtra("callback");

			if ("com.altanex.musicplayer.viewupdate".equals(action) && "VIEWUPDATE".equals(cmd)) {
				runMessage(CHANGEVIEW);

			} else if ("com.altanex.musicplayer.notsonginfoviewupdate".equals(action)
					&& "VIEWUPDATE".equals(cmd)) {
				runMessage(CHANGEVIEW_NOTSONGINFO);

			} else if ("com.altanex.musicplayer.progressupdate".equals(action) && "VIEWUPDATE".equals(cmd)) {
				runMessage(CHANGEPROGRESS);

			} else if ("com.altanex.musicplayer.playbackcomplete".equals(action)
					&& "VIEWUPDATE".equals(cmd)) {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(
						R.attr.playButtonLargeDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				// Marking the state as paused lets the REFRESH loop end after its next tick.
				mPlayMode = PLAYMODE_PAUSE;

			} else if ("com.altanex.musicplayer.changebuttonpause".equals(action)
					&& "VIEWUPDATE".equals(cmd)) {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(
						R.attr.playButtonLargeDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = PLAYMODE_PAUSE;
			} else if ("com.altanex.musicplayer.changebuttonplay".equals(action)
					&& "VIEWUPDATE".equals(cmd)) {
				TypedValue typedValue = new TypedValue();
				getTheme().resolveAttribute(
						R.attr.pauseButtonLargeDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = PLAYMODE_PLAY;
			}
		}
	};

	/**
	 * Brings the icon and mPlayMode into line with the service, fills the track info, then starts
	 * the REFRESH loop 100 ms later if playing.
	 */
	private void startBackgroundSet() {
		if (mService != null) {
			try {
				if (mService.isPlaying()) {
					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.pauseButtonLargeDrawable, typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = PLAYMODE_PLAY;
				} else {
					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.playButtonLargeDrawable, typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = PLAYMODE_PAUSE;
				}
				updateTrackInfo();
			} catch (Exception e) {
				Logger.error(e);
			}

			if (mPlayMode != PLAYMODE_PAUSE) {
				Message msg = mHandler.obtainMessage(REFRESH);
				mHandler.removeMessages(REFRESH);
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
	}

	/**
	 * One page per song of the list it is given, plain or shuffled; setSongList swaps that list
	 * without copying it.
	 */
	private class PlayerPagerAdapter extends PagerAdapter {
		private ArrayList<SongData> songDataList = null;
		private LayoutInflater mInflater;

		public PlayerPagerAdapter(Context c, ArrayList<SongData> songDataList) {
			this.songDataList = songDataList;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, which is
			// what lets a list swap via setSongList show up.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return songDataList.size();
		}

		@Override
		public Object instantiateItem(View pager, int position) {

			View v = mInflater.inflate(R.layout.adapter_player_pager, null);

			final ImageView albumImage = (ImageView) v.findViewById(R.id.iv_player_album);
			// Tapping the album art opens the lyric overlay, scrolled to the top, and loads the
			// tag lyrics, but only when the service reports a non-empty album id.
			albumImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (mService.getAlbumId() != null && !"".equals(mService.getAlbumId())) {
							rl_lyric.setVisibility(View.VISIBLE);
							sv_lyric.scrollTo(0, 0);
							new TaskViewDBLyric().execute();
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			});
			// A final copy of the position for the loader thread.
			final int pos = position;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The album id is looked up from the song id, then the bitmap is loaded
						// off the main thread. A null bitmap leaves the layout's default image,
						// and a non-numeric id throws in getNewBitmap, which is logged.
						String albumId = MusicUtils.getAlbumId(MusicPlayerActivityOld.this,
								songDataList.get(pos).getId());
						final Bitmap albumBitmap = getNewBitmap(albumId);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (albumBitmap != null) {
									albumImage.setImageBitmap(albumBitmap);
								}
							}
						});
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}).start();

			((ViewPager) pager).addView(v, 0);

			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object o) {
			View view = (View) o;
			((ViewPager) pager).removeView(view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// Identity check, because instantiateItem returns the page view itself as the key.
			return pager == obj;
		}

		public void setSongList(ArrayList<SongData> songList) {
			songDataList = songList;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Resolves the album art's file path and decodes it; returns null when there is no path.
		 */
		private Bitmap getBitmap(String albumId) throws Exception {
			String url = MusicUtils.getAlbumPath(MusicPlayerActivityOld.this, albumId);
			if (url == null) {
				return null;
			}

			File albumFile = new File(url);
			return MusicAlbumArtUtil.decodeFile(albumFile);
		}

		/**
		 * Loads the bitmap by numeric album id through MusicUtils.
		 */
		private Bitmap getNewBitmap(String albumId) throws Exception {
			return MusicUtils.getAlbumBitmap(MusicPlayerActivityOld.this, Long.parseLong(albumId));
		}
	}

	/**
	 * Builds a new adapter over the list that matches mShuffleMode, then moves to mNowIndex. With
	 * a null list, the pager keeps its previous adapter.
	 */
	private void setAlbumPagerAdapter() {
		try {
			ArrayList<SongData> songDataList = null;

			if (mShuffleMode == 0) {
				songDataList = myApp.getSongList();
			} else {
				songDataList = myApp.getSongListShuffle();
			}

			if (songDataList != null) {
				mPlayerPagerAdapter = new PlayerPagerAdapter(this, songDataList);
				mPager.setAdapter(mPlayerPagerAdapter);
				mPager.setOnPageChangeListener(mPageChangeListener);
				changeIndexAlbumPagerAdapter();
			}

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Swaps the list in the existing adapter rather than creating a new one; it needs
	 * setAlbumPagerAdapter to have run first, or the call fails and is logged.
	 */
	private void refreshAlbumPagerAdapter() {
		try {
			ArrayList<SongData> songDataList = null;

			if (mShuffleMode == 0) {
				songDataList = myApp.getSongList();
			} else {
				songDataList = myApp.getSongListShuffle();
			}

			if (songDataList != null) {
				mPlayerPagerAdapter.setSongList(songDataList);
				mPlayerPagerAdapter.notifyDataSetChanged();
				changeIndexAlbumPagerAdapter();
			}

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void changeIndexAlbumPagerAdapter() {
		try {
			// Smooth-scrolls to mNowIndex; this does not start playback, because the page listener
			// only acts during user drags.
			mPager.setCurrentItem(mNowIndex, true);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Only DRAGGING and IDLE are recorded, so the state stays DRAGGING through the settle after a
	 * swipe. Programmatic setCurrentItem calls happen while IDLE and so do not trigger
	 * changeNextUIForPager.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		int pageScrollState;

		@Override
		public void onPageSelected(int index) {
			if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				changeNextUIForPager(index);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING
					|| state == ViewPager.SCROLL_STATE_IDLE) {
				pageScrollState = state;
			}
		}

	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the song within the shared list, then shifts the playing index. With 3
			// playing, moving 1 to 5 gives 2, moving 6 to 2 gives 4, moving 3 to 0 gives 0, and
			// moving 5 to 7 leaves 3.
			if (from != to) {
				try {
					isRefreshPlaylistOrder = true;

					ArrayList<SongData> songList = myApp.getSongList();
					SongData item = songList.remove(from);
					songList.add(to, item);

					int playIndex = mService.getIndex();

					int moveIndex = mService.getIndex();
					if (from < playIndex) {
						if (to >= playIndex) {
							moveIndex -= 1;
						}
					} else if (from > playIndex) {
						if (to <= playIndex) {
							moveIndex += 1;
						}
					} else if (from == playIndex) {
						moveIndex = to;
					}

					if (moveIndex != playIndex) {
						mService.setIndex(moveIndex);
						((PlayerListAdapter) listAdapter).setPlayingSongIndex(moveIndex);
					}

					// mNowIndex is a plain index here; in shuffle mode makeShuffleSongList then
					// reseeds from it and resets it to 0.
					myApp.setSongList(songList);
					mNowIndex = moveIndex;

					// 랜덤모드에서 드래그할 경우 리스트 정렬
					if (mShuffleMode == 1) {
						makeShuffleSongList();
					}

					listAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			try {

				ArrayList<SongData> songList = myApp.getSongList();

				// Removing the last remaining song empties everything as "delete all" does and
				// sends the noticlose service command broadcast.
				if (songList.size() == 1) {
					doAllDeletePlayList();

					notifyBroadcast("com.altanex.musicplayer.musicservicecommand.noticlose");
				} else {
					isRefreshPlaylistOrder = true;

					// The playlist id is read before the row is removed; its database delete runs
					// on a thread.
					SongData removeData = songList.get(which);
					final int removeId = removeData.getNowplaylist_id();
					new Thread(new Runnable() {
						public void run() {
							try {
								myApp.deleteNowPlayListDb(removeId + "");
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}).start();

					songList.remove(which);
					myApp.setSongList(songList);

					// Shifts the playing index. With 4 playing, removing 2 gives 3 and removing 6
					// keeps 4. Removing the playing row keeps its index so the next song slides
					// in, unless it was the last row, which gives 0.
					int playIndex = mService.getIndex();
					int moveIndex = mService.getIndex();
					if (which < playIndex) {
						moveIndex -= 1;
					} if (which == playIndex && which > songList.size() - 1) {
						moveIndex = 0;
					}

					mNowIndex = moveIndex;

					// 셔플인경우 셔플 다시 만들어줌
					if (mShuffleMode == 1) {
						mService.setIndex(mNowIndex);
						mService.makeShuffleAtService(mNowIndex);
						mNowIndex = 0;
						mService.setIndexShuffle(mNowIndex);
					}

					// If the removed song was the one playing, playback continues with the song
					// now at mNowIndex. When paused, the song is only opened and the track info
					// refreshed.
					if (which == playIndex) {
						if (mService.isPlaying()) {
							startPlayForIndex(mNowIndex, true);
						} else {
							mService.open(mNowIndex, true);
							updateTrackInfo();
						}
					}

					// 리스트 적용
					((PlayerListAdapter) listAdapter).setSongDataList(songList);
					// Brings the service index and the list highlight into line with the shifted
					// position.
					if (moveIndex != playIndex) {
						mService.setIndex(moveIndex);
						((PlayerListAdapter) listAdapter).setPlayingSongIndex(moveIndex);
					}
					listAdapter.notifyDataSetChanged();

					refreshAlbumPagerAdapter();
				}

			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};

	/**
	 * Seeks only when the touch ends, to the last user-made progress. lProgress is set to the bar's
	 * current progress at every touch start.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		int lProgress = 0;

		public void onStopTrackingTouch(SeekBar bar) {
			try {
				mService.seekTo(lProgress);
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		public void onStartTrackingTouch(SeekBar bar) {
			lProgress = bar.getProgress();
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Progress set by code, such as the REFRESH loop, is ignored; only user drags update
			// the target.
			if (!fromuser || mService == null)
				return;
			lProgress = progress;
		}
	};

	/**
	 * Passed to the add-all playlist dialog; both callbacks do nothing.
	 */
	class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener {
		@Override
		public void loadCompleate() {}
		@Override
		public void nowPlayligListAddComplete() {
		}
	}

	// Reloads the liked song ids and updates the star button and the list
	private class TaskLikeReload extends AsyncTask<Void, Void, Void> {
		public TaskLikeReload() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The database read runs off the main thread; the star icon and list are updated
				// in onPostExecute.
				mLikeKeys = new MusicLikeDB().selectDb(MusicPlayerActivityOld.this, 0);
			} catch (Exception e) {
				Logger.error(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The star shows the "on" drawable when the current song id is among the liked
				// ids, otherwise the "off" drawable.
				String songId = mService.getSongId();
				if (mLikeKeys != null && mLikeKeys.contains(songId)) {
					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue, true);
					player_top_star.setImageResource(typedValue.resourceId);
				} else {
					TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue, true);
					player_top_star.setImageResource(typedValue.resourceId);
				}

				// The list adapter receives the same liked ids so its rows can show them.
				if (mLikeKeys != null) {
					((PlayerListAdapter) listAdapter).setLikeKeyList(mLikeKeys);
					listAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
		}
	}

	// Reads the lyrics from the tag of the playing file
	class TaskViewDBLyric extends AsyncTask<Void, Void, LyricEntry> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner is shown while the tag is read; both lyric views stay hidden until the
			// result arrives.
			pg_lyric.setVisibility(View.VISIBLE);
			tv_lyric.setVisibility(View.GONE);
			lv_lyric.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(LyricEntry entry) {
			pg_lyric.setVisibility(View.GONE);
			// Non-empty lyric text is shown as is; an empty one shows the lyrics_no string.
			if (!"".equals(entry.getLyric())) {
				tv_lyric.setText(entry.getLyric());
				tv_lyric.setVisibility(View.VISIBLE);
			} else {
				tv_lyric.setText(getString(R.string.lyrics_no));
				tv_lyric.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected LyricEntry doInBackground(Void... params) {
			LyricEntry entry = new LyricEntry();
			try {
				// Reads the LYRICS field from the playing file's tag. A missing path, an
				// unreadable file or a missing tag leaves the entry at its default.
				String path = mService.getData();
				if (path != null && !"".equals(path)) {
					File mpFile = new File(path);
					AudioFile audioFile = AudioFileIO.read(mpFile);
					Tag tag = audioFile.getTag();
					String lyrics = tag.getFirst(FieldKey.LYRICS);
					entry.setLyric(lyrics);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			return entry;
		}
	}

	/**
	 * Turns selected positions into a comma-separated list of nowplaylist ids for one background
	 * delete: positions ["0","2"] whose ids are 11 and 17 give "11,17". Positions that fail to
	 * resolve are skipped.
	 */
	private void deletePlaylistForSelete(ArrayList<String> idList) {
		String ids = "";
		ArrayList<SongData> songList = myApp.getSongList();
		int cnt = idList.size();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				try {
					if ("".equals(ids)) {
						ids = (songList.get(Integer.parseInt(idList.get(i)))).getNowplaylist_id()
								+ "";
					} else {
						ids = ids + "," + (songList.get(Integer.parseInt(idList.get(i))))
								.getNowplaylist_id();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			final String id = ids;
			new Thread(new Runnable() {
				public void run() {
					Logger.i("demo_user", "ids~~~~~~~~~~~" + id);
					try {
						myApp.deleteNowPlayListDb(id);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}).start();

		}
	}

	/**
	 * Returns the last position j whose entry equals prevIndex, or -1 if there is none: for
	 * ["1","4","7"] and 4 it returns 1.
	 */
	private int getIndexOfCheckList(ArrayList<String> ids, int prevIndex) {
		int returnVal = -1;
		int cnt = ids.size();
		for (int j = 0; j < cnt; j++) {
			if (ids.get(j).equals(prevIndex + "")) {
				returnVal = j;
			}
		}

		return returnVal;
	}

	/**
	 * Clamps to the start: with 5 songs, index 5 gives 0 and index 3 gives 3.
	 */
	private int getIndexOfInputIndexForRemoved(int index) {
		int returnVal = 0;

		if (index >= myApp.getSongList().size()) {
			returnVal = 0;
		} else {
			returnVal = index;
		}

		return returnVal;
	}

}
