/*
 * Lock-screen playback panel that shows the current track's title, artist, album and cover art,
 * and offers play/pause, previous and next buttons that act on the bound service mService. Button
 * taps and the refresh broadcast are all sent through runMessage into the main-thread Handler, so
 * a repeated command that is still waiting in the queue is replaced instead of piling up. The
 * broadcast receiver exists only between onStart and onStop. Calls that change playback run on new
 * threads, while the button icon and mPlayMode are updated at once on the UI thread.
 */
package com.altanex.musicplayer.fragment.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.Utils;

import java.io.File;

public class LockScreenFragment extends BasicFragment implements View.OnClickListener {

	TextView tv_lockscreen_song;
	TextView tv_lockscreen_artist;
	TextView tv_lockscreen_album;
	ImageView iv_lockscreen_album;
	ImageView iv_lockscreen_blur;
	ImageButton ib_lockscreen_play;
	ImageButton ib_lockscreen_prev;
	ImageButton ib_lockscreen_next;

	/**
	 * 0 while the play icon is shown, 1 while the pause icon is shown; nextPlay and prevPlay read
	 * it to decide whether to switch the icon.
	 */
	int mPlayMode = 0;

	// 3: refresh UI, 6: next, 7: previous, 8: play/pause
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Any exception from the service while refreshing is logged here and is not passed
				// on.
				try {
					updateUi();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;
			case 6:
				nextPlay();
				break;
			case 7:
				prevPlay();
				break;
			case 8:
				pausePlay();
				break;
			}
		}
	};

	/**
	 * A broadcast is acted on only when its "callback" extra equals "VIEWUPDATE"; a matching
	 * action with any other extra is ignored.
	 */
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String cmd = intent
					.getStringExtra("callback");
			if ("com.altanex.musicplayer.viewupdate"
					.equals(action)
					&& "VIEWUPDATE"
							.equals(cmd)) {
				runMessage(3);
			} else if ("com.altanex.musicplayer.playbackcomplete"
					.equals(action)
					&& "VIEWUPDATE"
							.equals(cmd)) {
				// Switches the icon to play and records that in mPlayMode.
				ib_lockscreen_play
						.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			} else if ("com.altanex.musicplayer.changebuttonpause"
					.equals(action)
					&& "VIEWUPDATE"
							.equals(cmd)) {
				ib_lockscreen_play
						.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			} else if ("com.altanex.musicplayer.changebuttonplay"
					.equals(action)
					&& "VIEWUPDATE"
							.equals(cmd)) {
				// Only the icon is changed in this branch.
				ib_lockscreen_play
						.setImageResource(R.drawable.ic_action_pause_l);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated against the container but not attached, so the fragment framework
		// can attach it.
		View v = inflater.inflate(R.layout.adapter_lockscreen, container, false);
		tv_lockscreen_song = (TextView) v.findViewById(R.id.tv_lockscreen_song);
		tv_lockscreen_artist = (TextView) v
				.findViewById(R.id.tv_lockscreen_artist);
		tv_lockscreen_album = (TextView) v
				.findViewById(R.id.tv_lockscreen_album);
		iv_lockscreen_album = (ImageView) v
				.findViewById(R.id.iv_lockscreen_album);
		iv_lockscreen_blur = (ImageView) v
				.findViewById(R.id.iv_lockscreen_blur);
		ib_lockscreen_play = (ImageButton) v
				.findViewById(R.id.ib_lockscreen_play);
		ib_lockscreen_prev = (ImageButton) v
				.findViewById(R.id.ib_lockscreen_prev);
		ib_lockscreen_next = (ImageButton) v
				.findViewById(R.id.ib_lockscreen_next);

		ib_lockscreen_play.setOnClickListener(this);
		ib_lockscreen_prev.setOnClickListener(this);
		ib_lockscreen_next.setOnClickListener(this);

		return v;
	}

	@Override
	public void onStart() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.viewupdate");
		commandFilter
				.addAction("com.altanex.musicplayer.playbackcomplete");
		commandFilter
				.addAction("com.altanex.musicplayer.changebuttonpause");
		commandFilter
				.addAction("com.altanex.musicplayer.changebuttonplay");
		// Must stay paired with the unregisterReceiver call in onStop, which removes this same
		// receiver instance.
		getActivity().registerReceiver(uiUpdateReceiver, commandFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// If either drawable is missing or is not a BitmapDrawable, the exception is logged and
		// super.onDestroy still runs.
		try {
			((BitmapDrawable) iv_lockscreen_album.getDrawable()).getBitmap()
					.recycle();
			((BitmapDrawable) iv_lockscreen_blur.getDrawable()).getBitmap()
					.recycle();
		} catch (Exception e) {
			Logger.error(e);
		}
		super.onDestroy();
	}

	@Override
	public void onStartServiceConnection() {
		startPlayback();
	}

	private void startPlayback() {
		// Before the service is connected there is nothing to read, so the icon and text are left
		// unchanged.
		if (mService == null) {
			return;
		}
		try {
			if (mService.isPlaying()) {
				ib_lockscreen_play
						.setImageResource(R.drawable.ic_action_pause_l);
				mPlayMode = 1;
			} else {
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			}
			updateUi();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_lockscreen_play) {
			// Commands go through the Handler so that a second tap arriving before the first is
			// handled replaces it.
			runMessage(8);
		} else if (v.getId() == R.id.ib_lockscreen_next) {
			runMessage(6);
		} else if (v.getId() == R.id.ib_lockscreen_prev) {
			runMessage(7);
		}
	}

	private void nextPlay() {
		// Skipping switches the panel to the pause icon, so the panel shows playing after a skip.
		if (mPlayMode == 0) {
			ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
			mPlayMode = 1;
		}
		// The service call runs off the UI thread; an exception from it is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.next();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void prevPlay() {
		if (mPlayMode == 0) {
			ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
			mPlayMode = 1;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.prev();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void pausePlay() {
		try {
			// isPlaying is read on the UI thread; if it throws, the outer catch logs the error and
			// neither the icon nor mPlayMode changes.
			if (mService.isPlaying()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mService.pause();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();
				ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = 0;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Open the current track first if the player has nothing loaded yet
							if (!mService.isInitialized()) {
								// Shuffle mode 1 opens the track at the shuffle index; any other
								// mode opens the track at the plain index.
								if (mService.getShuffleMode() == 1) {
									mService.open(mService.getIndexShuffle(),
											true);
								} else {
									mService.open(mService.getIndex(), true);
								}
							}
							mService.play();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}).start();
				ib_lockscreen_play
						.setImageResource(R.drawable.ic_action_pause_l);
				mPlayMode = 1;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void updateUi() throws Exception {
		setText();
		// The text is set at once, but the cover art loads asynchronously for the album id read at
		// this moment.
		new TaskImageLoad(mService.getAlbumId()).execute();
	}

	private void setText() throws Exception {
		tv_lockscreen_song.setText(mService.getMusicName());
		tv_lockscreen_artist.setText(mService.getSinger());
		tv_lockscreen_album.setText(mService.getAlbumName());
	}

	/**
	 * Loads the cover synchronously through MusicUtils; if that fails or yields null, it shows the
	 * bundled default art. The blur here uses radius 70.
	 */
	private void imageLoad() throws Exception {
		String albumId = mService.getAlbumId();
		Bitmap albumBitmap = null;

		try {
			albumBitmap = getBitmap(albumId);
		} catch (Exception e) {
			Logger.error(e);
		}

		if (albumBitmap != null) {
			iv_lockscreen_album.setImageBitmap(Utils
					.getRoundedCornerBitmap(albumBitmap));
			iv_lockscreen_blur
					.setImageBitmap(Utils.fastblur(albumBitmap, 70));
		} else {
			Bitmap bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.defalt_album_l);
			iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(bt));
			iv_lockscreen_blur.setImageBitmap(Utils.fastblur(bt, 70));
		}
	}

	private Bitmap getBitmap(String albumId) throws Exception {
		// Long.parseLong throws for a null or non-numeric id, and imageLoad catches that and shows
		// the default art.
		return MusicUtils.getAlbumBitmap(getActivity(),
				Long.parseLong(albumId));
	}

	void runMessage(int what) {
		// The message is obtained before removeMessages runs, but it is not yet queued, so only
		// older pending messages with the same code are dropped. For example, two taps on next
		// before the Handler runs lead to a single next() call.
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	void runMessageDelayedForNextPlay(int what) {
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		// Calling this again within 200 ms cancels the pending message and starts the delay over.
		mHandler.sendMessageDelayed(msg, 200);
	}

	class TaskImageLoad extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * The album id is fixed when the task is created, so a later track change does not affect
		 * a task that is already running.
		 */
		String mAlbumId = "";

		public TaskImageLoad(String tid) {
			mAlbumId = tid;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap albumBitmap = null;
			try {

				// Returns null when the path is null or empty or when decoding throws;
				// onPostExecute then shows the theme's default art.
				String path = MusicUtils.getAlbumPath(getActivity(), mAlbumId);

				if (path != null && !"".equals(path)) {
					albumBitmap = Utils.decodeReduceFile(new File(path),
							350);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			return albumBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				if (result != null) {
					iv_lockscreen_album.setImageBitmap(Utils
							.getRoundedCornerBitmap(result));

					// Blurred background uses a smaller decode of the same art
					try {

						// The path is looked up again and decoded at 200 on the UI thread, giving
						// a separate bitmap for the blur.
						String path = MusicUtils.getAlbumPath(getActivity(),
								mAlbumId);

						if (path != null && !"".equals(path)) {

							Bitmap albumBitmap = Utils.decodeReduceFile(
									new File(path), 200);
							if (albumBitmap != null) {
								iv_lockscreen_blur.setImageBitmap(Utils
										.fastblur(albumBitmap,
												40));
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}

				} else {
					// The theme attributes resolve to drawable resource ids, so the default art
					// follows the current theme.
					TypedValue a = new TypedValue();
					getActivity().getTheme().resolveAttribute(
							R.attr.baseAlbumLargeDrawable, a, true);
					iv_lockscreen_album.setImageBitmap(Utils
							.getRoundedCornerBitmap(BitmapFactory
									.decodeResource(getResources(),
											a.resourceId)));

					TypedValue b = new TypedValue();
					getActivity().getTheme().resolveAttribute(
							R.attr.baseAlbumSmallDrawable, b, true);
					iv_lockscreen_blur.setImageBitmap(Utils.fastblur(BitmapFactory
							.decodeResource(getResources(), b.resourceId), 40));
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
		}

	}

}
