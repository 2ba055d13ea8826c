/*
 * Drives a compact bottom player bar: it shows the title, artist, optional album art and progress
 * of the track held by mService, and turns taps into play/pause, next, previous or opening
 * MusicPlayerActivity. Button taps and broadcasts are turned into numbered mHandler messages, so
 * the UI work runs on the handler's thread in queue order. Broadcasts received between onStart and
 * onStop switch the play icon and mPlayMode, or refresh the text or the progress. While mPlayMode
 * is nonzero and isProgress is true, message 1 reschedules itself every 200 ms to move the
 * progress bar.
 */
package com.altanex.musicplayer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.music.TaskSmallImageLoad;
import com.altanex.musicplayer.utils.Logger;

public class PlayerBottomFragment extends BasicFragment implements View.OnClickListener{

	ProgressBar progressbar;
	RelativeLayout ll_player_area;
	TextView tv_player_area_title,tv_player_area_artist;
	ImageButton pause, next, prev, iv_mini_player_area_list;
	/**
	 * 0 means the play icon is shown and ticks are not rescheduled; 1 means the pause icon is
	 * shown and the tick loop keeps going. Every place that swaps the icon sets this to match.
	 */
	int mPlayMode = 0;
	/**
	 * Copy of the SETTING preference bottom_img, read only in onCreateView; only 1 shows album
	 * art, so a changed setting applies on the next view creation.
	 */
	private int mBottomImg = 0;
	/**
	 * Set in onStart and cleared in onStop. A tick that arrives while this is false neither moves
	 * the bar nor reschedules, so ticking stays stopped until startPlayback runs or message 5 runs
	 * with mPlayMode nonzero.
	 */
	private boolean isProgress = true;
	
	/**
	 * Looked up only when mBottomImg is 1 and null otherwise; imageSmallLoad is reached only under
	 * that same check.
	 */
	ImageView iv_mini_player_album;
	
	// ======================service handler===========================
		   private final Handler mHandler = new Handler() {
		        // Built without a Looper argument, the handler binds to the Looper of the thread
		        // that constructs the fragment, so every case below touches views on that thread.
		        @Override 
		        public void handleMessage(Message msg) {

		            // Codes: 1 is the progress tick, 3 refreshes text and art, 5 reloads duration
		            // and progress, and 8, 6 and 7 are play/pause, next and previous.
		            switch (msg.what) {

		                // Tick: copies the service position into the bar, then progressRefresh
		                // queues the next tick 200 ms later. For example, a position of 45000
		                // against a max of 180000 fills a quarter of the bar.
		                case 1: {
		                	try{
			                	if(isProgress){
				                	progressbar.setProgress( mService.getCurrentPosition() );
				                	progressRefresh();
			                	}
		                	}catch (Exception e) {
		                		Logger.error(e);
							}
		                	break;
		                }
    		            case 8:
    		            	pausePlay();
    		                break;
    		            case 6:
    		            	nextPlay();
    		                break;
    		            case 7:
    		            	prevPlay();
    		                break;
    		            // Unlike the tick, this runs even while isProgress is false, and it
    		            // restarts ticking whenever mPlayMode is nonzero.
    		            case 5:{
    		            	try{
    		            		updateProgress();
    		            		progressRefresh();
    		            	}catch (Exception e) {
    		            		Logger.error(e);
    						}
    		            	break;
    		            }
    		            case 3:{
    		            	try {
    		            		updateUi();
    		            	} catch (Exception e) {
    		            		Logger.error(e);
    		            	}
    		            	break;
    		            }
		            }
		        }
		   };

		// ==============BroadCast==========================
		private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Each action below is handled only when this extra equals VIEWUPDATE; intents
				// with the same action but another callback value are ignored.
				String cmd = intent.getStringExtra("callback");
				if ("com.altanex.musicplayer.viewupdate".equals(action) && 
						"VIEWUPDATE".equals(cmd)) {
					runMessage(3);

				} else if ("com.altanex.musicplayer.playbackcomplete".equals(action) && "VIEWUPDATE"
						.equals(cmd)) {
					Logger.d("treejsh", "PLAYBACK_COMPLETE_ACTION");
					// The icon and mPlayMode both change here; the tick loop keys off mPlayMode.
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable,
							typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = 0;
				} else if ("com.altanex.musicplayer.changebuttonpause".equals(action)
						&& "VIEWUPDATE".equals(cmd)) {
					// Same icon and mode change as for playback completion.
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable,
							typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = 0;
				} else if ("com.altanex.musicplayer.changebuttonplay".equals(action)
						&& "VIEWUPDATE".equals(cmd)) {
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.pauseButtonDrawable,
							typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					// Playing now: the progressupdate that follows starts the tick loop.
					mPlayMode = 1;
				} else if ("com.altanex.musicplayer.progressupdate".equals(action)
						&& "VIEWUPDATE".equals(cmd)) {
					runMessage(5);
				} 
			}
		};

	// ===========================UI===========================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are cached in fields here, so every handler case assumes onCreateView has already
		// run.
		View v = inflater.inflate(R.layout.bottom_player_area, container, false);
		
		progressbar = (ProgressBar) v.findViewById(R.id.pb_player_bottom);
		progressbar.setProgress(0);
		
		ll_player_area=(RelativeLayout)v.findViewById(R.id.ll_player_area);
		pause=(ImageButton)v.findViewById(R.id.iv_mini_player_area_play);
		next=(ImageButton)v.findViewById(R.id.iv_mini_player_area_next);
		prev=(ImageButton)v.findViewById(R.id.iv_mini_player_area_prev);
		iv_mini_player_area_list=(ImageButton)v.findViewById(R.id.iv_mini_player_area_list);
		
		tv_player_area_title=(TextView)v.findViewById(R.id.tv_player_area_title);
		tv_player_area_artist=(TextView)v.findViewById(R.id.tv_player_area_artist);
		
		// A TextView only scrolls a marquee-ellipsized title while it is selected.
		tv_player_area_title.setSelected(true);
		
		ll_player_area.setOnClickListener(this);
		pause.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		iv_mini_player_area_list.setOnClickListener(this);
		
		SharedPreferences prefs = getActivity().getSharedPreferences("SETTING",
				Activity.MODE_PRIVATE);

		mBottomImg = prefs.getInt("bottom_img", 0);
		
		if (mBottomImg == 1) {
			iv_mini_player_album=(ImageView)v.findViewById(R.id.iv_mini_player_album);
			iv_mini_player_album.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	/**
	 * Last duration read from the service, which is also applied as the progress bar max.
	 */
	private int mDuration;
	
	@Override
	public void onStart() {
		isProgress = true;
		// The receiver is registered here and unregistered in onStop, so broadcasts only reach the
		// views while the fragment is started.
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.viewupdate");
		commandFilter.addAction("com.altanex.musicplayer.playbackcomplete");
		commandFilter.addAction("com.altanex.musicplayer.changebuttonpause");
		commandFilter.addAction("com.altanex.musicplayer.changebuttonplay");
		commandFilter.addAction("com.altanex.musicplayer.progressupdate");
		getActivity().registerReceiver(uiUpdateReceiver, commandFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops the tick loop at its next tick; the receiver no longer delivers messages 3 or 5.
		isProgress = false;
		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
				
		// Play, next and previous go through runMessage, so a repeated tap before the handler runs
		// replaces the queued message.
		if(v.getId() == R.id.iv_mini_player_area_play){
			runMessage(8);
		}else if(v.getId() == R.id.iv_mini_player_area_next){
			runMessage(6);
		}else if(v.getId() == R.id.iv_mini_player_area_prev){
			runMessage(7);
		}else if (v.getId() == R.id.ll_player_area) {
			
			// Tapping the bar opens the full player with PLAYER_UITYPE 0, and the list button
			// opens it with 1; both pass PLAYER_START 1 and slide the screen in from the bottom.
			Intent intent = new Intent(getActivity(),
					MusicPlayerActivity.class);
			intent.putExtra("PLAYER_UITYPE",
					0);
			intent.putExtra("PLAYER_START", 1); 

			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.anim_activity_stay);
			
		} else if (v.getId() == R.id.iv_mini_player_area_list) {
			Intent intent = new Intent(getActivity(),
					MusicPlayerActivity.class);
			intent.putExtra("PLAYER_UITYPE",
					1);
			intent.putExtra("PLAYER_START", 1); 

			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.anim_activity_stay);

		}
	}
	
	@Override
	public void onStartServiceConnection() {
		startPlayback();
	}
	
	private void updateUi() throws Exception {
		setText();
		if (mBottomImg == 1) {
			imageSmallLoad();
		}
		
	}
	private void setText() throws Exception {
		tv_player_area_title.setText(mService.getMusicName());
		tv_player_area_artist.setText(mService.getSinger());
	}
	
	private void imageSmallLoad() throws Exception {
		if (mService.getAlbumId() !=null && !"".equals(mService.getAlbumId())) {
			new TaskSmallImageLoad(getActivity(), mService.getAlbumId(),
					iv_mini_player_album).execute();
		}
	}
	
	/**
	 * Syncs the icon and mPlayMode with the service's real state, loads the text and progress,
	 * then starts ticking after 100 ms when playing. Does nothing while mService is null.
	 */
	private void startPlayback() {
		if (mService != null) {
			try {
				if (mService.isPlaying()) {	
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.pauseButtonDrawable, typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = 1;
				} else { 		
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable, typedValue, true);
					pause.setImageResource(typedValue.resourceId);
					mPlayMode = 0;
				}
				updateTrackInfo();
			} catch (Exception e) {
				Logger.error(e);
			}

			if (mPlayMode != 0) {
				// The message is obtained before removeMessages, which only clears queued
				// messages, so exactly one tick stays pending.
				Message msg = mHandler.obtainMessage(1);
				mHandler.removeMessages(1);
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
	}

	private void updateTrackInfo() throws Exception {	
		Logger.i("frzmind","updateTrackInfo !!!!");
		updateUi();
		updateProgress();
	}

	private void progressRefresh() {

		if (mPlayMode != 0) {
			Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 200); //0.2s refresh
		}
	}

	/**
	 * Position is written here only while paused; while playing, the tick loop writes it.
	 */
	private void updateProgress() throws Exception {
		if (mService != null) {
			Logger.i("frzmind","updateProgress !!!!");
			mDuration = mService.getDuration();		
			progressbar.setMax( mDuration );
			if (!mService.isPlaying()) {
				Logger.i("frzmind","updateProgress isPlaying !!!!");
				int position = mService.getCurrentPosition();			
				progressbar.setProgress(position);
				
			}
		}
	}
	
	private void nextPlay() {
		// The icon flips to pause at once when coming from the paused state. No tick is scheduled
		// here, and next runs on a new thread, so the handler does not wait for it; a failure is
		// only logged and the icon stays as set.
		if (mPlayMode == 0) {
			TypedValue typedValue = new TypedValue();
			getActivity().getTheme()
					.resolveAttribute(R.attr.pauseButtonDrawable, typedValue, true);
			pause.setImageResource(typedValue.resourceId);
			mPlayMode = 1;
		}
		
		new Thread(new Runnable() {
			public void run() {
				try {
					mService.next();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
		
	}

	/**
	 * Mirrors nextPlay, but calls mService.prev.
	 */
	private void prevPlay() {
		if (mPlayMode == 0) {
			TypedValue typedValue = new TypedValue();
			getActivity().getTheme()
					.resolveAttribute(R.attr.pauseButtonDrawable, typedValue, true);
			pause.setImageResource(typedValue.resourceId);
			mPlayMode = 1;
		}
		
		new Thread(new Runnable() {
			public void run() {		
				try {
					mService.prev();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Chooses a branch from isPlaying at the moment the message is handled, then updates the icon
	 * and mPlayMode at once, without waiting for the background call to finish.
	 */
	private void pausePlay() {
		try {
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
				TypedValue typedValue = new TypedValue();
				getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = 0;
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							// If nothing is loaded, the track at the shuffled or plain index is
							// opened before play is called.
							if (!mService.isInitialized()) {
								// shuffle mode 1 plays from the shuffled index
								if (mService.getShuffleMode() == 1) {
									mService.open(mService.getIndexShuffle(), true);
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
				TypedValue typedValue = new TypedValue();
				getActivity().getTheme().resolveAttribute(R.attr.pauseButtonDrawable, typedValue, true);
				pause.setImageResource(typedValue.resourceId);
				mPlayMode = 1;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Removing pending messages with the same code first keeps at most one queued per code; two
	 * quick taps on next before the handler runs give a single nextPlay.
	 */
	void runMessage(int action){
		Message msg = mHandler.obtainMessage(action);
		mHandler.removeMessages(action);
		mHandler.sendMessage(msg);
	}
	
}
