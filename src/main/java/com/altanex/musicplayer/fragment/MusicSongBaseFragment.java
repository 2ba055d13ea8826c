/*
 * Base fragment for song lists that turns list taps into either selection or playback, switches
 * the activity's action bar between its normal, search and check (edit) layouts, and runs playback
 * and playlist work on background threads. Shared state is the songList rows, the adapter that
 * holds the selection, and the action-mode flag. getCheckedIdList turns the adapter's selection
 * into decimal index strings, and getCheckSongList turns those back into SongData from songList.
 * onCreate must read the arguments before onActivityCreated wires the action bar, because that
 * wiring depends on isPlaylistSongs and isSearchUi. The broadcast receiver is registered in
 * onStart and removed in onStop, and subclasses fill in the empty hooks such as doSearchMusic and
 * the sort callbacks.
 */
package com.altanex.musicplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.common.StarConfig;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.impl.SongAdapterImpl;
import com.altanex.musicplayer.impl.SongTabImpl;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.listener.OnActionBarEditModeListener;
import com.altanex.musicplayer.listener.OnBackPressedListener;
import com.altanex.musicplayer.quickaction.ActionItem;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.QuickAction;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.StarProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 곡 탭 베이스 프래그먼트.
 *
 */
public abstract class MusicSongBaseFragment extends BasicFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnBackPressedListener, SongTabImpl, OnActionBarEditModeListener, ActionItemCont, PopupMenu.OnItemSelectedListener {

	protected final boolean SHOW_ANIMATION = true; 
	protected final boolean NOT_SHOW_ANIMATION = false;

	/**
	 * Values passed to doActionModeIntro: ACTION restores the normal action bar and hides the
	 * checkboxes, and EDIT shows the check layout with the selection count.
	 */
	public static final int TYPE_ACTIONMODE_ACTION = 0;
	public static final int TYPE_ACTIONMODE_EDIT = 1;

	/**
	 * Message code that mHandler turns into a doSearchMusic call, queued with a delay by
	 * runMessageDelayed.
	 */
	private static final int MSG_SEARCH = 0;

	/**
	 * Match the ActionItem ids 0 and 1 built in setAllSelectActionItem, so the quick action's
	 * actionId can go straight into doAllSelectSong.
	 */
	private final static int QUICK_ALL_SELECT = 0;
	private final static int QUICK_ALL_RESTORE = 1;

	/**
	 * Match the ActionItem ids 0 and 1 built in setAddActionItem, so the quick action's actionId
	 * can go straight into addSelectSong.
	 */
	private final static int QUICK_ADD_PLAYER = 0;
	private final static int QUICK_ADD_PLAYLIST = 1;

	private LinearLayout actionbar_underline;
	private RelativeLayout actionBarLayout = null;
	private LinearLayout actionBarSearchLayout = null;
	private LinearLayout actionBarCheckLayout = null;
	private TextView tv_action_edit_num;
	private View v_underline;
	private ImageButton ib_actionbar_order;

	/**
	 * Assigned only when isSearchUi is set; otherwise it stays null.
	 */
	public EditText et_search_edit;

	/**
	 * Must implement SongAdapterImpl for the tap handlers, whose casts are not inside a try;
	 * several other methods also cast it to SongBaseAdapter.
	 */
	protected BaseAdapter adapter;
	protected ListView listView;

	protected StarProgressDialog mDialog;

	private GoogleAnalyticsUtil mGoogleAnalyticsUtil = null;
	
	/**
	 * Put back on the list when edit mode ends; while it is null, the transparent selector set
	 * during selection stays in place.
	 */
	protected Drawable listSelectorDrawable = null;

	/**
	 * Tracks the select-all button state; entering edit mode resets it to false so the button
	 * starts as "select all".
	 */
	boolean isSelectAll = false;
	private boolean isSearchUi;
	public boolean isPlaylistSongs = false;
	/**
	 * Set only when the UI_TYPE argument equals 22; it turns on the folder sort button.
	 */
	public boolean isFolderSongs = false;

	private SharedPreferences mSettingPref;
	public MyApplication myApp;
	
	/**
	 * Read from the "playmode" preference. With 0, a tap selects and a long press plays; with 1, a
	 * tap plays and a long press selects; with any other value, both play unless action mode is
	 * on.
	 */
	private int mPlayMode;
	
	/**
	 * In the broadcast receiver, compared with StarConfig.curruntTabTag so that only the matching
	 * tab enters edit mode.
	 */
	protected String mTabTag = "";
	protected boolean isTab = false;

	/**
	 * Appended to the analytics event names sent when songs from this list are played.
	 */
	protected String mSongListName = "";

	/**
	 * While true, both a tap and a long press toggle selection, whatever the play mode.
	 */
	protected boolean isActionMode = false;
	
	public boolean isPlaylistOrderMode;

	public boolean isExistHeader = true;
	
	/**
	 * 선택한 리스트 아이템 포지션 array.
	 */
	public static ArrayList<Integer> selectedItemPosition;
	
	/**
	 * Rows behind the list; selection indexes from the adapter index into it, and the whole list
	 * is handed to myApp for play-all.
	 */
	protected ArrayList<SongData> songList = new ArrayList<SongData>();
	protected ArrayList<String> mLikeKeys = new ArrayList<String>();

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the fragment;
	 * worker threads post UI work through it. A failing doSearchMusic is only logged.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEARCH:
				try {
					doSearchMusic((String) msg.obj);
				} catch(Exception e) {
					Logger.error(e);
				} 
				break;
			}
		}
	};
	/**
	 * Posted from the removal thread so the progress dialog is opened on the handler's thread.
	 */
	final Runnable mRunOpenDialog = new Runnable() {
		@Override
		public void run() {
			openDialog();
		}
	};
	final Runnable mRunCloseDialog = new Runnable() {
		@Override
		public void run() {
			closeDialog();
		}
	};

	/**
	 * Order matters: removeSongsFromSelectedView reads the current selection, and
	 * restoreActionBarFromSelectMode then clears it.
	 */
	final Runnable mRunPlaylistSongRemoveDialog = new Runnable() {
		@Override
		public void run() {
			removeSongsFromSelectedView();
			restoreActionBarFromSelectMode();
		}
	};
	
	/**
	 * Runs before onActivityCreated, so the flags set here are ready when the action bar layouts
	 * are wired.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// The application context is expected to be MyApplication; it holds the play data shared
		// with the service.
		myApp = (MyApplication) getActivity().getApplicationContext();
		mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
		// Initial play mode; onStart reads it again each time the fragment starts.
		mPlayMode = mSettingPref.getInt("playmode", 0);

		final Bundle bundle = getArguments();
        if (bundle != null) {
        	isPlaylistSongs = bundle.getBoolean("IS_PLAYLIST_SONGS" , false);
        	isSearchUi = bundle.getBoolean("IS_SEARCH_UI", false);

        	// getInt returns 0 when UI_TYPE is absent, which leaves isFolderSongs false.
        	final int type = bundle.getInt("UI_TYPE");
        	if( type == 22) {
        		isFolderSongs = true;
        	}
        }
        
        // Builds both quick-action popups now, each wired to dispatch its item id.
        setAddQuickAction(setAddActionItem(), getActivity() );
        setSelectQuickAction(setAllSelectActionItem(), getActivity() );
        mDialog = new StarProgressDialog(getActivity());
		mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(getActivity());
	}

	/**
	 * The views are found in the activity's action bar by id, so the activity layout must contain
	 * every one of them.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBarLayout = (RelativeLayout) getActivity().findViewById(R.id.action_bar_default_layout);
		actionBarSearchLayout = (LinearLayout) getActivity().findViewById(R.id.action_bar_search_mode_layout);
		actionBarCheckLayout = (LinearLayout) getActivity().findViewById(R.id.action_bar_check_mode_layout);
		tv_action_edit_num = (TextView)getActivity().findViewById(R.id.tv_action_edit_num);

		v_underline = getActivity().findViewById(R.id.action_mode_underline);
		actionbar_underline = (LinearLayout) getActivity().findViewById(R.id.actionbar_underline);
		setActionBarCheckModeLayout();
		setActionBarSearchModeLayout();

		setActionBarOrderChangeLayout();
	}

	/**
	 * Registered here and removed in onStop, so edit-mode broadcasts reach only a started
	 * fragment.
	 */
	public void onStart() {
		final IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.selectmode");
		getActivity().registerReceiver(actionModeReceiver, commandFilter);
	    
		try {
			if (mSettingPref != null) {
				// Read again so a play-mode change made elsewhere applies when the fragment comes
				// back.
				mPlayMode = mSettingPref.getInt("playmode", 0);
			}
		} catch(Exception e) {
			Logger.error(e);
		}
		super.onStart();
	}

	
	public void onStop() {
		// Must pair with the registration in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(actionModeReceiver);
		super.onStop();
	}

	/**
	 * 액션모드 변경 리스너
	 */
	private BroadcastReceiver actionModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final String cmd = intent.getStringExtra("callback");
			
			// SELECT_MODE_PLAY calls doActionModePlay. SELECT_MODE_INTRO enters edit mode, and any
			// other callback or action is ignored.
			if ( "com.altanex.musicplayer.selectmode".equals(action) && "SELECT_MODE_PLAY".equals(cmd) ) {
				doActionModePlay();
			} else if ( "com.altanex.musicplayer.selectmode".equals(action) && "SELECT_MODE_INTRO".equals(cmd) ) {
				// A fragment that is not a tab always responds. A tab responds only if its tag
				// equals the current tab tag; for example, tag "A" is ignored while the current
				// tag is "B".
				if ( (isTab() && StarConfig.curruntTabTag.equals(getTabTag())) || !isTab() ) {
					doActionModeIntro(TYPE_ACTIONMODE_EDIT);
				}
			}
		}
	};

	/**
	 * Exposed for a shuffle button; it starts a shuffled play of the whole songList.
	 */
	public View.OnClickListener mListener_shuffle = new View.OnClickListener() {
		public void onClick(View v) {
			runStartShuffleAllPlay();
		}
	};

	/**
	 * Hands the connected service to the adapter, which must be a SongBaseAdapter or the cast
	 * throws.
	 */
	public void onStartServiceConnection() {
		setServiceForAdapter();
	}

	public void setServiceForAdapter() {
		((SongBaseAdapter)adapter).setService(mService);
	}

	/**
	 * The header takes list position 0, so with a header the data index is one less: tapping
	 * position 3 acts on songList index 2.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final int pos = getExistHeader() ? position - 1 : position;
		
		if (mPlayMode == 0 || getActionMode()) {
			// A transparent selector keeps the pressed highlight from hiding the check state.
			listView.setSelector(android.R.color.transparent);
			final SongAdapterImpl songAdapterImpl = ((SongAdapterImpl)adapter);
			songAdapterImpl.toggleSelection(pos);
			setActionBarEditSelectNum(getCheckedSize());
			adapter.notifyDataSetChanged();
			// The first selection made outside action mode switches to edit mode; deselecting the
			// last item here does not leave it.
			if (songAdapterImpl.getSelectedCount() > 0 && !getActionMode()) {
				doActionModeIntro(TYPE_ACTIONMODE_EDIT);
			}
		} else {
			// Plays the whole list from the tapped song, in the background.
			runStartAllPlay(pos);

			try {
				mGoogleAnalyticsUtil.send("play_type_all_select");
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Mirrors onItemClick with the roles of the play modes swapped, and also leaves edit mode when
	 * the last checked item is cleared.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final int pos = getExistHeader() ? position - 1 : position;
		
		if (mPlayMode == 1 || getActionMode()) {
			listView.setSelector(android.R.color.transparent);
			final SongAdapterImpl songAdapterImpl = ((SongAdapterImpl)adapter);
			songAdapterImpl.toggleSelection(pos);
			setActionBarEditSelectNum(getCheckedSize());
			adapter.notifyDataSetChanged();
			if (songAdapterImpl.getSelectedCount() > 0 && !getActionMode()) {
				doActionModeIntro(TYPE_ACTIONMODE_EDIT);
			} else if (songAdapterImpl.getSelectedCount() == 0 && getActionMode()) {
				doActionModeIntro(TYPE_ACTIONMODE_ACTION);
				if(listSelectorDrawable != null)
					listView.setSelector(listSelectorDrawable);
			}
		} else {

			runStartAllPlay(pos);
			
			try {
				mGoogleAnalyticsUtil.send("play_type_all_long");
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * Must match whether the ListView has a header; otherwise every tap acts on the neighbouring
	 * row.
	 */
	public void setExistHeader(boolean isView) {
		isExistHeader = isView;
	}
	
	public boolean getExistHeader() {
		return isExistHeader;
	}

	/**
	 * Holds only until the next onStart, which reads the preference again.
	 */
	public void setPlaymode(int playmode) {
		mPlayMode = playmode;
	}

	/****************************************************************************************************** Action(Sort)Mode Start */

	/**
	 * 선택 곡 실행
	 */
	private void doSelectPlay() {
		// getCheckedIdList is evaluated before the selection is cleared, so the worker thread uses
		// that snapshot. Type 2 starts playback of the selection.
		startCheckPlay( getCheckedIdList(), 2);
		restoreActionBarFromSelectMode();
	}

	/**
	 * 선택 곡 추가
	 */
	private void addSelectSong(int type) {
		// Adding to the player queues at once and clears the selection. Adding to a playlist keeps
		// the selection until the dialog's listener reports back, and any other type does nothing.
		if(type == QUICK_ADD_PLAYER) {	// 재생목록에 추가
			startCheckPlay( getCheckedIdList(), 1);
			restoreActionBarFromSelectMode();
		} else if(type == QUICK_ADD_PLAYLIST) {	// 플레이리스트에 추가
			final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(2);
			// The songs are resolved now, so the dialog gets SongData objects, not row indexes.
			dialog.setSongDataList(getCheckSongList(getCheckedIdList()));
			dialog.setListener(new PlaylistSongsAddMessageListener());
			dialog.show(getFragmentManager(), "playlist_select");
		}
	}

	/**
	 * 플레이 리스트 곡 추가 리스너.
	 *
	 */
	class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener {

		@Override
		public void loadCompleate() {
			// Called when the dialog finishes loading; it only leaves select mode.
			restoreActionBarFromSelectMode();
		}

		@Override
		public void nowPlayligListAddComplete() {
			// Queues the still-selected songs before the selection is cleared; in the reverse
			// order the list would be empty.
			startCheckPlay( getCheckedIdList(), 1);
			restoreActionBarFromSelectMode();
		}
	}

	/**
	 * 
	 * 선택 곡 실행(재생, 대기, 선택)
	 * 
	 * @param list
	 * @param playType
	 */
	public void startCheckPlay(ArrayList<String> list, int playType) {

		// An empty selection shows a toast and starts no thread.
		if(list.size() == 0) {
			Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song), Toast.LENGTH_SHORT).show();
		} else {
			runStartCheckPlay(list, playType);
		}
	}

	/**
	 * Resolves the indexes to songs on a worker thread, works out the insert position from the
	 * "nowaddmode" setting, and either starts playback (type 2) or only queues the songs (type 1);
	 * other types only refresh and log.
	 */
	public void runStartCheckPlay(final ArrayList<String> list, final int type) {
		new Thread(new Runnable(){
			public void run() {
				try {
					final ArrayList<SongData> addSongList = getCheckSongList(list);
					// By default the songs are appended after the current queue, and the service
					// keeps its index.
					int playPos = myApp.getSize();
					int serviceIndex = mService.getIndex();
					final SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
					final int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					// 앞에 추가하는 모드면 추가된 곡만큼 현재 재생 위치를 뒤로 민다
					if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
						playPos = 0;
						// Example: the service is at index 4 and 3 songs go in front, so the same
						// song is now at 4 + 3 = 7.
						serviceIndex += addSongList.size();
					}
					final int shuffleMode = getActivity().getSharedPreferences("MUSIC" , 0).getInt("shufflemode", 0);	//1: shuffle 모드 적용

					// Type 2 puts the songs in the queue and starts at their insert position, or
					// at 0 when shuffle mode is 1.
					if (type == 2) {
						myApp.setCheckPlayData(addSongList, playPos, nowAddMode);
						if (shuffleMode == 1) {
							mService.startListPlay(0);
						} else {
							mService.startListPlay(playPos);
						}
					} else if (type == 1) {
						// Type 1 inserts without interrupting playback: the list is re-read, the
						// adjusted index keeps the current song, and the shuffle index is reset.
						myApp.setCheckPlayData(addSongList, serviceIndex, nowAddMode);
						mService.initListItem();
						mService.setIndex(serviceIndex);
						mService.setIndexShuffle(0);
						// The toast is posted through mHandler because this code runs on a worker
						// thread.
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(), addSongList.size() + " " + getResources().getText(R.string.dialog_playlist_add_end), Toast.LENGTH_SHORT).show();
							}
						});
					}

					try {
						if (getActivity() != null) {
							((MainActivity) getActivity()).setRefreshPlaylistOrder(true);
						}
					} catch (Exception e) {
						Logger.error(e);
					}

					try {
						mGoogleAnalyticsUtil.send("play_type_check");
						mGoogleAnalyticsUtil.send("play_check_unit_" + mSongListName);
					} catch (Exception e) {
						Logger.error(e);
					}
				} catch (Exception e) {
					// Any exception, including a null activity after detach, ends the thread with
					// only a log entry.
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Callback of the playlist sort dialog; only select(int) acts.
	 */
	class SortPlaylistMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

		@Override
		public void loadCompleate() {
		}

		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void select(int sort) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			SharedPreferences.Editor editor = mSettingPref.edit();
			// apply updates the in-memory preferences at once, so doActionSortPlaylist already
			// sees the new value.
			editor.putInt("sort_playlist", sort);
			editor.apply();

			doActionSortPlaylist();
			try {
				new GoogleAnalyticsUtil(getActivity()).send("sort_playlist_"+sort);
			} catch(Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Callback of the folder sort dialog; it stores the choice and passes it straight to
	 * doActionSortFolderSong.
	 */
	class FolderSongSortMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

		@Override
		public void loadCompleate() {
		}

		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void select(int sort) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			SharedPreferences.Editor editor = mSettingPref.edit();
			editor.putInt("sort_folder_song", sort);
			editor.apply();

			doActionSortFolderSong(sort);
			try {
				new GoogleAnalyticsUtil(getActivity()).send("sort_folder_song_"+sort);
			} catch(Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * Empty hooks; subclasses override the ones that apply to their list.
	 */
	public void doActionSortPlaylist() {}

	public void doActionSortFolderSong(int sort) {}

	public void folderSongLoad() {}

	/**
	 * Default reaction to the SELECT_MODE_PLAY broadcast: a fixed toast.
	 */
	public void doActionModePlay() {
		Toast.makeText(getActivity(), "선택모드 실행", Toast.LENGTH_SHORT).show();
	}

	//Edit Mode Check
	public void onChangeEditMode(boolean isEdit) {
		// true maps to EDIT and false to ACTION.
		doActionModeIntro(isEdit ? TYPE_ACTIONMODE_EDIT : TYPE_ACTIONMODE_ACTION);
	}
	
	public void onSetSelectNum(int size) {
		setActionBarEditSelectNum(size);
	}

	/**
	 * Action Mode(Edit mode) 사용 유무 세팅
	 * 
	 * @param actionMode
	 */
	public void doActionModeIntro(int actionMode) {
		// ACTION hides the checkboxes and the check layout and shows the normal underline. It does
		// not clear the selection, so callers run doAllListCheck(false) first.
		if (actionMode == TYPE_ACTIONMODE_ACTION) {
			setActionMode(false);
			setAdapterCheckView(false);
			actionbar_underline.setVisibility(View.VISIBLE);
			actionBarCheckLayout.setVisibility(View.GONE);
			v_underline.setVisibility(View.GONE);
			try{
				if(listSelectorDrawable != null)
					listView.setSelector(listSelectorDrawable);
			}catch(Exception e){
				Logger.error(e);
			}
		} else if (actionMode == TYPE_ACTIONMODE_EDIT) {
			// Resets the select-all icon from the theme attribute so a fresh edit session starts
			// in the "select all" state.
			TypedValue typedValue = new TypedValue();
			getActivity().getTheme().resolveAttribute(R.attr.actionModeSelectallDrawable, typedValue, true);
			((ImageButton)getActivity().findViewById(R.id.action_mode_selectall)).setImageResource(typedValue.resourceId);
			isSelectAll = false;
			setActionMode(true);
			setAdapterCheckView(true);
			setActionBarEditSelectNum(getCheckedSize());
			actionBarCheckLayout.setVisibility(View.VISIBLE);
			v_underline.setVisibility(View.VISIBLE);
			actionbar_underline.setVisibility(View.GONE);
 		}
		// Runs for both modes and for any other value.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	private void setActionBarEditSelectNum(int num) {
		// Concatenated into a String because setText(int) would treat the number as a resource id.
		tv_action_edit_num.setText(""+num);
	}
	
	/**
	 * Check View 액션바 액션 설정 (선택재생, 선택추가)
	 */
	private void setActionBarCheckModeLayout() {
		// Each button is looked up in the activity, so the layout must define all five ids.
		ImageButton homeImg = (ImageButton) getActivity().findViewById(R.id.action_mode_cancel);
		ImageButton ib_play = (ImageButton) getActivity().findViewById(R.id.action_mode_play);
		ImageButton ib_add = (ImageButton) getActivity().findViewById(R.id.action_mode_add);
		ImageButton ib_selectall = (ImageButton) getActivity().findViewById(R.id.action_mode_selectall);
		ImageButton ib_remove = (ImageButton) getActivity().findViewById(R.id.action_mode_remove);

		homeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel clears the selection and returns to the normal action bar.
				initActionBar();
			}
		});

		ib_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSelectPlay();
			}
		});
		
		ib_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add button opens the playlist dialog directly, without the add quick action.
				addSelectSong(QUICK_ADD_PLAYLIST);
			}
		});

		ib_selectall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between select all and clear all; the icon shows the action the next tap
				// will take (undo after selecting all).
				if( isSelectAll ) {
					isSelectAll = false;
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.actionModeSelectallDrawable, typedValue, true);
					ib_selectall.setImageResource(typedValue.resourceId);
					doAllSelectSong(QUICK_ALL_RESTORE);
				} else {
					isSelectAll = true;
					TypedValue typedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.actionModeUndoDrawable, typedValue, true);
					ib_selectall.setImageResource(typedValue.resourceId);
					doAllSelectSong(QUICK_ALL_SELECT);
				}
			}
		});

		// The remove button is shown and wired only for playlist songs; otherwise it keeps the
		// visibility set in the layout.
		if (isPlaylistSongs) {
			ib_remove.setVisibility(View.VISIBLE);
			ib_remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					runRemoveSongsFromPlaylist();
				}
			});
		}
	}

	/**
	 * Search UI 액션바 액션 설정(검색)
	 */
	private void setActionBarSearchModeLayout() {
		// Search mode replaces the default bar with the search bar, and typing goes through the
		// watcher's delayed search.
		if(isSearchUi) {
			actionBarLayout.setVisibility(View.GONE);
			actionBarSearchLayout.setVisibility(View.VISIBLE);
			final LinearLayout ll_search_back = (LinearLayout) getActivity().findViewById(R.id.action_bar_search_mode_icon);
			et_search_edit = (EditText) getActivity().findViewById(R.id.action_bar_search_mode_search_bar);
			final ImageView iv_txt_remove = (ImageView) getActivity().findViewById(R.id.iv_action_bar_search_txt_remove);

			et_search_edit.requestFocus();
			et_search_edit.addTextChangedListener(watcher);
			ll_search_back.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					try {
						final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search_edit.getWindowToken(), 0);
						// The activity finishes even if hiding the keyboard throws.
						getActivity().finish();
					} catch(Exception e) {
						Logger.error(e);
						getActivity().finish();
					}
				}
			});

			iv_txt_remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The empty search runs at once, and setText also fires the watcher, which
					// queues another empty search for 500 ms later.
					et_search_edit.setText("");
					doSearchMusic("");
				}
			});
			// The keyboard is forced open 500 ms later through the handler; a failure is only
			// logged.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						final InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(et_search_edit, InputMethodManager.SHOW_FORCED);
					} catch(Exception e) {
						Logger.error(e);
					}
				}
			}, 500);
		}
	}
	
	/**
	 * The message is obtained before removeMessages, so it is not yet queued and survives. Only
	 * the last text typed within 500 ms is searched: "a", "ab", "abc" in quick succession search
	 * only "abc".
	 */
	void runMessageDelayed(int what, String data) {
		final Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		msg.obj = data;
		mHandler.sendMessageDelayed(msg, 500);
	}
	
	public final TextWatcher watcher = new TextWatcher() {
		public void onTextChanged( CharSequence s, int start, int before, int count ) {
		}
		
		public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
		}
		
		public void afterTextChanged( Editable s ) {
			// Reads the field's whole current text, the same content as s.
			String target = et_search_edit.getText().toString();
			runMessageDelayed(MSG_SEARCH, target);
		}
	};
	
	public void doSearchMusic(String keyword) {}
	
	/**
	 * getCurrentFocus can be null; the exception is logged and the keyboard stays as it is.
	 */
	public void doKeyboardDown() {
		try {
			final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * 재생목록에서 곡삭제 수행
	 */
	public void runRemoveSongsFromPlaylist() {
		// The handler runs posts in order, so the dialog opens before and closes before the view
		// is updated. An exception stops the remaining removals, but the dialog is still closed.
		new Thread(new Runnable(){
			public void run() {
				mHandler.post(mRunOpenDialog);

				try{
				ArrayList<SongData> songs = getCheckSongList(getCheckedIdList());
				int size = songs.size();
				for (int i = 0; i < size; i++) {
					// Each song is removed by its playlist id and its id within that playlist.
					MusicUtils.removeSongFromPlaylist(getActivity(), songs.get(i).getPlaylist_id(), songs.get(i).getPlaylist_song_id());
				}
				}catch(Exception e){
					Logger.error(e);
				}
				mHandler.post(mRunCloseDialog);
				mHandler.post(mRunPlaylistSongRemoveDialog);
			}
		}).start();
	}
	
	/**
	 * 선택 모드를 해제 한다.
	 * 
	 * 'runRemoveSongsFromPlaylist' 메소드에서 쓰레드로 수행된 후 실행되는 콜백
	 */
	void restoreActionBarFromSelectMode(){
		// The selection is cleared before leaving edit mode, because doActionModeIntro does not
		// clear it.
		doAllListCheck(false);
		doActionModeIntro(TYPE_ACTIONMODE_ACTION);
	}

	/**
	 * 재생목록에서 삭제된 곡을 보여지는 뷰에서도 삭제,
	 */
	void removeSongsFromSelectedView(){
		// The removed objects come from songList itself, so removeAll matches them even if
		// SongData uses identity equality; the adapter is refreshed only when it is a
		// SongBaseAdapter.
		if(adapter == null || songList == null)
			return;

		try {
			ArrayList<SongData> songs = getCheckSongList(getCheckedIdList());
			songList.removeAll(songs);
			if (adapter instanceof SongBaseAdapter) {
				SongBaseAdapter songAdapter = (SongBaseAdapter) adapter;
				songAdapter.setSongDataList(songList);
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}
	
	private void doAllSelectSong(int selectType) {
		// Any other value changes nothing.
		if( selectType == QUICK_ALL_SELECT) {
			doAllListCheck(true);
		} else if( selectType == QUICK_ALL_RESTORE) {
			doAllListCheck(false);
		}
	}

	@Override
	public void initActionBar() {
		// Skipped when the fragment is detached, since the steps need the activity's views.
		if (getActivity() != null) {
			super.initActionBar();
			doAllListCheck(false);
			doActionModeIntro(TYPE_ACTIONMODE_ACTION);
		}
	}

	/**
	 * 모든 곡 체크 유무.
	 * 
	 */
	protected void doAllListCheck(boolean check) {
		// The selection is cleared first, so a toggle turns each row on. Example: 5 songs with 2
		// selected and check true end with 5 selected; with check false they end with 0. Adapters
		// that are not SongAdapterImpl are left alone.
		if (adapter == null || songList == null) {
			return;
		}
			
		if (adapter instanceof SongAdapterImpl) {
			final SongAdapterImpl songAdapterImpl = (SongAdapterImpl)adapter ;
			songAdapterImpl.removeSelection();
			for(int i = 0; i < songList.size(); i++ ) {
				listView.setItemChecked(i, check);

				if(check){
					songAdapterImpl.toggleSelection(i);
				}
			}
			
			setActionBarEditSelectNum(getCheckedSize());
			adapter.notifyDataSetChanged();
		} else {
			return;
		}
	}

	/**
	 * ListViewAdapter Setting(SELECT BUTTON-Visibility, CheckBoxs=False)
	 * 
	 * @param visible
	 */
	public void setAdapterCheckView(boolean visible) {
		Logger.i("frzmind", "isView : "+visible);

		try {
			// Checkbox visibility changes without animation; a failed cast is only logged.
			SongAdapterImpl songAdapterImpl = ((SongAdapterImpl)adapter);
			songAdapterImpl.setCheckView(visible);
			songAdapterImpl.setShowAnimation(false);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * ListView의 Checked position에 해당 Data를 List로 리턴
	 * 
	 * @return
	 */
	public ArrayList<SongData> getCheckSongList(ArrayList<String> list) {
		// Each string is parsed as an index into songList. ["0","2"] returns songs 0 and 2; a bad
		// entry stops the loop and returns what was collected so far.
		ArrayList<SongData> arrSongList = new ArrayList<SongData>();

		try {
			for(int i = 0; i < list.size(); i++ ) {
				arrSongList.add(songList.get(Integer.parseInt(list.get(i))));
			}
		} catch(Exception e ) {
			Logger.error(e);
		}

		return arrSongList;
	}

	/**
	 * 
	 * Check is Position List
	 * 
	 * @return
	 */
	protected ArrayList<String> getCheckedIdList() {
		// Only indexes inside songList are scanned, in ascending order. A selection key beyond the
		// list is ignored, and an empty list is returned on failure.
		final ArrayList<String> idArray = new ArrayList<String>();

		try {
			final SparseBooleanArray listArray = ((SongAdapterImpl)adapter).getSelectedIds();
		
			if(listArray.size() > 0) {
				for(int i = 0; i < songList.size(); i++ ) {
					if(listArray.get(i)) {
						idArray.add(i+"");
					}
				}
			}
		} catch(Exception e ) {
			Logger.error(e);
		}

		return idArray;		
	}

	/**
	 * 
	 * 선택된 Item Size
	 * 
	 * @return
	 */
	protected int getCheckedSize() {
		int size = 0;
		try {
			// Stays 0 if the adapter is missing or not a SongAdapterImpl.
			size = ((SongAdapterImpl)adapter).getSelectedCount();
		} catch(Exception e) {
			Logger.error(e);
		}

		return size;
	}

	public void adapterChange(boolean isShowAni) {
		try {
			// Does nothing until both the service and the adapter exist.
			if( mService == null || adapter == null )	return;
			((SongAdapterImpl)adapter).setShowAnimation(isShowAni);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Clears the selection and leaves edit mode; when detached it does nothing.
	 */
	public void onBackPressed() {
		Logger.d("treejsh", "fragment back");
		if (getActivity() != null) {
			Logger.d("treejsh", "fragment back 2");
			doAllListCheck(false);
			doActionModeIntro(TYPE_ACTIONMODE_ACTION);
		}
	}

	public void onCheckVisiable(boolean isVisiable){
		// Forwards only when a check listener has been set.
		if(getOnActionBarCheckListener() != null)
			getOnActionBarCheckListener().onCheckVisiable(isVisiable);
	}

	public void changeOrderAdapter(boolean isOrderEdit) {}

	/**
	 * Playlist songs take precedence over folder songs; with neither, the button keeps its layout
	 * visibility and gets no listener.
	 */
	private void setActionBarOrderChangeLayout() {
		ib_actionbar_order = (ImageButton) getActivity().findViewById(R.id.ib_actionbar_order);
		if (isPlaylistSongs) {
			ib_actionbar_order.setVisibility(View.VISIBLE);	//----- sort

			ib_actionbar_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
					dialog.setType(19);
					dialog.setListener(new SortPlaylistMessageListener());
					dialog.show(getFragmentManager(), "playlist_sort");
				}
			});
		} else if (isFolderSongs) {
			ib_actionbar_order.setVisibility(View.VISIBLE);	//----- sort

			ib_actionbar_order.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
					dialog.setType(21);
					dialog.setListener(new FolderSongSortMessageListener());
					dialog.show(getFragmentManager(), "folder_song_sort");
				}
			});
		}
	}
	
	/**
	 * true shows the quick area and hides the title; false does the reverse and sets the
	 * music-home title.
	 */
	public void isViewMusicHomeSpinner(boolean isView) {
		final LinearLayout ll_action_quick = (LinearLayout) getActivity().findViewById(R.id.ll_action_quick);
		final TextView tv_action_title = (TextView) getActivity().findViewById(R.id.tv_action_title);
		
		if( isView ) {
			ll_action_quick.setVisibility(View.VISIBLE);
			tv_action_title.setVisibility(View.GONE);
		} else {
			ll_action_quick.setVisibility(View.GONE);
			tv_action_title.setVisibility(View.VISIBLE);
			tv_action_title.setText("" + getString(R.string.title_musichome));
		}
	}

	public void isViewCheckButton(boolean isView) {
		final ImageButton ib_actionbar_check = (ImageButton) getActivity().findViewById(R.id.ib_actionbar_check);
		Logger.d("treejsh", "isViewCheckButton : " + isView);
		if( isView ) {
			ib_actionbar_check.setVisibility(View.VISIBLE);
		} else {
			ib_actionbar_check.setVisibility(View.GONE);
		}
	}
	
	public void isViewRefreshButton(boolean isView) {
		final ImageButton ib_actionbar_refresh = (ImageButton) getActivity().findViewById(R.id.ib_actionbar_refresh);
		if( isView ) {
			ib_actionbar_refresh.setVisibility(View.VISIBLE);
		} else {
			ib_actionbar_refresh.setVisibility(View.GONE);
		}
	}

	/**
	 * The full songList goes to myApp with the chosen position; with shuffle mode 1 the service
	 * starts at 0, otherwise at that position.
	 */
	public void runStartAllPlay(final int position) {

		new Thread(new Runnable(){
			public void run() {
				try{
					Logger.d("treejsh", "pos : " + position);
					myApp.setAllPlayData(songList, position);
					final SharedPreferences mMusicPref = getActivity().getSharedPreferences("MUSIC" , 0);
					final int shuffleMode = mMusicPref.getInt("shufflemode", 0);	//1: shuffle 모드 적용

					if (shuffleMode == 1) {
						mService.startListPlay(0);
					} else {
						mService.startListPlay(position);
					}

					try {
						mGoogleAnalyticsUtil.send("play_all_unit_" + mSongListName);
						Logger.d("treejsh", "mSongListName : play_all_unit_" + mSongListName);
					} catch (Exception e) {
						Logger.error(e);
					}
				} catch(Exception e){
					Logger.error(e);
				}
			}
		}).start();
	}

	private void runStartShuffleAllPlay() {

		// An empty list returns early; Random.nextInt(0) would throw.
		if (songList.size() != 0) {
			new Thread(new Runnable(){
				public void run() {
					try {
						final int size = songList.size();
						final Random mRandom = new Random();
						// The start index is drawn from 0 to size-1 before the copy is shuffled.
						final int randomPos = mRandom.nextInt(size);
						final ArrayList<SongData> songListShuffle = new ArrayList<SongData>();
						for (int i = 0; i < size; i++) {
							// Each song is cloned, so the shuffled list holds its own objects
							// rather than the rows in songList.
							final SongData tmp = songList.get(i).clone();
							songListShuffle.add(tmp);
						}

						long seed = System.nanoTime();
						Collections.shuffle(songListShuffle, new Random(seed));
						myApp.setAllPlayData(songListShuffle, randomPos);

						final SharedPreferences mMusicPref = getActivity().getSharedPreferences("MUSIC" , 0);
						final int shuffleMode = mMusicPref.getInt("shufflemode", 0);    //1: shuffle 모드 적용

						if (shuffleMode == 1) {
							mService.startListPlay(0);
						} else {
							mService.startListPlay(randomPos);
						}

						try {
							mGoogleAnalyticsUtil.send("play_shuffle_unit_" + mSongListName);
							Logger.d("treejsh", "mSongListName : play_shuffle_unit_" + mSongListName);
						} catch (Exception e) {
							Logger.error(e);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}).start();
		} else {
			return;
		}
	}

    public boolean isQueueMode() {
        boolean isQueueMode = false;
        // Only mode 1 counts as queue mode.
        if (mPlayMode == 1) {
            isQueueMode = true;
        }
        return isQueueMode;
    }

	/**
	 * Compared with StarConfig.curruntTabTag when an edit-mode broadcast arrives; it matters only
	 * when isTab is set.
	 */
	public void setTabTag(String tag) {
		mTabTag = tag;
	}
	
	public String getTabTag() {
		return mTabTag;
	}

	public boolean isTab() {
		return isTab;
	}
	
	public void setIsTab(boolean flag) {
		isTab = flag;
	}

	public void setActionMode(boolean isActionMode) {
		this.isActionMode = isActionMode;
	}

	public boolean getActionMode() {
		return this.isActionMode;
	}

	public void closeDialog() {
		// The progress dialog shown during playlist removal.
		mDialog.closeDialog();
	}
	
	public void openDialog() {
		mDialog.viewDialog();
	}
	
	/**
	 * run(곡실행), add(곡추가) Dialog
	 */
	private QuickAction mAddQuickAction = null;
	private QuickAction mSelectQuickAction = null;

	/**
	 * Builds the add popup with a separator after every item but the last: with 2 items, only the
	 * first gets a line. A click passes actionId to addSelectSong.
	 */
	protected QuickAction setAddQuickAction(List<ActionItem> actionItemList, Context context ) {
		mAddQuickAction = new QuickAction(context, 1);
		mAddQuickAction.setAnimStyle(3);
		mAddQuickAction.setPopupType(1);
		mAddQuickAction.removeActionItem();

		for(int i = 0; i < actionItemList.size(); i++) {
			boolean isLine = true;

			if(i == actionItemList.size() - 1) {
				isLine = false;
			}

			mAddQuickAction.addActionItem(actionItemList.get(i), isLine);
		}
		
		mAddQuickAction
		.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				addSelectSong(actionId);
			}
		});

		mAddQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
		
		return mAddQuickAction;
	}
	
	/**
	 * Same construction as the add popup; a click passes actionId to doAllSelectSong.
	 */
	protected QuickAction setSelectQuickAction(List<ActionItem> actionItemList, Context context ) {
		mSelectQuickAction = new QuickAction(context, 1);
		mSelectQuickAction.setAnimStyle(3);
		mSelectQuickAction.setPopupType(1);
		mSelectQuickAction.removeActionItem();

		for(int i = 0; i < actionItemList.size(); i++) {
			boolean isLine = true;

			if(i == actionItemList.size() - 1) {
				isLine = false;
			}

			mSelectQuickAction.addActionItem(actionItemList.get(i), isLine);
		}
		
		mSelectQuickAction
		.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				doAllSelectSong(actionId);
			}
		});

		mSelectQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
		
		return mSelectQuickAction;
	}
	
	private List<ActionItem> setAddActionItem() {
		List<ActionItem> ationItemList = new ArrayList<ActionItem>();

		// Ids 0 and 1 match QUICK_ADD_PLAYER and QUICK_ADD_PLAYLIST.
		ActionItem nameItem = new ActionItem(0, "재생목록에 추가");
		ActionItem addedItem = new ActionItem(1, "플레이리스트에 추가");

		ationItemList.add(nameItem);
		ationItemList.add(addedItem);

		return ationItemList;
	}
	
	private List<ActionItem> setAllSelectActionItem() {
		List<ActionItem> ationItemList = new ArrayList<ActionItem>();

		// Ids 0 and 1 match QUICK_ALL_SELECT and QUICK_ALL_RESTORE.
		ActionItem nameItem = new ActionItem(0, "전체선택");
		ActionItem addedItem = new ActionItem(1, "전체해제");

		ationItemList.add(nameItem);
		ationItemList.add(addedItem);

		return ationItemList;
	}

	/**
	 * Shows the overflow button; its popup holds one item with id 13, which onItemSelected
	 * handles.
	 */
	public void setActionBarOverflowLayout() {
		final ImageButton ib_actionbar_overflow = (ImageButton) getActivity().findViewById(R.id.ib_actionbar_overflow);
		ib_actionbar_overflow.setVisibility(View.VISIBLE);
		ib_actionbar_overflow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					PopupMenu menu = new PopupMenu(getActivity());
					menu.setOnItemSelectedListener(MusicSongBaseFragment.this);
					menu.add(13, R.string.action_folder_title).setIcon(getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
					menu.showForActionbar(v);
				} catch(Exception e) {
					Logger.error(e);
				}
			}
		});
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// Ids other than 13 are ignored.
		switch(item.getItemId()) {
			case 13:
				doActionFolderTitle();
				break;
		}
	}

	private void doActionFolderTitle() {
		BaseDialogFragment dialog = BaseDialogFragment.newInstance();
		// The dialog reports the choice to FolderSongMessageListener.
		dialog.setType(12);
		dialog.setListener(new FolderSongMessageListener());
		dialog.show(getFragmentManager(), "folder_song");
	}

	/**
	 * 폴더 곡 제목 표시 설정 리스너.
	 */
	class FolderSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

		@Override
		public void loadCompleate() {

		}

		@Override
		public void select(Context context, int theme) {

		}

		@Override
		public void select(int songSet) {
			// 0 stores 0 and any other value stores 1; folderSongLoad runs only when the stored
			// value changes. Example: with 1 stored, choosing 5 keeps 1 and triggers no reload.
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int songTitleSet = mSettingPref.getInt("folder_song_title", 0);
			if (songSet == 0) {
				if (songTitleSet != 0) {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("folder_song_title", 0);
					editor.apply();
					folderSongLoad();
				}
			} else {
				if (songTitleSet != 1) {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("folder_song_title", 1);
					editor.apply();
					folderSongLoad();
				}
			}
		}
	}
/****************************************************************************************************** Action(Sort)Mode End */
	
/****************************************************************************************************** ABSTRACT Method Start */
	protected abstract void setListViewAdapter();
/****************************************************************************************************** ABSTRACT Method End */
}
