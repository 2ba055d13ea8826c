/*
 * Player screen that binds to the playback service, shows its state in an album pager, a seek bar,
 * a volume bar, title texts and a reorderable queue list, and sends user actions back to the
 * service. Service calls that may block run on short-lived threads. UI changes go through mHandler
 * messages, and many of those are coalesced by removing any pending copy before sending. Service
 * broadcasts reach uiUpdateReceiver between onStart and onStop and are turned into handler
 * messages or direct icon updates. The current position is kept locally in mNowIndex, which
 * indexes the shuffle list when mShuffleMode is 1 and the plain song list otherwise, so every path
 * that changes the mode or the list must re-sync it with the service.
 */
package com.altanex.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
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
import com.altanex.musicplayer.audiofx.EqualizerActivity;
import com.altanex.musicplayer.common.UIConstants;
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
 * The activity handles its own clicks, queue row taps and popup menu selections, so onClick,
 * onItemClick and onItemSelected each dispatch on a view id, a list position or a menu item id.
 */
public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionItemCont, PopupMenu.OnItemSelectedListener  {
	
	/**
	 * The pager's current item follows mNowIndex. Its adapter is recreated whenever the backing
	 * list switches between the plain and shuffle lists.
	 */
	ViewPager mPager;
	PlayerPagerAdapter mPlayerPagerAdapter;
	ImageView iv_player_album;
	ImageView iv_player_blur;
	
	LinearLayout ll_player_seekbar;
	
	ImageButton pause;
	ImageButton prev;
	ImageButton next;	
	
	ImageButton repeat;
	ImageButton shuffle;
	
	TextView tv_player_currtime;
	TextView tv_player_totaltime;
	TextView tv_player_musicname_middle;	
	TextView tv_player_albumname_middle;	
	TextView tv_player_artist_middle;	
	
	/**
	 * mSeekBar tracks the playback position, and its max is set to the track duration.
	 * mVolumSeekBar shares the same area with the transport buttons and is shown only in
	 * SEEKBAR_SEEK mode.
	 */
	SeekBar mSeekBar;
	SeekBar mVolumSeekBar;
	ImageButton mVolumImageButton;

	//	lyric start
	RelativeLayout rl_lyric;
	/**
	 * Lyric overlay: tapping the album art opens it, and tapping rl_lyric_event or any lyric row
	 * closes it. pg_lyric is shown while the file's tags are read.
	 */
	RelativeLayout rl_lyric_event;
	TextView tv_lyric;
	ListView lv_lyric;	
	ProgressBar pg_lyric;
	ScrollView sv_lyric;
	private LyricAdapter adapter;
	//	lyric end
	
	//	Music Queue start
	ListView lv_player_list;
	/**
	 * Assigned a PlayerListAdapter in setInitListAdapter and cast by other methods to the adapter
	 * type they need. It stays null until the service first connects, and those casts then fail
	 * into the surrounding catch blocks.
	 */
	BaseAdapter listAdapter;
	RelativeLayout rl_player_list_footer;
	//	Music Queue end	
	
	ImageButton ib_actionbar_overflow;
	ImageButton player_top_list;
	ImageButton player_top_eq;
	ImageButton player_top_star;
	Button ib_player_list_selected_alldel;
	Button ib_player_list_selected_add;
	
	/**
	 * Repeat mode copied from the service. The values 0, 1 and 2 choose the icon in updateModeUi,
	 * and changeRepeat cycles 0 to 2 to 1 and back to 0.
	 */
	private int mRepeatMode = 2;
	/**
	 * 1 means shuffle: mNowIndex then refers to myApp's shuffle list and the pager shows that
	 * list. 0 means the plain song list.
	 */
	private int mShuffleMode = 0;
	private int mDuration;	
	/**
	 * Position of the current song in the list the pager shows. Next, prev and swipes change it
	 * before the service is told, so for up to 300 ms it can run ahead of the service's own index.
	 */
	protected int mNowIndex = 0;
	/**
	 * Set when the queue is reordered or shortened on this screen. onPause then asks myApp to
	 * persist the new order once and clears the flag.
	 */
	public boolean isRefreshPlaylistOrder = false;
	RelativeLayout rl_player_album_area;	
	LinearLayout rl_player_album_name_area;
	LinearLayout ll_action_back = null;	
	TextView tv_action_back_title;	
	
	AudioManager audioManager = null;
	/**
	 * SEEKBAR_PLAY shows the transport buttons and SEEKBAR_SEEK swaps them for the volume bar. A
	 * delayed SEEKBAR_CONTROL message returns it to SEEKBAR_PLAY.
	 */
	int mSeekbarMode = 0;	
	
	String mKidForLyric = "";
	boolean isSyncLyric = false;
    private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();    
	/**
	 * Song id whose lyrics were last read, so refreshLyric does not reload the overlay for the
	 * same song.
	 */
	private String mSongIdForLyric = "";
	
	ImageButton postFacebook;
	Intent facebookIntent;
	
	
	protected MyApplication myApp;

			
	IMusicPlayer mService;
	private ServiceUtil.ServiceToken mToken;
	public static final String MUSIC_PLAYBACK_VIEWER = "com.altanex.musicplayer.PLAYBACK_VIEWER";
	/**
	 * Handler message codes. Each value is distinct, which mHandler's switch depends on.
	 */
	public static final int REFRESH = 1;
	public static final int QUIT = 2;
	public static final int CHANGEVIEW = 3;
	public static final int CHANGEVIEW_NOTSONGINFO = 4;
	public static final int CHANGEPROGRESS = 5;
	public static final int NEXT = 6;
	public static final int PREV = 7;
	public static final int PLAY = 8;
	public static final int PLAY_NEXT_CLICK = 10;
	public static final int CHANGEVIEW_BLUR = 13;	
	public static final int FILE_DELETE = 14;	
	private static final int SEEKBAR_CONTROL = 12;		
	/**
	 * Values of mPlayMode. PLAYMODE_PLAY keeps the REFRESH loop in progressRefresh rescheduling
	 * itself.
	 */
	public static final int PLAYMODE_PAUSE = 0;
	public static final int PLAYMODE_PLAY = 1;
	/**
	 * Values of mSeekbarMode.
	 */
	public static final int SEEKBAR_PLAY = 0;	
	public static final int SEEKBAR_SEEK = 1;	
	
	/**
	 * Records which icon the play button shows. It is updated by the receiver's play and pause
	 * broadcasts, by startBackgroundSet and by setPauseButtonImage, and nextPlay and prevPlay read
	 * it.
	 */
	int mPlayMode = PLAYMODE_PAUSE;
	Bitmap mAlbumLargeBitmap = null;
	Bitmap mAlbumLargeBitmapBlur = null;
	Bitmap mAlbumLargeBitmapRound = null;	
	boolean isExistBlurFile = false;
	boolean isExistImgFile = false;

	String shortURL = "";
	/**
	 * Set by onActivityResult after a successful tag edit. It is consumed in the next
	 * onServiceConnected, which makes the service reload its list before the screen reads any
	 * state.
	 */
	boolean isTagUpdate = false;
	/**
	 * Liked song ids loaded by TaskLikeReload and read by the star button and the queue adapter.
	 * It is null until the first load finishes.
	 */
	ArrayList<String> mLikeKeys;
	ArrayList<String> mSongIdOrder = new ArrayList<String>();	
	/**
	 * mIsListMode means the queue list replaces the album pager, and mIsListCheckMode means the
	 * rows show check boxes. isViewListFirst stops the PLAYER_UITYPE list launch from repeating on
	 * every reconnect, and mIsEqHidden keeps the EQ button hidden when list mode ends.
	 */
	boolean mIsListMode = false;
	boolean mIsListCheckMode = false;
	boolean isViewListFirst = false;
	boolean mIsEqHidden = false;
	private OnMusicPlayListener onMusicPlayListener = null;	

	/**
	 * Tells user swipes apart from setCurrentItem calls. pageScrollState keeps only DRAGGING or
	 * IDLE and ignores SETTLING, so a fling still reads DRAGGING when onPageSelected fires. A
	 * smooth programmatic move starts from IDLE and passes only through SETTLING, so it never
	 * starts playback.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		int pageScrollState;
		@Override
		public void onPageSelected(int position) {
			//	only pages reached by a user drag start playback
			if(pageScrollState == ViewPager.SCROLL_STATE_DRAGGING)
				changeNextUIForPager(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE){
				pageScrollState = state;
			}
		}
	};
	
	private boolean isProgress = true;
	
    /**
     * Runs on the main thread. Broadcasts, button taps and timers all apply their UI changes here.
     * Most branches catch and log, so a null mService or a missing adapter only writes to the log.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case REFRESH:             	 
                	try{
                		// Each REFRESH updates the bar, and progressRefresh schedules the next one
                		// 200 ms later while mPlayMode is not paused. onStop removes pending
                		// REFRESH messages and clears isProgress, which ends the loop.
                		if(isProgress){
		                    final int position = mService.getCurrentPosition();	
		                    mSeekBar.setProgress(position);
		                    tv_player_currtime.setText(Utils.stringForTime(position));
		                    progressRefresh();
                		}
                	}catch(Exception ex){
                		Logger.error(ex);
                	}
                    break;
                case QUIT:
                	// Sent from onStart when binding fails. The screen cannot work without the
                	// service, so it shows a message and closes.
                	Toast.makeText(MusicPlayerActivity.this, "service failed..", Toast.LENGTH_LONG).show();
                	finish();
                	break;
                case CHANGEVIEW:
                	// The song changed in the service: re-read the index, redraw texts, art, pager
                	// and list highlight, then reload the lyrics if the overlay is open.
                	changeView();
                	refreshLyric();
                    break;            
	            case CHANGEVIEW_NOTSONGINFO:
	            	try{
	                	// Titles and art are not redrawn in this case. Only the bar is reset and
	                	// the queue highlight moved.
	                	mSeekBar.setProgress(0);
	            		changeIndexListAdapter();
	            	}catch(Exception ex){
	            		Logger.error(ex);
	            	}
	            	break;
                case CHANGEPROGRESS:
                	try{
	                	// Progress broadcast: refresh the duration, restart the REFRESH loop and
	                	// reload the liked ids so the star matches the song now playing.
	                	updateProgress();
	                    progressRefresh();
	                    new TaskLikeReload().execute();
                	}catch(Exception ex){
                		Logger.error(ex);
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
                // By the time this arrives, next, prev or a swipe has already moved mNowIndex and
                // the UI. runMessageDelayedForNextPlay drops earlier copies, so several taps
                // within 300 ms start playback only once, at the last chosen index.
                case PLAY_NEXT_CLICK:
                	startPlayForIndex(mNowIndex, false);
                	break;  
                case SEEKBAR_CONTROL:
                	// Auto-hide of the volume bar scheduled by runMessageSeekbarDelayed. If the
                	// user already switched back to the buttons, nothing changes.
                	if(mSeekbarMode == SEEKBAR_SEEK){
        				mSeekbarMode = SEEKBAR_PLAY;
                    	pause.setVisibility(View.VISIBLE);
                    	prev.setVisibility(View.VISIBLE);
                    	next.setVisibility(View.VISIBLE);
        				mVolumSeekBar.setVisibility(View.GONE);
                	}
                	break;
                case CHANGEVIEW_BLUR:
					try{
						updateBlurImage();
						refreshLyric();
					}catch(Exception ex){
						Logger.error(ex);
					}
                	break;
                case FILE_DELETE:
                	try{
	                	// The deleted file was the song at the service's index, so that entry is
	                	// removed from the queue. The app-level flag then marks tags for refresh.
	                	removeListForIndex(mService.getIndex());
						myApp.setTagUpdate(true);
                	}catch(Exception ex){
                		Logger.error(ex);
                	}
                	break;
            }
        }
    };	
    
    static final int TAG_UPDATE = 1;
	
	/**
	 * An action is acted on only when its callback extra is VIEWUPDATE. The three play and pause
	 * button actions set the icon and mPlayMode directly. The others become coalesced handler
	 * messages.
	 */
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {			
			final String action = intent.getAction();
			final String cmd = intent.getStringExtra("callback");
			if ( "com.altanex.musicplayer.viewupdate".equals(action) && "VIEWUPDATE".equals(cmd)){				
				runMessage(CHANGEVIEW);				
			}else if ( "com.altanex.musicplayer.viewupdateblur".equals(action) && "VIEWUPDATE".equals(cmd)){				
				runMessage(CHANGEVIEW_BLUR);
			}else if ( "com.altanex.musicplayer.notsonginfoviewupdate".equals(action) && "VIEWUPDATE".equals(cmd)){
				runMessage(CHANGEVIEW_NOTSONGINFO);
			}else if ( "com.altanex.musicplayer.progressupdate".equals(action) && "VIEWUPDATE".equals(cmd)){
				runMessage(CHANGEPROGRESS);
			}else if ( "com.altanex.musicplayer.playbackcomplete".equals(action) && "VIEWUPDATE".equals(cmd)){
				// Playback finished: show the play icon. Setting PLAYMODE_PAUSE also stops
				// progressRefresh from scheduling further REFRESH messages.
				pause.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = PLAYMODE_PAUSE;				
			} else if ( "com.altanex.musicplayer.changebuttonpause".equals(action) && "VIEWUPDATE".equals(cmd)){
				pause.setImageResource(R.drawable.ic_action_play_l);
				mPlayMode = PLAYMODE_PAUSE;  
			} else if ( "com.altanex.musicplayer.changebuttonplay".equals(action) && "VIEWUPDATE".equals(cmd)){
				pause.setImageResource(R.drawable.ic_action_pause_l);
		    	mPlayMode = PLAYMODE_PLAY;	 
			} 
		}
	};	
	
	/**
	 * Runs on every bind made in onStart, so all service-dependent setup is repeated each time the
	 * screen is started again.
	 */
	ServiceConnection srvConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}

		public void onServiceConnected(ComponentName className, IBinder obj) {
			// Before this, mService is null and every handler branch that uses it only logs.
			mService = IMusicPlayer.Stub.asInterface(obj);
            try {
                // The tag editor returned changed tags, so the service rebuilds its list and
                // current song data before the screen reads any state from it.
                if (isTagUpdate) {
                    isTagUpdate = false;
                    mService.initListItem();
                    // The rebuilt list put the playing song first in a new shuffle order.
                    if (mService.getShuffleMode() == 1) {
                        mService.setIndexShuffle(0);
                    }
                    mService.changeSongData();
                }
            } catch (Exception e) {
            }
			// The modes are copied first because both mNowIndex and the pager list depend on
			// mShuffleMode.
			try {
				mRepeatMode = mService.getRepeatMode();
				mShuffleMode = mService.getShuffleMode();
				if(mShuffleMode == 0)
					mNowIndex = mService.getIndex();
				else
					mNowIndex = mService.getIndexShuffle();
			} catch (Exception e) {
				Logger.error(e);
			}
			// Order matters. startBackgroundSet sets icons and starts REFRESH.
			// setAlbumPagerAdapter positions the pager at mNowIndex. The list adapter must exist
			// before changeIndexListAdapter and TaskLikeReload touch it.
			startBackgroundSet();
			setAlbumPagerAdapter();
			setInitListAdapter();
			changeIndexListAdapter();
			
            new TaskLikeReload().execute();
			// PLAYER_UITYPE 1 opens the queue list first. isViewListFirst limits this to the first
			// connection, because onStart binds again after every stop.
			int uiType = getIntent().getIntExtra("PLAYER_UITYPE", 0);
			
			if(uiType == 1 && isViewListFirst == false){
				isViewListFirst = true;
				viewListMode();
			}
			
			try{
				// The EQ button is hidden when the service has no initialized player or the eq_use
				// setting is 1. mIsEqHidden keeps it hidden when list mode ends.
				if(mService.isInitialized() == false){
					player_top_eq.setVisibility(View.GONE);
					mIsEqHidden = true;
				}
			    SharedPreferences mSettingPref = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
		        int eqUse = mSettingPref.getInt("eq_use", 0);
		        if(eqUse == 1){
		        	player_top_eq.setVisibility(View.GONE);
		        	mIsEqHidden = true;
		        }
			}catch(Exception ex){
				Logger.error(ex);
			}
		}	
	};
	
	/**
	 * Moves the dragged song within myApp's list and keeps the service index on the same song.
	 * Example with the playing index at 3: a drag from 1 to 5 shifts it down, so moveIndex is 2. A
	 * drag from 5 to 1 shifts it up, so moveIndex is 4. Dragging the playing song itself makes
	 * moveIndex the target position.
	 */
	private DragSortListView.DropListener onDrop =
	    new DragSortListView.DropListener() {
	        @Override
	        public void drop(int from, int to) {
	        	// Dropping in place changes nothing and does not mark the order for saving.
	        	if (from != to) {
	        		try{
		        		isRefreshPlaylistOrder = true;
		            	ArrayList<SongData> songList = myApp.getSongList();
		                SongData item = songList.remove(from);
		                songList.add(to, item);
		                
		                int playIndex = mService.getIndex();
		                int moveIndex = mService.getIndex();
		                if( from < playIndex	){
		                	if(to >= playIndex)
		                		moveIndex = moveIndex -1;
		                }else if(from > playIndex){
		                	if(to <= playIndex)
		                		moveIndex = moveIndex + 1;
		                }else if(from == playIndex){
		                	moveIndex = to;
		                }
		                // The service index and the adapter highlight are changed only when the
		                // playing song actually moved.
		                if(moveIndex != playIndex){
		                	mService.setIndex(moveIndex);		                	
		                    ((PlayerListAdapter)listAdapter).setPlayingSongIndex(moveIndex);
		                }
		                myApp.setSongList(songList);            
		                mNowIndex = moveIndex;
		                // In shuffle mode the shuffle order is rebuilt from the playing song's new
		                // plain index, which also recreates the pager.
		                if(mShuffleMode == 1)
		                	makeShuffleSongList();
		                listAdapter.notifyDataSetChanged();
	        		}catch(Exception ex){
	        			Logger.error(ex);
	        		}
	        	}
	        }
        };
        
    /**
     * Swipe-to-remove in the queue list goes through the same path as a file deletion.
     */
    private DragSortListView.RemoveListener onRemove = 
        new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
            	removeListForIndex(which);
            }
        };
        
        /**
         * Removes the entry at which from the in-memory list and the now-playing DB. It then
         * adjusts the service index so it still points at the same song, or moves playback on when
         * the playing song itself was removed.
         */
        private void removeListForIndex(final int which){
        	try{
        		ArrayList<SongData> songList = myApp.getSongList();
        		// Removing the only remaining song clears the whole queue and broadcasts noticlose
        		// instead of adjusting any index.
        		if(songList.size() == 1){
        			doAllDeletePlayList();
        			notifyBroadcast("com.altanex.musicplayer.musicservicecommand.noticlose");
        		}else{
	        		isRefreshPlaylistOrder = true;
	        		
	        		SongData removeData = songList.get(which);			        		
	        		// The DB row id is read before the list entry is removed. The DB delete then
	        		// runs on its own thread and does not hold up the UI update.
	        		final int removeId = removeData.getNowplaylist_id();			        		
	                new Thread(new Runnable() {
	                    public void run() {
							try {
								myApp.deleteNowPlayListDb(""+removeId);
							} catch (Exception e) {
								Logger.error(e);
							}
	                    }
	                }).start();
	        		
	        		songList.remove(which);
	        		myApp.setSongList(songList);
	                
	                int playIndex = mService.getIndex();
	                int moveIndex = mService.getIndex();
	                // Example with 5 songs playing index 3: removing index 1 gives moveIndex 2.
	                // Removing the playing song at index 4 leaves 4 songs, and because 4 > 3
	                // moveIndex wraps to 0.
	                if( which < playIndex	){
	                	moveIndex = moveIndex - 1;
	                }
	                if(which == playIndex && which > songList.size() -1){
	                	moveIndex = 0;
	                }
	                mNowIndex = moveIndex;
	                // In shuffle mode the service builds a new shuffle order from the adjusted
	                // plain index, and the screen then works at shuffle position 0.
	                if(mShuffleMode == 1){
	                	mService.setIndex(mNowIndex);
		                mService.makeShuffleAtService(mNowIndex);
		                mNowIndex = 0;
		                mService.setIndexShuffle(mNowIndex);
	                }
	                // When the removed song was playing, the song that now sits at the same index
	                // takes over. It is started if playback was running. Otherwise it is only
	                // opened and its details drawn.
	                if(which == playIndex){
	                	if(mService.isPlaying()){
	                		startPlayForIndex(mNowIndex, true);
	                	}else{
		                    mService.open(mNowIndex, true);		                    
	                        updateTrackInfo();		                    
	                	}
	                }
	                
	                ((PlayerListAdapter)listAdapter).setSongDataList(songList);	                 
	                // As in onDrop, the service index and the highlight change only if the index
	                // actually shifted.
	                if(moveIndex != playIndex){
	                	mService.setIndex(moveIndex);
	                    ((PlayerListAdapter)listAdapter).setPlayingSongIndex(moveIndex);
	                }
	                listAdapter.notifyDataSetChanged();
	                refreshAlbumPagerAdapter();
        		}
        	}catch(Exception ex){
        		Logger.error(ex);
        	}
        }
        
        /**
         * Sends an action-only broadcast with no extras.
         */
        public void notifyBroadcast(final String what) {
            Logger.i("TAG", "notifyChange :::::::::::::::::::::::::::::: 1 : " + what);
            final Intent i = new Intent(what);       
            sendBroadcast(i);            
        }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The theme has to be set before setContentView so the inflated views pick it up.
        if(MyApplication.MY_THEME == 1){
	        setTheme(R.style.appTheme_Light);
	    }
        // Volume keys control the music stream while this screen is in front. Service-dependent
        // setup waits for onServiceConnected.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.audio_player);
        myApp = (MyApplication)getApplicationContext();
        createViews();  
        
	    // The analytics screen name depends on whether the screen was opened on the queue list.
	    int uiType = getIntent().getIntExtra("PLAYER_UITYPE", 0);
	    if(uiType == 1){
	    	new GoogleAnalyticsUtil(this).send("Player_list");
	    }else{
	    	new GoogleAnalyticsUtil(this).send("Player");
	    }

    }
        
    @Override
    protected void onStart() {
		// isProgress is re-enabled because onStop cleared it. Binding is asynchronous, so the
		// service's state is read later, in srvConn.
		isProgress = true;
		mToken = ServiceUtil.bindToService(this, srvConn);
		// A null token means binding failed, and QUIT shows a message and finishes.
		if (mToken == null) {
			mHandler.sendEmptyMessage(QUIT);
		}
		// The receiver is registered here and unregistered in onStop, so broadcasts only update a
		// started screen.
		final IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.viewupdate");		
		commandFilter.addAction("com.altanex.musicplayer.viewupdateblur");
		commandFilter.addAction("com.altanex.musicplayer.notsonginfoviewupdate");
		commandFilter.addAction("com.altanex.musicplayer.progressupdate");
		commandFilter.addAction("com.altanex.musicplayer.playbackcomplete");
		commandFilter.addAction("com.altanex.musicplayer.palybacknetworkout");
		commandFilter.addAction("com.altanex.musicplayer.changebuttonpause");
		commandFilter.addAction("com.altanex.musicplayer.changebuttonplay");
		registerReceiver(uiUpdateReceiver, commandFilter);
        super.onStart();
        
		EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
    	// The progress loop is stopped before the service reference is dropped, because REFRESH
    	// calls mService directly.
    	mHandler.removeMessages(REFRESH);  
        unregisterReceiver(uiUpdateReceiver);
		isProgress = false;
        ServiceUtil.unbindFromService(mToken);
        mService = null;
        super.onStop();
        
		EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        // A reorder or removal made on this screen is persisted once, when the screen leaves the
        // foreground.
        if (isRefreshPlaylistOrder) {
        	isRefreshPlaylistOrder = false;
        	myApp.refreshPlaylistOrder();
        }
    }
    
	@Override
	protected void onDestroy() {
		// Bitmap references are dropped and the list adapter is released. If the service never
		// connected the adapter is still null, and the failed cast is only logged.
		mAlbumLargeBitmap = null;
		mAlbumLargeBitmapBlur = null;
		mAlbumLargeBitmapRound = null;
		try {
			((PlayerListAdapter) listAdapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}
		super.onDestroy();
	}
	
	public void finish(){
		super.finish();
		try{
			// The slide-out animation is used only when the caller set PLAYER_START to 1.
			// overridePendingTransition has to come right after finish to take effect.
			if(getIntent().getIntExtra("PLAYER_START", 0) == 1){
				overridePendingTransition(0, R.anim.slide_out_to_bottom);				    		
			}
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
    
    /**
     * Looks up and wires the views that do not need the service. The list adapter and pager
     * adapter are attached later, in onServiceConnected.
     */
    private void createViews(){
    	mPager = (ViewPager)findViewById(R.id.player_pager);	
    	iv_player_blur = (ImageView)findViewById(R.id.iv_player_blur);
    	ll_action_back = (LinearLayout) findViewById(R.id.ll_action_back); 
		tv_action_back_title = (TextView) findViewById(R.id.tv_action_back_title);    	
    	rl_player_album_name_area = (LinearLayout)findViewById(R.id.rl_player_album_name_area);
    	ll_player_seekbar= (LinearLayout)findViewById(R.id.ll_player_seekbar);        
    	
    	pause = (ImageButton)findViewById(R.id.ib_pause);
    	prev = (ImageButton)findViewById(R.id.ib_prev);
    	next = (ImageButton)findViewById(R.id.ib_next);       
    	
    	repeat = (ImageButton)findViewById(R.id.ib_repeat);
    	shuffle = (ImageButton)findViewById(R.id.ib_shuffle);        	
    	
    	
    	tv_player_currtime = (TextView)findViewById(R.id.tv_player_currtime);
    	tv_player_totaltime = (TextView)findViewById(R.id.tv_player_totaltime);
    	tv_player_albumname_middle = (TextView)findViewById(R.id.tv_player_albumname_middle);
    	tv_player_musicname_middle = (TextView)findViewById(R.id.tv_player_musicname_middle);
    	tv_player_artist_middle = (TextView)findViewById(R.id.tv_player_artist_middle);
    	// Selecting the three title texts is what lets TextViews set up for marquee scroll text
    	// that is too long.
    	tv_player_albumname_middle.setSelected(true);
    	tv_player_musicname_middle.setSelected(true);
    	tv_player_artist_middle.setSelected(true);
        mSeekBar = (SeekBar)findViewById(android.R.id.progress);
        mSeekBar.setProgress(0);
    	
        mVolumSeekBar = (SeekBar) findViewById(R.id.seekbar_volum);
    	mVolumImageButton = (ImageButton)findViewById(R.id.ib_volum);
    	
    	//	lyric
    	rl_lyric = (RelativeLayout)findViewById(R.id.relative_music_lyric);
    	pg_lyric = (ProgressBar)findViewById(R.id.progress_music_lyric);
    	sv_lyric = (ScrollView)findViewById(R.id.scroll_music_lyric);
    	rl_lyric_event = (RelativeLayout)findViewById(R.id.relative_music_lyric_event);
    	tv_lyric = (TextView)findViewById(R.id.text_music_lyric);
    	lv_lyric = (ListView)findViewById(R.id.list_music_lyric);
    	setLyricLayout();
    	
    	//	Queue Music List
    	lv_player_list = (DragSortListView)findViewById(R.id.lv_player_list);
    	((DragSortListView)lv_player_list).setDropListener(onDrop);
    	((DragSortListView)lv_player_list).setRemoveListener(onRemove);
    	// The header and footer are added here, before setInitListAdapter calls setAdapter. As a
    	// result the header occupies position 0, and onItemClick subtracts one.
    	setListFooterView();
    	lv_player_list.setScrollingCacheEnabled(false);
    	lv_player_list.setOnItemClickListener(this);    	
    	
    	//	event    	
    	ll_action_back.setOnClickListener(this);
    	pause.setOnClickListener(this);
    	prev.setOnClickListener(this);
    	next.setOnClickListener(this);
    	
    	repeat.setOnClickListener(this);
    	shuffle.setOnClickListener(this);    

    	mVolumImageButton.setOnClickListener(this);
    	mSeekBar.setOnSeekBarChangeListener(seekListener);
    	try{
			// The volume bar's range is the music stream's own maximum. Every change sets the
			// stream volume at once and restarts the four-second auto-hide.
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);		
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
				public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					runMessageSeekbarDelayed(SEEKBAR_CONTROL);
				}
			});
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    	setListModeLayout();
    	

    }
    
    
	/**
	 * The ib_pause, ib_prev and ib_next taps go through coalesced handler messages instead of
	 * calling the play methods directly.
	 */
	@Override
	public void onClick(final View v) {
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
	 * Toggles between the transport buttons and the volume bar. Opening the bar first re-reads the
	 * stream volume, since hardware keys may have changed it, and starts the auto-hide timer.
	 */
	private void changeSeekControl(){
		if(mSeekbarMode == SEEKBAR_PLAY){
			mSeekbarMode = SEEKBAR_SEEK;
        	pause.setVisibility(View.GONE);
        	prev.setVisibility(View.GONE);
        	next.setVisibility(View.GONE);
			mVolumSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			mVolumSeekBar.setVisibility(View.VISIBLE);
			runMessageSeekbarDelayed(SEEKBAR_CONTROL);
		}else if(mSeekbarMode == SEEKBAR_SEEK){
			mSeekbarMode = SEEKBAR_PLAY;
        	pause.setVisibility(View.VISIBLE);
        	prev.setVisibility(View.VISIBLE);
        	next.setVisibility(View.VISIBLE);
			mVolumSeekBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only one message of this code is pending at a time, and each call restarts the 4000 ms
	 * timer.
	 */
	void runMessageSeekbarDelayed(final int what){
		final Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
        mHandler.sendMessageDelayed(msg, 4000);
	}
	
    /**
     * Back unwinds one level at a time: check mode returns to list mode, list mode returns to the
     * album view, and only the album view closes the screen.
     */
    @Override
    public void onBackPressed() {
    	if(isListMode() == true){
    		if(isListCheckMode()){
    			doAllCheckList(false);
    			changeListCheckModeLayout(false);
    			setIsListCheckMode(false);
    		}else{
				changeListModeLayout(false);
				setIsListMode(false);
    		}
    	}else{
    		playerFinish();
    		super.onBackPressed();
    	}
    }
    
    /**
     * If the main screen is no longer alive, it is reopened with CLEAR_TOP and SINGLE_TOP, so the
     * user lands there and an existing instance is reused instead of stacked.
     */
    private void playerFinish(){
    	this.finish();
    	try{
    		if(myApp.isMainAlive() == false){
    			Intent intent = new Intent(this, MainActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);       
		    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(intent);		    		
    		}
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }

    /**
     * Wires the top bar. The list button toggles queue mode, the two bottom buttons act on the
     * whole queue, and star, EQ and overflow act on the current song.
     */
    private void setListModeLayout(){
    	player_top_list = (ImageButton)findViewById(R.id.player_top_list);
    	player_top_eq = (ImageButton)findViewById(R.id.player_top_eq);
    	player_top_star = (ImageButton)findViewById(R.id.player_top_star);
    	ib_actionbar_overflow = (ImageButton)findViewById(R.id.ib_actionbar_overflow);
		ib_player_list_selected_alldel = (Button)findViewById(R.id.ib_player_list_selected_alldel);
		ib_player_list_selected_add = (Button)findViewById(R.id.ib_player_list_selected_add);		
		//	event
		player_top_list.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Leaving list mode through this button also clears check mode and the adapter's
				// check boxes, which the Back path handles in two steps.
				if(isListMode() == false){
					viewListMode();
				}else{
					setAdapterCheckView(false);
					changeListModeLayout(false);
					setIsListMode(false);
					setIsListCheckMode(false);
				}
			}
		});
		
		ib_player_list_selected_alldel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doAllDeletePlayList();
			}
		});
		
		ib_player_list_selected_add.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doAllAddPlayList();
			}
		});
		
		player_top_star.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					// The like toggle runs in its own task with the current song id and the loaded
					// mLikeKeys. A null service fails here and is logged.
					new TaskLikeActionbarAction(MusicPlayerActivity.this, player_top_star, mService.getSongId(), 0, mLikeKeys, true)
										   .execute();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});				
		
		player_top_eq.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(MusicPlayerActivity.this, EqualizerActivity.class);    				
		        	startActivity(intent);
				}catch(Exception ex){
					Logger.error(ex);
				}
			}
		});
		
		
		// The menu is rebuilt on each tap, so the tag entry follows the current tag_view setting,
		// which defaults to shown.
		ib_actionbar_overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupMenu menu = new PopupMenu(MusicPlayerActivity.this);
				menu.setOnItemSelectedListener(MusicPlayerActivity.this);
				menu.add(MENU_TYPE_PLAYLIST_ADD, R.string.action_playlist_add).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(MENU_TYPE_DETAIL_MOVIE, R.string.action_movie).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(MENU_TYPE_DETAIL_ALBUM_MOVE, R.string.action_album_move).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));            
				menu.add(MENU_TYPE_DETAIL_ARTIST_MOVE, R.string.action_artist_move).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				
				try{
					SharedPreferences mSettingPref = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
	                boolean tagView = mSettingPref.getBoolean("tag_view", true);
					if(tagView){
						menu.add(MENU_TYPE_TAG_MOVE, R.string.action_tag).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
					}
				}catch(Exception ex){
					Logger.error(ex);
				}
				
				menu.add(MENU_TYPE_PLAY_TIMER, R.string.action_timer).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
				menu.add(MENU_TYPE_PLAY_SHARE, R.string.share_title).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));    
				menu.showForActionbar(v);
			}
		});
		
    }
    
	/**
	 * Popup menu item ids. onItemSelected switches on them, and each value is distinct.
	 */
	static final int MENU_TYPE_PLAYLIST_ADD = 2;
	static final int MENU_TYPE_DETAIL_MOVIE = 9;	
	static final int MENU_TYPE_DETAIL_ALBUM_MOVE = 4;
	static final int MENU_TYPE_DETAIL_ARTIST_MOVE = 3;	
	static final int MENU_TYPE_TAG_MOVE = 12;	
	static final int MENU_TYPE_RINGTONE = 8;	
	static final int MENU_TYPE_PLAY_TIMER = 14;	
	static final int MENU_TYPE_PLAY_SHARE = 10;
	
	static final int MENU_TYPE_FILE_DELETE = 5;
	
	/**
	 * item.getPosition is used only for the movie search. The other actions always work on the
	 * song at the service's current index.
	 */
	@Override
	public void onItemSelected(final MenuItem item) {
		switch(item.getItemId()){
			case MENU_TYPE_PLAYLIST_ADD:
				doActionPlaylistAdd();
				break;
			case MENU_TYPE_DETAIL_MOVIE:
				doActionMovie(item.getPosition());
				break;	
			case MENU_TYPE_DETAIL_ALBUM_MOVE:
				doActionAlbumMove();
				break;
			case MENU_TYPE_DETAIL_ARTIST_MOVE:
				doActionArtistMove();
				break;
			case MENU_TYPE_RINGTONE:
				doActionRingtone();
				break;
			case MENU_TYPE_PLAY_SHARE:
				doActionShare();
				break;
			case MENU_TYPE_FILE_DELETE:
				doActionFileDeletePopup();
				break;	
			case MENU_TYPE_TAG_MOVE:
				doActionTag();
				break;	
			case MENU_TYPE_PLAY_TIMER:
				doActionTimer();
				break;		
			default:
				break;
		}
	}
	
	/**
	 * The delete dialog is given the current song's name and path. SongDelMessageListener receives
	 * the confirmed path and performs the deletion.
	 */
	private void doActionFileDeletePopup(){
    	try{
		    BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
		    dialogFragment.setType(9);
		    dialogFragment.setListener(new SongDelMessageListener());
		    dialogFragment.setDeleteFileName(mService.getMusicName());
		    dialogFragment.setDeleteFilePath(mService.getData());
			dialogFragment.show(getSupportFragmentManager(), "song_delete");	
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
	}
	
	class SongDelMessageListener implements BaseMessageListener.FileDeleteMessageListener{
		@Override
		public void loadCompleate() {
		}
		
		@Override
		public void loadCompleate(String path) {
			doActionFileDelete(path);
		}
	}
	
	/**
	 * Runs after the user confirms in the delete dialog.
	 */
	private void doActionFileDelete(final String path){
		try{
			final File deleteFile = new File(path);
			// The media store entry is removed only after the file itself is deleted. FILE_DELETE
			// then drops the playing entry from the queue.
			if(deleteFile.exists()) {
				if (deleteFile.canWrite() && deleteFile.delete()) {
					MusicUtils.deleteFromMediaScanner(path, MusicPlayerActivity.this);
				}
			}		
			runMessage(FILE_DELETE);
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_song_delete");
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	private void doActionTimer(){
		final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
		dialog.setType(14);
		dialog.show(getSupportFragmentManager(), "timer");
	}
	
    /**
     * Passes the current song's path, id and tags to the editor. The result comes back in
     * onActivityResult under the TAG_UPDATE request code.
     */
    private void doActionTag(){
    	try{
    		Intent intent = new Intent(MusicPlayerActivity.this, TagModActivity.class);
    		//	tag mod
    		intent.putExtra("TAG_MUSIC_PATH", mService.getData());
    		intent.putExtra("TAG_MUSIC_ID", mService.getSongId());    		
    		intent.putExtra("TAG_MUSIC_TITLE", mService.getMusicName());
    		intent.putExtra("TAG_MUSIC_ALBUM", mService.getAlbumName());
    		intent.putExtra("TAG_MUSIC_ARTIST", mService.getSinger());
    		startActivityForResult(intent, TAG_UPDATE);
    		
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_tag");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
    
	/**
	 * Only the flag is set here. The service list is rebuilt the next time onServiceConnected
	 * runs.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK && requestCode == TAG_UPDATE) {
			try {
				isTagUpdate = true;
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}
	
    /**
     * share_content is a format string that takes the title first and then the artist. The chooser
     * lists every app that accepts plain text.
     */
    private void doActionShare(){
    	try{
    		String title = mService.getMusicName();
    		String artist = mService.getSinger();
    		final String content = String.format(getString(R.string.share_content), title, artist);
    		final Intent msg = new Intent(Intent.ACTION_SEND);
            msg.addCategory(Intent.CATEGORY_DEFAULT);
            msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
            msg.putExtra(Intent.EXTRA_TEXT, content);
            msg.setType("text/plain");
            startActivity(Intent.createChooser(msg, getString(R.string.share_title)));
            
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_share");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
        
    /**
     * Registers the current file in the media store as a ringtone-only audio entry and makes it
     * the default ringtone. Any exception shows the failure toast and returns, so the success
     * toast appears only after every step has passed.
     */
    private void doActionRingtone(){
    	try{
    		String filepath = mService.getData();
    		final String title = mService.getMusicName();
    		final String artist = mService.getSinger();
    		final File file = new File(filepath);
    		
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

            final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());    
            
            //	remove an existing entry for the same file before inserting
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});    
            
            final Uri newUri = this.getApplicationContext().getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            
    	} catch (Exception e) {
			Logger.error(e);
			Toast.makeText(getApplicationContext(), "벨소리 설정에 실패했습니다.", Toast.LENGTH_SHORT).show();
    		return;
		}
		Toast.makeText(getApplicationContext(), "벨소리 설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Asks the YouTube app to search for the song title. If that launch throws, for example
     * because the app is absent, the same query opens as a web search. songName is declared
     * outside the try so the fallback can use it, and it stays empty if reading the title failed.
     */
    private void doActionMovie(final int position){
    	String songName="";
    	try{
			songName = mService.getMusicName();
            final Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", songName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );          
            startActivity(intent);            
            
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_movie");
        } catch (Exception e) {
        	final Intent intent_ = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(songName)));
            startActivity(intent_);
            Logger.error(e);
        }
    }
    
    /**
     * Wraps only the song at the service's current index in a one-item list for the playlist
     * picker, which shows only playlists.
     */
    private void doActionPlaylistAdd(){ 
    	final ArrayList<SongData> addSongList = new ArrayList<SongData>();
    	try{
    		final SongData addSongData = myApp.getSongList().get(mService.getIndex());
    		addSongList.add(addSongData);
    		final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
    		dialog.setType(2);
    		dialog.setSongDataList(addSongList);
    		dialog.setOnlyPlaylist(true);
    		dialog.show(getSupportFragmentManager(), "playlist_select");	
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_playlist_add");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
    
    /**
     * The artist id is stored as a string and parsed to long for FrogActivity. A non-numeric id or
     * an index outside the list ends in the logged catch, and nothing opens.
     */
    private void doActionArtistMove(){
    	try{
	    	long aid = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getArtist_id());
	    	String artistName = myApp.getSongList().get(mService.getIndex()).getArtist();
	    	final Intent intent = new Intent(this, FrogActivity.class);
	    	intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
	    	intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
			intent.putExtra("PARENT_ID", aid);
			intent.putExtra("TITLE_NAME", artistName);
	    	startActivity(intent);
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_move_artist");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
    
	/**
	 * Same pattern as the artist move, with the album id passed as TID.
	 */
	private void doActionAlbumMove(){
		try{
			long tid = Long.parseLong(myApp.getSongList().get(mService.getIndex()).getAlbum_id());
	    	String albumName = myApp.getSongList().get(mService.getIndex()).getAlbum();
			Intent intent = new Intent();
			intent.setClass(this, FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ALBUM_SONGS);
			intent.putExtra("TID", tid);
			intent.putExtra("TITLE_NAME", albumName);
	    	startActivity(intent);
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("popup_player_move_album");
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
    
    /**
     * Offers the whole queue to the playlist picker. The listener's callbacks do nothing.
     */
    private void doAllAddPlayList(){
    	try{
	    	final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
	    	dialog.setType(2);
	    	dialog.setSongDataList(myApp.getSongList());
	    	dialog.setListener(new PlaylistSongsAddMessageListener());
	    	dialog.setOnlyPlaylist(true);
	    	dialog.show(getSupportFragmentManager(), "playlist_select");
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("player_playlist_alladd");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
    
    /**
     * Clearing runs in this order: the in-memory list, the DB on a worker thread, the shuffle
     * copy, then the views. Finally, on another thread, the service is stopped and its song data
     * cleared, so the main thread does not wait on it.
     */
    private void doAllDeletePlayList(){
    	try{
	//    	clear the now playing list
            myApp.clearSongList();
	//    	delete it from the app db
            deleteAppPlayListDb();
	//    	clear the now playing shuffle list
            if(mShuffleMode==1){
                myApp.clearSongListShuffle();
            }
	//    	GUI refresh
	        refreshListAdapter();
	        refreshAlbumPagerAdapter();
	        setTextEmpty();
	//    	MediaPlayer Stop
            new Thread(new Runnable() {
                public void run() {
                    try {
						if(mService.isPlaying()){
							mService.stop();
						}
						mService.setSongDataNull();
					} catch (Exception e) {
						Logger.error(e);
					}
                }
            }).start();
			new GoogleAnalyticsUtil(MusicPlayerActivity.this).send("player_queue_alldel");
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }

    /**
     * Removes every now-playing row on a worker thread. Failures are only logged.
     */
    private void deleteAppPlayListDb(){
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
        
    /**
     * Refreshes the adapter first so the highlight matches the service index. The play-queue help
     * dialog is shown once, because play_queue_help is set to 1 right after, and the check runs in
     * a posted Runnable so the layout switch finishes first.
     */
    private void viewListMode(){
    	refreshListAdapter();//for index change
    	changeListModeLayout(true);
    	setIsListMode(true);
    	setIsListCheckMode(false);
    	final Handler listener = new Handler(); 
        listener.post(new Runnable() { 
            @Override
			public void run() {
                final SharedPreferences mSettingPref = MusicPlayerActivity.this.getSharedPreferences("SETTING", Context.MODE_PRIVATE);	
    		    int help = mSettingPref.getInt("play_queue_help", 0);	
    		     
    			if(help == 0){
    		    	final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
    		    	dialog.setType(20);
    		    	dialog.show(getSupportFragmentManager(), "playqueue_help");
    		    	
					final SharedPreferences.Editor editor = mSettingPref.edit();
		    		editor.putInt("play_queue_help", 1);
		    		editor.apply();
    		    }
            } 
        }); 
    }

    
    /**
     * Switches between the queue list and the album view. Entering list mode hides the EQ, star,
     * titles, pager and lyric overlay.
     */
    private void changeListModeLayout(final boolean isChangeListMode){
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
			
			// Delayed 50 ms so the list is visible before it is scrolled. Example: service index 0
			// gives -1, which is clamped to 0, and index 7 selects position 6.
			mHandler.postDelayed(new Runnable() { 
				@Override
				public void run() { 
					try{
						listAdapter.notifyDataSetChanged();
						int selectIndex = mService.getIndex()-1;
						if(selectIndex <0)
							selectIndex =0;
						lv_player_list.setSelection(selectIndex);
					}catch(Exception ex){
						Logger.error(ex);
					}
				} 
			}, 50);
			
		} else {
			tv_action_back_title.setText(getString(R.string.title_player));
			
			lv_player_list.setVisibility(View.GONE);
			ib_player_list_selected_alldel.setVisibility(View.GONE);
			ib_player_list_selected_add.setVisibility(View.GONE);
			
			// The EQ button comes back only if onServiceConnected did not hide it.
			if(!mIsEqHidden)
				player_top_eq.setVisibility(View.VISIBLE);
			player_top_star.setVisibility(View.VISIBLE);
			rl_player_album_name_area.setVisibility(View.VISIBLE);
			// The pager may have fallen behind while hidden, because changeNextUIForEvent skips it
			// in list mode, so it is moved to mNowIndex before it is shown.
			changeIndexAlbumPagerAdapter();
			mPager.setVisibility(View.VISIBLE);
			}
    }
    
    /**
     * Check mode shows the add button and check boxes and hides the delete-all button. Leaving
     * check mode does the reverse.
     */
    public void changeListCheckModeLayout(final boolean isChangeListCheckMode){
    	if(isChangeListCheckMode){	    	
        	ib_player_list_selected_alldel.setVisibility(View.GONE);
            ib_player_list_selected_add.setVisibility(View.VISIBLE);
        	tv_action_back_title.setText(getString(R.string.title_player_queue));
			setAdapterCheckView(true);
        }else{
        	ib_player_list_selected_alldel.setVisibility(View.VISIBLE);
            ib_player_list_selected_add.setVisibility(View.GONE);
           	tv_action_back_title.setText(getString(R.string.title_player));
			setAdapterCheckView(false);
        }
    	lv_player_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Needs mService, so it is called from onServiceConnected. The adapter works directly on
     * myApp's song list.
     */
    private void setInitListAdapter(){
    	listAdapter = new PlayerListAdapter(this, R.layout.adapter_song,
				myApp.getSongList(), mService);
    	lv_player_list.setAdapter(listAdapter);
    }
    
    /**
     * Updates the highlight only while the list is visible. viewListMode calls refreshListAdapter
     * to catch up when the list is shown again.
     */
    private void changeIndexListAdapter(){
    	try{
	    	if(isListMode()){
		    	((PlayerListAdapter)listAdapter).setPlayingSongIndex(mService.getIndex());
		    	listAdapter.notifyDataSetChanged();
	    	}
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
    
	/**
	 * Re-reads myApp's list and the service index into the adapter. It does nothing before the
	 * adapter exists.
	 */
	private void refreshListAdapter() {
		try {
			if (listAdapter != null) {
				((SongBaseAdapter) listAdapter).setSongDataList(myApp
						.getSongList());
				((PlayerListAdapter) listAdapter).setPlayingSongIndex(mService
						.getIndex());
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * In check mode a tap toggles the row's selection. Otherwise it starts playback of the tapped
	 * song.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
		if(isListCheckMode()){
			final SongAdapterImpl songAdapterImpl = (SongAdapterImpl)listAdapter;
			songAdapterImpl.toggleSelection(position);
			listAdapter.notifyDataSetChanged();
		}else{
			//	the list has a header view at position 0
			if(position > 0)
				startListAdapterPlay(position  - 1);
		}
	}

	/**
	 * Tapping the footer scrolls the list back to the top through onClick.
	 */
	private void setListFooterView(){
//		footer
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View footerView = inflater.inflate(R.layout.footer_player_list,null, false);
		
		rl_player_list_footer = (RelativeLayout)footerView.findViewById(R.id.rl_player_list_footer);
		rl_player_list_footer.setOnClickListener(this);
		lv_player_list.addFooterView(footerView);
//		header
		LayoutInflater inflater2 = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View headerView = inflater2.inflate(R.layout.header_player_list,null, false);
		lv_player_list.addHeaderView(headerView);
	}
	
    private void setIsListMode(final boolean isListMode){
        mIsListMode = isListMode;
    }
    
    private void setIsListCheckMode(final boolean isListCheckMode){
    	mIsListCheckMode = isListCheckMode;
    }
    
    private boolean isListMode(){
        return mIsListMode;
    }        
	
    private boolean isListCheckMode(){
    	return mIsListCheckMode;
    }
    
    // 체크 전체 표시/미표시 
    protected void doAllCheckList(final boolean isCheck){
    	// All selection is cleared first, and rows are re-selected only when isCheck is true, so
    	// passing false leaves nothing selected.
    	final SongAdapterImpl songAdapterImpl = (SongAdapterImpl)listAdapter;
    	songAdapterImpl.removeSelection();
    	if(myApp.getSongList()!=null){
	    	int i = 0;
	    	final int size = myApp.getSongList().size();
			for(;i<size;i++){
				lv_player_list.setItemChecked(i, isCheck);
				if(isCheck){            		
					songAdapterImpl.toggleSelection(i);
				}
			}
			listAdapter.notifyDataSetChanged();
    	}
    }    
    
    /**
     * Turns off the adapter's animation on each switch so the check boxes appear or vanish without
     * animating.
     */
    public void setAdapterCheckView(final boolean isView) {
		try {
			final SongAdapterImpl songAdapterImpl = (SongAdapterImpl) listAdapter;
			songAdapterImpl.setCheckView(isView);
			songAdapterImpl.setShowAnimation(false);
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
    
    public OnMusicPlayListener getOnMusicPlayListener() {
		return onMusicPlayListener;
	}

	public void setOnMusicPlayListener(final OnMusicPlayListener onMusicPlayListener) {
		this.onMusicPlayListener = onMusicPlayListener;
	}
    
	// check에 해당하는 listIndex String
	private ArrayList<String> getCheckedIdList() {
		// Returns selected positions as decimal strings. Example: selections at 1 and 3 in a
		// 5-song queue give "1" and "3". An empty selection returns an empty list.
		final ArrayList<String> idArray = new ArrayList<String>();
		try {
			final SongAdapterImpl songAdapterImpl = (SongAdapterImpl) listAdapter;
			final SparseBooleanArray listArray = songAdapterImpl.getSelectedIds();
			if (listArray.size() != 0) {
				int i = 0;
				final int count = myApp.getSongList().size();
				for (; i < count; i++) {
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
	 * Maps those position strings back to songs, in order. A bad entry stops the loop, and the
	 * songs collected so far are returned.
	 */
	private ArrayList<SongData> getCheckSongList(final ArrayList<String> list){
		final ArrayList<SongData> arrSongList = new ArrayList<SongData>();
    	try{
    		final int count = list.size();    		
            final ArrayList<SongData> songList = myApp.getSongList();
            for(int i = 0 ; i<count; i++){
            	arrSongList.add(songList.get(Integer.parseInt(list.get(i))));
            }
        } catch(Exception ex) {
        	Logger.error(ex);
        }
        return arrSongList;
    }
	
	/**
	 * Complement of getCheckSongList. Example: with 5 songs and "1" and "3" checked, songs 0, 2
	 * and 4 are returned.
	 */
	private ArrayList<SongData> getUnCheckSongList(final ArrayList<String> list){
		final ArrayList<SongData> arrSongList = new ArrayList<SongData>();
		try{
    		final ArrayList<SongData> songList = myApp.getSongList();
    		final int count = songList.size();
            for(int i = 0 ; i<count; i++){
            	if(list.contains(""+i) == false){
            		arrSongList.add(songList.get(i));	
            	}
            }
        } catch(Exception ex) {
        	Logger.error(ex);
        }
        return arrSongList;
    }    
	
	/**
	 * Re-reads the index for the current mode. At shuffle index 0 the pager's list is replaced
	 * with myApp's current shuffle list before the pager moves to mNowIndex, so it shows the
	 * shuffle order the service is on.
	 */
	private void changeView(){
		try{
			if(mShuffleMode == 1){
				mNowIndex = mService.getIndexShuffle();
			}else{
				mNowIndex = mService.getIndex();
			}
			
			updateUi();
			if(mShuffleMode == 1 && mNowIndex == 0){
				//	delete refresh
				mPlayerPagerAdapter.setSongList(myApp.getSongListShuffle());
				mPlayerPagerAdapter.notifyDataSetChanged();
			}
			changeIndexAlbumPagerAdapter();
			changeIndexListAdapter();
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
    
    /**
     * Resets the lyric state and hides the overlay.
     */
    private void initLyric(){
    	isSyncLyric = false;
    	syncLyricEntries = new ArrayList<SyncLyricEntry>();
    	
    	rl_lyric.setVisibility(View.GONE);
    }
    
    /**
     * Reloads only while the overlay is visible and the playing song's id differs from
     * mSongIdForLyric.
     */
    private void refreshLyric(){
    	if(rl_lyric.isShown())	{
			try {
				final String songId = mService.getSongId();
				if (mSongIdForLyric.equals(songId) == false) {
					new TaskViewDBLyric().execute();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
    }


    /**
     * Reads the lyrics tag of the playing file off the main thread. mSongIdForLyric is recorded
     * only when the read finishes without throwing, so a failed read is tried again on the next
     * refresh.
     */
    class TaskViewDBLyric extends AsyncTask<Void,Void,LyricEntry>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pg_lyric.setVisibility(View.VISIBLE);
			tv_lyric.setVisibility(View.GONE);
			lv_lyric.setVisibility(View.GONE);
		}
    	
    	@Override
    	protected void onPostExecute(final LyricEntry entry) {
    		pg_lyric.setVisibility(View.GONE);
    		try{ 
	    		// An empty lyrics value shows the lyrics_no text instead.
	    		if(!"".equals(entry.getLyric())){
	    			tv_lyric.setText(entry.getLyric());
	    			tv_lyric.setVisibility(View.VISIBLE);    			
	    		}else{
	    			tv_lyric.setText(getString(R.string.lyrics_no));
	    			tv_lyric.setVisibility(View.VISIBLE);
	    		}
			} catch (Exception e) {
				Logger.error(e);
			}
            	
    		super.onPostExecute(entry);
    	}
    	
    	
    	@Override
    	protected LyricEntry doInBackground(Void... params) {
    		LyricEntry entry = new LyricEntry();
    		try {
	//    		read the lyrics tag from the file
	    		final String path = mService.getData();
	    		if(path!=null && !"".equals(path)){
	 	            final File mpFile = new File(path);
	 	            final AudioFile audioFile = AudioFileIO.read(mpFile);
	 	            final Tag tag = audioFile.getTag();
	 	            final String lyrics = tag.getFirst(FieldKey.LYRICS);
	 	            entry.setLyric(lyrics);
	 	        }
	    		mSongIdForLyric = mService.getSongId();
			} catch (Exception e) {
				Logger.error(e);
			}
            return entry;
    	}
    }
    
    private void setLyricLayout(){
		rl_lyric_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
     * Any pending message with the same code is dropped before sending, so a burst of identical
     * broadcasts runs once.
     */
    void runMessage(final int what){
        final Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(what);//no delay
        mHandler.sendMessage(msg);
    }
    
    /**
     * Same coalescing, with the position carried in arg1 and a 200 ms delay.
     */
    void runMessageDelayed(final int what, final int position){
        final Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(what);
        msg.arg1 = position;
        mHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * Used for PLAY_NEXT_CLICK. Each call restarts the 300 ms wait.
     */
    void runMessageDelayedForNextPlay(final int what){
        final Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(what);
        mHandler.sendMessageDelayed(msg, 300);
    }
    
    /**
     * Called just before a toggle, so it shows the icon for the state after the toggle. While
     * playing it shows the play icon, because playback is about to pause.
     */
    private void setPauseButtonImage() {
        try{
            if (mService.isPlaying()) {
                pause.setImageResource(R.drawable.ic_action_play_l);
                mPlayMode = PLAYMODE_PAUSE;
            } else {
                pause.setImageResource(R.drawable.ic_action_pause_l);
                mPlayMode = PLAYMODE_PLAY;
            }
        } catch (RemoteException e) {
			Logger.error(e);
        }
    }

    /**
     * Schedules one REFRESH 200 ms ahead, replacing any pending one. In pause mode nothing is
     * scheduled, which ends the loop.
     */
    private void progressRefresh() {
    	if(mPlayMode != PLAYMODE_PAUSE){
            final Message msg = mHandler.obtainMessage(REFRESH);
            mHandler.removeMessages(REFRESH);
            mHandler.sendMessageDelayed(msg, 200);	
    	}

    }
    
    /**
     * Redraws titles and art, the repeat and shuffle icons, and the duration and position.
     */
    private void updateTrackInfo() throws Exception{
    	updateUi();
        updateModeUi();
        updateProgress();
    }

    private void updateUi() throws RemoteException{
    	if (mService != null) {
    		setText();    		
    		updateBlurImage();
    	}
    }
    
    private void updateBlurImage() throws RemoteException{
    	new TaskPlayerBlurImageLoad(mService.getAlbumId()).execute();
    }
    
    /**
     * Loads a small copy of the album art and blurs it into the background. A stored art path is
     * decoded at reduced size. Otherwise the art is fetched by album id. Missing art falls back to
     * the theme's baseAlbumSmallDrawable, blurred the same way.
     */
    class TaskPlayerBlurImageLoad extends AsyncTask<Void,Void,Bitmap>{
    	
    	String mAlbumId = "";
    	public TaskPlayerBlurImageLoad(final String tid) {
			mAlbumId = tid;
		}


		@Override
		protected Bitmap doInBackground(final Void... params) {
			Bitmap albumBitmap = null;
    		try{
	    		final String path = MusicUtils.getAlbumPath(MusicPlayerActivity.this, mAlbumId);
				if(path != null && !"".equals(path)){
					albumBitmap = Utils.decodeReduceFile(new File(path), 200);
				}else{
					albumBitmap = MusicUtils.getAlbumBitmap(MusicPlayerActivity.this, Long.parseLong(mAlbumId));
				}
    		}catch (Exception e) {
				Logger.error(e);
			}
			return albumBitmap;
    	}
    	
    	@Override
    	protected void onPostExecute(final Bitmap result) {
    		try{
				if(result != null){
					iv_player_blur.setImageBitmap(Utils.fastblur(result, 40));
				}else{
					final TypedValue typedValue = new TypedValue();
					getTheme().resolveAttribute(R.attr.baseAlbumSmallDrawable, typedValue, true);				
					Bitmap bt = BitmapFactory.decodeResource(getResources(), typedValue.resourceId);
					iv_player_blur.setImageBitmap(Utils.fastblur(bt, 40));
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			super.onPostExecute(result);
    	}
    	
    	
    }
    
    /**
     * While playing, the position is left to the REFRESH loop. When paused it is set once here so
     * the bar is not stale.
     */
    private void updateProgress() throws Exception{
    	if (mService != null) {

    	    mDuration = mService.getDuration();            
            tv_player_totaltime.setText(Utils.stringForTime(mDuration));
            mSeekBar.setMax(mDuration);
            
            if (!mService.isPlaying()) {            	
                final int position = mService.getCurrentPosition();
                mSeekBar.setProgress(position);
                tv_player_currtime.setText(Utils.stringForTime(position));
            }            
    	}
    }

    /**
     * Values outside 0 to 2 for repeat, or 0 to 1 for shuffle, leave the current icon unchanged.
     */
    private void updateModeUi() throws RemoteException {
        switch (mRepeatMode) {
            case 0:
            	repeat.setImageResource(R.drawable.player_btn_repeat_light);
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
            	shuffle.setImageResource(R.drawable.player_btn_shuffle_light);
                break;
            case 1:            	
            	shuffle.setImageResource(R.drawable.player_btn_shuffle_p);
                break;
            default:
                break;
        }
    }

    private void setText() throws RemoteException {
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
	 * Draws titles from the local list before the service has switched songs. Example: with 3
	 * songs and index 3, size 3 is less than 4, so no song is found and the texts stay unchanged.
	 */
	private void setTextForSongList(int index) {    	
    	try{
        	SongData song = null;
    		if(mShuffleMode == 1)
    			song = myApp.getSongDataShuffle(index);
    		else{
                if(myApp.getSongList().size() >= (index+1))
                	song = myApp.getSongList().get(index);
    		}
    		if(song != null){
        		tv_player_musicname_middle.setText(song.getTitle());        		
        		tv_player_artist_middle.setText(song.getArtist());        		
        		tv_player_albumname_middle.setText(song.getAlbum());
    		}
    	}catch(Exception ex){
    		Logger.error(ex);
    	}
    }
	
	/**
	 * The icon changes at once, and the service is told on a worker thread.
	 */
	private void changeRepeat(){
		switch(mRepeatMode){
		case 0:
            try {
                mRepeatMode = 2;
                changeServiceRepertMode(mRepeatMode);
                repeat.setImageResource(R.drawable.player_btn_repeat_p);
            } catch (Exception e) {
				Logger.error(e);
            }
	        break;
		case 1:
            try {      
            	mRepeatMode = 0;
            	changeServiceRepertMode(mRepeatMode);            	
                repeat.setImageResource(R.drawable.player_btn_repeat_light);
            } catch (Exception e) {
				Logger.error(e);
            }
			break;
		case 2:
			try{
				mRepeatMode = 1;
				changeServiceRepertMode(mRepeatMode);            
                repeat.setImageResource(R.drawable.player_btn_1repeat_p); 
			}catch(Exception ex){
				Logger.error(ex);
			}
            break;
		}
	}
	
    private void changeServiceRepertMode(final int mode){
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
	
	/**
	 * Toggles shuffle. Turning it off restores the plain list, and turning it on builds a shuffle
	 * order from mNowIndex.
	 */
	private void changeShuffle(){
		switch(mShuffleMode){
		case 1:
			
			try{
				mShuffleMode = 0;
				changeServiceShuffleMode(mShuffleMode);            
				shuffle.setImageResource(R.drawable.player_btn_shuffle_light); 
				restoreSongListForShuffle();
			}catch(Exception ex){
				Logger.error(ex);
			} 
	            break;
		case 0:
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
	}
	
	/**
	 * Leaving shuffle: the plain-list index comes from the service, the shuffle copy is cleared
	 * and the pager is rebuilt on the plain list.
	 */
	private void restoreSongListForShuffle(){
		try{
			mNowIndex = mService.getIndex();
			myApp.clearSongListShuffle();
			setAlbumPagerAdapter();
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	/**
	 * Asks the service for a new shuffle order based on mNowIndex in the plain list. It then sets
	 * both mNowIndex and the service's shuffle index to 0 and rebuilds the pager on the shuffle
	 * list. Callers must therefore hold a plain-list index in mNowIndex.
	 */
	private void makeShuffleSongList(){
		try{
			mService.makeShuffleAtService(mNowIndex);
			mNowIndex = 0;
			mService.setIndexShuffle(mNowIndex);
			setAlbumPagerAdapter();
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	private void changeServiceShuffleMode(final int mode){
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
	 * position is a plain-list index, with the header already subtracted. The worker reads
	 * mNowIndex when it runs, which after a shuffle rebuild is 0.
	 */
	public void startListAdapterPlay(int position){
		mNowIndex = position; 
		if(mShuffleMode == 1){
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
	 * The icon is set before the service call, so the button responds immediately. The listener
	 * hears onPause or onStart according to the state before the toggle.
	 */
	private void pausePlay(){
		try{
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
				if(onMusicPlayListener != null){
					onMusicPlayListener.onPause();
				}
	        } else {
	            new Thread(new Runnable() {
	                public void run() {
						try {
							// If the service has not opened a song yet, it opens mNowIndex before
							// play.
							if(mService.isInitialized() == false){
								mService.open(mNowIndex, true);
							}
							mService.play();
						} catch (Exception e) {
							Logger.error(e);
						}
	                }
	            }).start();           
				if(onMusicPlayListener != null){
					onMusicPlayListener.onStart();
				}
	        }
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	/**
	 * The UI moves first, and the actual play is deferred through PLAY_NEXT_CLICK so fast repeated
	 * taps start only the final song. Example: three taps within 300 ms from index 2 show index 5
	 * and start it once.
	 */
	private void nextPlay(){
		synchronized (this) {
			//	1. PlayButton Change
			if (mPlayMode == PLAYMODE_PAUSE) {
                setPauseButtonImage();
            }
            
	        //	2. MainAlbum Change
			changeNextUIForEvent(true);	        	                        
	        runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
		}
	}
	
	private void prevPlay(){
		synchronized (this) {
			try{
	            //	1. PlayButton Change
				if (mPlayMode == PLAYMODE_PAUSE) {
	                setPauseButtonImage();
	            }
				
	    		//	2. go to the previous song early in the track, otherwise seek to its start
				if(mService.getCurrentPosition() <= 4000){
					changeNextUIForEvent(false);
					runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
				}else{
					if(mService.isPlaying() == false){
						pausePlay();
					}
					mService.seekTo(0);
				}
			}catch (RemoteException e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Moves mNowIndex one step with wrap-around. Example with 10 songs: next from 9 gives 0, and
	 * prev from 0 gives 9. With an empty list prev gives -1, which is clamped to 0, and next gives
	 * 0.
	 */
	private void changeNextUIForEvent(boolean isNext){
		try{
	    	int nextIndex =0;
       		if(isNext){
       			if(mNowIndex >= myApp.getSongList().size() -1)
            		nextIndex = 0;				
    			else
    				nextIndex = mNowIndex  +1;
       		}else{
       			if(mNowIndex == 0)
            		nextIndex = myApp.getSongList().size()-1;				
    			else
    				nextIndex = mNowIndex  -1;
				if(nextIndex < 0)
					nextIndex = 0;
       		}
    		mNowIndex = nextIndex;
       		
       		//	wrapped around in shuffle mode: build a new shuffle order
            if(isNext && nextIndex == 0 && mShuffleMode == 1){
        		int shuffleBaseIndex = findShuffleBaseIndex(0);
        		mNowIndex = shuffleBaseIndex;
            	makeShuffleSongList();
            }else{            
	       		// The pager is hidden in list mode, so it is not moved. changeListModeLayout moves
	       		// it when the album view returns.
	       		if(!isListMode()){
	       			mPager.setCurrentItem(nextIndex, true);
	       		}
            }
       		setTextForSongList(nextIndex);
            mHandler.removeMessages(REFRESH);
            mSeekBar.setProgress(0);
            tv_player_currtime.setText(Utils.stringForTime(0));
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	/**
	 * Matches by now-playlist id rather than list position. It returns 0 when no entry matches or
	 * reading fails.
	 */
	private int findShuffleBaseIndex(final int shuffleIndex){
		int index = 0;
		try{
    		//	1. get base_unique index
			final SongData song = myApp.getSongDataShuffle(shuffleIndex);
			final int nowPlaylistId = song.getNowplaylist_id();
			
			//	2. find nowplaylist_index
			final ArrayList<SongData> songList = myApp.getSongList();
			final int cnt = songList.size();
			for(int i = 0; i < cnt ; i++){
				final SongData data = songList.get(i);
				if(data.getNowplaylist_id() == nowPlaylistId){
					index = i;
					break;
				}
			}
		}catch(Exception ex){
			Logger.error(ex);
		}
		return index;
	}
			
	/**
	 * Handles a user swipe. Titles and progress reset at once, and playback starts through the
	 * same deferred PLAY_NEXT_CLICK path as the buttons.
	 */
	void changeNextUIForPager(final int index){
		try{
			mNowIndex = index;
			setTextForSongList(index);
			//	reset the progress bar
			mHandler.removeMessages(REFRESH);
			mSeekBar.setProgress(0);
			tv_player_currtime.setText(Utils.stringForTime(0));
			runMessageDelayedForNextPlay(PLAY_NEXT_CLICK);
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
    
    /**
     * The service call runs off the main thread. The list highlight is updated on the main thread
     * afterwards, even if the call threw.
     */
    private void startPlayForIndex(final int index, final boolean isSongInfoUpdate){    	    	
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

    /**
     * lProgress holds only positions the user set, and the service seeks once on release rather
     * than on every move.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        int lProgress = 0;
        public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromuser){
            if (fromuser && mService != null) {
                lProgress = progress;
            }
        }
        
        // The touch-start reset keeps a tap without movement from seeking to an old drag position.
        public void onStartTrackingTouch(final SeekBar bar) {
            // Set to the current position at each touch start, so a touch without movement stays in place.
            lProgress = bar.getProgress();
        }
        
        public void onStopTrackingTouch(final SeekBar bar) {   
        	try {
				mService.seekTo(lProgress);
			} catch (Exception e) {
				Logger.error(e);
			}
        }
    };    
	
	/**
	 * Here the icon reflects the current state, the pause icon while playing, unlike
	 * setPauseButtonImage. When playing, REFRESH starts after 100 ms.
	 */
	private void startBackgroundSet(){
		if (mService != null) {
			try {
				if (mService.isPlaying()) {
					pause.setImageResource(R.drawable.ic_action_pause_l);
					mPlayMode = PLAYMODE_PLAY;
				} else {
					pause.setImageResource(R.drawable.ic_action_play_l);
					mPlayMode = PLAYMODE_PAUSE;
				}
				updateTrackInfo();
			} catch (Exception e) {
				Logger.error(e);
			}

			if (mPlayMode != PLAYMODE_PAUSE) {
				final Message msg = mHandler.obtainMessage(REFRESH);
				mHandler.removeMessages(REFRESH);
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
	}
	
	/**
	 * Creates a new adapter on the list that matches mShuffleMode and re-attaches the page
	 * listener. A null list leaves the previous adapter in place.
	 */
	private void setAlbumPagerAdapter(){
		try{
			ArrayList<SongData> songDataList;
			if(mShuffleMode == 0)
				songDataList = myApp.getSongList();
			else
				songDataList = myApp.getSongListShuffle();
			if(songDataList != null){
				mPlayerPagerAdapter = new PlayerPagerAdapter(this, songDataList);
				mPager.setAdapter(mPlayerPagerAdapter);
				mPager.setOnPageChangeListener(mPageChangeListener);
				changeIndexAlbumPagerAdapter();
			}
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	/**
	 * Keeps the adapter but swaps its list. It needs the adapter created by setAlbumPagerAdapter,
	 * otherwise the catch logs.
	 */
	private void refreshAlbumPagerAdapter(){
		try{
			ArrayList<SongData> songDataList;
			if(mShuffleMode == 0)
				songDataList = myApp.getSongList();
			else
				songDataList = myApp.getSongListShuffle();
			if(songDataList != null){
				mPlayerPagerAdapter.setSongList(songDataList);
				mPlayerPagerAdapter.notifyDataSetChanged();
				changeIndexAlbumPagerAdapter();
			}
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	/**
	 * Moves with animation. Done from an idle pager, this does not start playback, because of
	 * mPageChangeListener.
	 */
	private void changeIndexAlbumPagerAdapter(){
		try{
			mPager.setCurrentItem(mNowIndex, true);
		}catch(Exception ex){
			Logger.error(ex);
		}
	}
	
	/**
	 * Example: checked positions "0" and "2" with now-playlist ids 12 and 15 give "12,15". Entries
	 * that fail to resolve are skipped, and nothing runs for an empty list.
	 */
	private void deletePlaylistForSelete(final ArrayList<String> idList){
		String ids = "";
		final ArrayList<SongData> songList = myApp.getSongList();
		final int cnt = idList.size();
		if(cnt > 0){
			for(int i = 0; i < cnt; i++){
				try{
					//	comma separated now playlist ids
					if("".equals(ids))
						ids = "" + songList.get(Integer.parseInt(idList.get(i))).getNowplaylist_id();
					else
						ids = ids + "," + songList.get(Integer.parseInt(idList.get(i))).getNowplaylist_id();
				}catch(Exception ex){
					Logger.error(ex);
				}
			}
			final String id = ids;
			new Thread(new Runnable() {
				public void run() {
					Logger.i("PlayerQueue", "ids~~~~~~~~~~~" + id);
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
	 * Returns the last position j whose entry equals prevIndex as text, or -1 when there is none.
	 */
	private int getIndexOfCheckList(final ArrayList<String> ids, final int prevIndex){
		int returnVal = -1;
		final int cnt = ids.size();
		for(int j = 0; j < cnt; j++){
			if(ids.get(j).equals("" + prevIndex)){
				returnVal = j;
			}
		}
		return returnVal;
	}
	
	/**
	 * Example: with 4 songs, index 4 gives 0 and index 2 gives 2.
	 */
	private int getIndexOfInputIndexForRemoved(final int index){
		int returnVal;
		if(index >= myApp.getSongList().size())
			returnVal = 0;
		else
			returnVal = index;
		return returnVal;
	}
	
	/**
	 * Album-art pages for the current plain or shuffle list. Each page loads its own art and opens
	 * the lyric overlay when tapped.
	 */
	private class PlayerPagerAdapter extends PagerAdapter {
		
		private ArrayList<SongData> songDataList = null;
		private LayoutInflater mInflater;
		public PlayerPagerAdapter(final Context c, final ArrayList<SongData> songDataList) {
			this.songDataList = songDataList;
			mInflater = LayoutInflater.from(c);
		}
		
		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page. setSongList
		 * depends on this, because the list object itself is swapped.
		 */
		@Override
		public int getItemPosition(final Object object) {
			return POSITION_NONE;
		}
		
		public int getCount() {
			return songDataList.size();
		}
		
		/**
		 * The page's album id is looked up from the song's id on a worker thread, since only the
		 * song list entry is at hand here.
		 */
		public Object instantiateItem(final View pager, final int position) {
			
			final View v = mInflater.inflate(R.layout.adapter_player_pager, null);
			final ImageView albumImage = (ImageView) v.findViewById(R.id.iv_player_album);
			
			albumImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					try{
						// The overlay opens only when the service reports an album id for the
						// current song.
						if(mService.getAlbumId()!= null && !"".equals(mService.getAlbumId())){
							rl_lyric.setVisibility(View.VISIBLE);
							sv_lyric.scrollTo(0, 0);
							new TaskViewDBLyric().execute();
						}
					}catch(Exception ex){
						Logger.error(ex);
					}
				}
			});
			
			final int pos = position;
			
			// Art is loaded on a separate thread per page and applied on the main thread. A null
			// bitmap keeps the layout's default image.
			new Thread(new Runnable() {
			    public void run() {
			    	try{							
						String albumId = MusicUtils.getAlbumId(MusicPlayerActivity.this, songDataList.get(pos).getId());
						
						final Bitmap albumBitmap = getNewBitmap(albumId);
						mHandler.post(new Runnable() {
						    public void run() {
						    	if(albumBitmap != null)
									albumImage.setImageBitmap(albumBitmap);							
						    }
						});
			    	}catch(Exception ex){
			    		Logger.error(ex);
			    	}
			    }
			}).start();
			
			((ViewPager) pager).addView(v, 0);
			// The page view itself is returned as the key object, which isViewFromObject then
			// compares by identity.
			return v;
		}
		
		public void destroyItem(final View pager, final int position, final Object object) {
			final View view = (View)object;
			((ViewPager) pager).removeView(view);
		}
		
		public boolean isViewFromObject(final View pager, final Object obj) {
			return pager == obj;
		}
		

        public void setSongList(final ArrayList<SongData> songList) {
            songDataList = songList;
        }
        
        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        
		//	load the album art from its file
		private Bitmap getBitmap(final String albumId)throws Exception{
			// Decodes art from the stored album path. It returns null when that path is null.
			Bitmap bm = null;
			final String url = MusicUtils.getAlbumPath(MusicPlayerActivity.this, albumId);
			if(url != null){
				bm = MusicAlbumArtUtil.decodeFile(new File(url));
			}
			return bm;
		}
		
		/**
		 * Parses the id to long. A non-numeric id throws and is logged in instantiateItem.
		 */
		private Bitmap getNewBitmap(final String albumId)throws Exception{
			Bitmap bm = null;
			bm = MusicUtils.getAlbumBitmap(MusicPlayerActivity.this, Long.parseLong(albumId));
			return bm;
		}
    }
		
	class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener{
		@Override
		public void loadCompleate() {
		}

		@Override
		public void nowPlayligListAddComplete() {
		}
	}
	
	/**
	 * Loads liked ids for type 0 off the main thread, then sets the star for the current song and
	 * passes the keys to the queue adapter. A null service makes onPostExecute log instead.
	 */
	private class TaskLikeReload extends AsyncTask<Void,Void,Void>{
        public TaskLikeReload() {
        }

        @Override
        protected Void doInBackground(final Void... params) {    	        	
            try {
            	MusicLikeDB db = new MusicLikeDB();
            	mLikeKeys = db.selectDb(MusicPlayerActivity.this, 0);
			} catch (Exception e) {
				Logger.error(e);
			}
            return null;
        }
        
        @Override
        protected void onPostExecute(final Void result) { 
	       	try{
	    		final String songId = mService.getSongId();
	    		if(mLikeKeys != null && mLikeKeys.contains(songId)){
	    			player_top_star.setImageResource(R.drawable.xml_selector_star_on_list_dark);    			
	    		}else{
	    			player_top_star.setImageResource(R.drawable.xml_selector_star_off_list_dark);
	    		}
	    		if(mLikeKeys != null){
		    		((PlayerListAdapter)listAdapter).setLikeKeyList(mLikeKeys);
		    		listAdapter.notifyDataSetChanged();		    		  	
	            }
	    	}catch(Exception ex){
	    		Logger.error(ex);
	    	}
            super.onPostExecute(result);
        }

    }


}
