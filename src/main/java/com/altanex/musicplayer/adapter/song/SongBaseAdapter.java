/*
 * Backs a list of songs with an ArrayAdapter and turns per-row menu choices into playback,
 * playlist, navigation, tag-edit, video-search and file-delete actions. Both popup builders
 * register this adapter as the item listener, so every choice comes back through onItemSelected,
 * which dispatches on the item id to a private doAction method. A QuickAction menu built by
 * setQuickAction uses a second dispatcher keyed on actionId that reads the shared adapterPosition
 * instead of a position carried by the item. Deletion is a two-step flow: a confirmation dialog
 * gets a listener, and its callback deletes the file and then posts a Runnable that drops the row
 * and refreshes the list.
 */
package com.altanex.musicplayer.adapter.song;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TagModActivity;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.impl.SongAdapterImpl;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.quickaction.ActionItem;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.QuickAction;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a song list plus multi-select state. Besides the constructor, callers are expected to set
 * mService, mActivity and mFragment directly, because play, artist/album moves and delete
 * dereference them.
 */
public class SongBaseAdapter extends ArrayAdapter<SongData> implements SongAdapterImpl, ActionItemCont, PopupMenu.OnItemSelectedListener{
	/**
	 * Filled in by setQuickAction, and replaced with a new instance on every call.
	 */
	public QuickAction quickAction = null;
	public Context mContext;
	public IMusicPlayer mService;
	public Activity mActivity;
	public Fragment mFragment;

	/**
	 * Row index shared between doActionRemovePopup, the QuickAction click handler and
	 * mRunRemoveLoad. It is read when those run, so it always reflects the most recent assignment.
	 */
	protected int adapterPosition = 0;
	protected boolean isCheckView = false;
	protected boolean showAnimation = true;
	/**
	 * Starts as the same list handed to the ArrayAdapter superclass. setSongDataList later swaps
	 * only this field.
	 */
	public ArrayList<SongData> mSongList = new ArrayList<SongData>();

	public ArrayList<String> mLikeKeys = new ArrayList<String>();
	public String mKeyword = "";
	public boolean mIsOrderEdit = false;
	public boolean mIsSongFileName = false;
	public boolean mIsImgReload = false;
	/**
	 * Created while the adapter is constructed, so posted Runnables run on that thread's looper,
	 * normally the UI thread. This lets doActionRemove hand the list change back there.
	 */
	public Handler mHandler = new Handler();

	/**
	 * Removes the row at whatever adapterPosition holds when it runs, then redraws the list.
	 */
	final Runnable mRunRemoveLoad = new Runnable() {
		@Override
		public void run() {
			mSongList.remove(adapterPosition);
			notifyDataSetChanged();
		}
	};

	protected MyApplication myApp;

	/**
	 * Holds only selected positions: selectView deletes a key instead of storing false, so size()
	 * is the selected count.
	 */
	protected SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	/******************************************************************
	 **************************** Inits *******************************
	 ******************************************************************/
	public SongBaseAdapter(Context context, int textViewResourceId, ArrayList<SongData> songList) {
		// The superclass stores songList as its backing data, which getCount and getItem draw on.
		super(context, textViewResourceId, songList);
		mContext = context;
		mSongList = songList;
		// Assumes the application object is a MyApplication; a different Application class throws
		// ClassCastException here.
		myApp = (MyApplication)context.getApplicationContext();
	}

	public void setCheckView(boolean isView){
		isCheckView = isView;
	}

	public void setShowAnimation(boolean isView){
		showAnimation = isView;
	}

	public void toggleSelection(int position){
		// A missing key reads as false, so an unselected position becomes selected and a selected
		// one is removed.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replaces the array rather than clearing it, so a reference returned earlier by
		// getSelectedIds keeps the old selections.
		mSelectedItemsIds = new SparseBooleanArray();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void setSongDataList(ArrayList<SongData> songList){
		// Does not change the list held by the ArrayAdapter superclass, so mSongList is what the
		// doAction methods index into.
		mSongList = songList;
	}

	public void setLikeKeyList(ArrayList<String> likeKeyList){
		mLikeKeys = likeKeyList;
	}

	public void setKeyword(String keyword){
		mKeyword = keyword;
	}

	public void setIsOrderEdit(boolean isShuffle){
		mIsOrderEdit = isShuffle;
	}

	public boolean isSongFileName(){
		return mIsSongFileName;
	}

	public void setIsSongFileName(boolean isSongFileName){
		mIsSongFileName = isSongFileName;
	}

	public void selectView(int position, boolean value) {
		if (value){
			mSelectedItemsIds.put(position, value);
		}
		else{
			// Removing the key, rather than putting false, keeps getSelectedCount equal to the
			// number of selected rows.
			mSelectedItemsIds.delete(position);
		}
	}

	public void setService(IMusicPlayer service) {
		mService = service;
	}

	public void setIsImgReload(boolean reload){
		mIsImgReload = reload;
	}
	/******************************************************************
	 *************************** Events *******************************
	 ******************************************************************/
	@Override
	public void onItemSelected(MenuItem item) {
		// Ids match those passed to popupMenu.add in the two popup builders. An id not listed,
		// such as 6, does nothing.
		switch(item.getItemId()){
			case 0:
				doActionPlay(item.getPosition());
				break;
			case 1:
				doActionNowPlaylistAdd(item.getPosition());
				break;
			case 2:
				doActionPlaylistAdd(item.getPosition());
				break;
			case 3:
				doActionArtistMove(item.getPosition());
				break;
			case 4:
				doActionAlbumMove(item.getPosition());
				break;
			case 5:
				doActionRemovePopup(item.getPosition());
				break;
			case 9:
				doActionMovie(item.getPosition());
				break;
			case 12:
				doActionStarTag(item.getPosition());
				break;
		}
	}

	/** 팝업클릭 */
	public void onPopupClick( View view, final int position) {
		// Each entry carries the row position, which onItemSelected reads back through
		// item.getPosition(). The first add argument is the id that picks the action.
		PopupMenu popupMenu = new PopupMenu(mContext);
		popupMenu.setOnItemSelectedListener(this);
		popupMenu.add(0, R.string.action_play, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		popupMenu.add(1, R.string.action_nowplaylist_add, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
		popupMenu.add(2, R.string.action_playlist_add, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		// Album (id 4) is added before artist (id 3), so display order differs from id order;
		// dispatch depends only on the id.
		popupMenu.add(4, R.string.action_album_move, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(3, R.string.action_artist_move, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(9, R.string.action_movie, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		// Id 12 opens the external tag editor through doActionStarTag, not doActionTag.
		popupMenu.add(12, R.string.action_tag, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(5, R.string.action_remove, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.show(view);
	}

	/** 음악플레이어 팝업클릭 */
	public void onPlayerPopupClick( View view, final int position) {
		PopupMenu popupMenu = new PopupMenu(mContext);
		popupMenu.setOnItemSelectedListener(this);
		// Player variant: only playlist add, video search and album/artist moves are offered.
		popupMenu.add(2, R.string.action_playlist_add, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(9, R.string.action_movie, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(4, R.string.action_album_move, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.add(3, R.string.action_artist_move, position)
				.setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popupMenu.show(view);
	}

	/** 스타태그로 태그수정하기 */
	private void doActionStarTag(int position) {
		try{
			// When the check passes, the song's fields go out as an encoded custom-scheme VIEW
			// intent. Otherwise the user is sent to a store listing.
			if(Utils.isStarTagEdit(mContext)){
				String pc = mSongList.get(position).getData();
				String pc_id = mSongList.get(position).getId();
				String pc_title = mSongList.get(position).getTitle();
				String pc_album = mSongList.get(position).getAlbum();
				String pc_artist = mSongList.get(position).getArtist();

				Intent intent_func = new Intent("android.intent.action.VIEW");
				intent_func.addCategory("android.intent.category.DEFAULT");
				intent_func.addCategory("android.intent.category.BROWSABLE");
				// Uri.encode escapes characters such as spaces, '&' and '=' in titles and paths,
				// so each value stays inside its own query parameter.
				intent_func.setData(Uri.parse("startag://edit?id=" + Uri.encode(pc_id) + "&title=" + Uri.encode(pc_title) + "&album=" + Uri.encode(pc_album)  +"&artist=" + Uri.encode(pc_artist) + "&path=" + Uri.encode(pc)));
				mContext.startActivity(intent_func);

				new GoogleAnalyticsUtil(mContext).send("popup_song_tag_new");
			}else{
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.music.star.startag")));
				} catch (ActivityNotFoundException anfe) {
					// Used when no activity handles the market: scheme; the same listing opens as
					// a web page instead.
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.music.star.startag")));
				}
			}
		}catch(Exception e){
			// Any failure, including a bad position or an unhandled custom scheme, is only logged.
			Logger.error(e);
		}
	}

	/** 태그수정하기 */
	private void doActionTag(int position) {
		try{
			String pc = mSongList.get(position).getData();
			String pc_id = mSongList.get(position).getId();
			String pc_title = mSongList.get(position).getTitle();
			String pc_album = mSongList.get(position).getAlbum();
			String pc_artist = mSongList.get(position).getArtist();

			Intent intent_tag = new Intent(mContext, TagModActivity.class);
			intent_tag.putExtra("TAG_MUSIC_PATH", pc);
			intent_tag.putExtra("TAG_MUSIC_ID", pc_id);
			intent_tag.putExtra("TAG_MUSIC_TITLE", pc_title);
			intent_tag.putExtra("TAG_MUSIC_ALBUM", pc_album);
			intent_tag.putExtra("TAG_MUSIC_ARTIST", pc_artist);
			mContext.startActivity(intent_tag);

			new GoogleAnalyticsUtil(mContext).send("popup_song_tag");
		}catch(Exception e){
			Logger.error(e);
		}
	}


	/** 재생  */
	private void doActionPlay(int position){
		// Work runs off the UI thread; exceptions inside run are caught and logged, so failures
		// never reach the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				try {
					addSongList.add(mSongList.get(position));
					int playPos = 0;

					// Defaults to the current size as the play position. For example, with 10
					// songs already present and a non-front add mode, playback starts at index 10.
					playPos = myApp.getSize();
					SharedPreferences nowAddModePref = mContext.getSharedPreferences("SETTING", 0);
					int nowAddMode = nowAddModePref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					// In front mode the position is forced to 0.
					if(nowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
						playPos = 0;
					}

					// The add mode read from the "SETTING" preferences goes along with the
					// position, so the application and the service index agree.
					myApp.setCheckPlayData(addSongList, playPos, nowAddMode);

					// Requires setService to have been called; a null mService throws and the
					// exception is only logged.
					mService.startListPlay(playPos);

					new GoogleAnalyticsUtil(mContext).send("popup_song_play");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/** 바로재생목록에 추가 */
	private void doActionNowPlaylistAdd(int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				try {
					addSongList.add(mSongList.get(position));

					// The current index is read from the service before the new song is handed
					// over.
					int index = mService.getIndex();
					int playIndex = 0;

					playIndex = index;
					SharedPreferences nowAddModePref = mContext.getSharedPreferences("SETTING", 0);
					int nowAddMode = nowAddModePref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if(nowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
						// In front mode the index is shifted by the number of songs added. With
						// current index 3 and one song added it becomes 4.
						playIndex = playIndex + addSongList.size();
					}

					myApp.setCheckPlayData(addSongList, playIndex, nowAddMode);

					// Reinitialises the service's list, then restores the adjusted index and
					// resets the shuffle index to 0.
					mService.initListItem();
					mService.setIndex(playIndex);
					mService.setIndexShuffle(0);

					new GoogleAnalyticsUtil(mContext).send("popup_song_nowplaylist_add");
				} catch (Exception e) {
					Logger.error(e);
				}

				// Kept in its own try so a failed cast of mActivity does not undo the add above;
				// the refresh flag is simply not set.
				try{

					((MainActivity)mActivity).setRefreshPlaylistOrder(true);

				}catch(Exception e){
					Logger.error(e);
				}
			}
		}).start();
	}

	/** 재생목록에 추가 */
	private void doActionPlaylistAdd(int position) {
		ArrayList<SongData> addSongList = new ArrayList<SongData>();
		try {
			addSongList.add(mSongList.get(position));
			BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
			dialogFragment.setType(2);
			dialogFragment.setSongDataList(addSongList);
			dialogFragment.setOnlyPlaylist(true);
			// Requires the context to be a FragmentActivity; otherwise the cast fails and only a
			// log entry results.
			dialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "playlist_select");

			new GoogleAnalyticsUtil(mContext).send("popup_song_playlist_add");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/** 아티스트로 이동 */
	private void doActionArtistMove(int position){
		try{
			// Artist and album ids are stored as strings; a non-numeric value throws
			// NumberFormatException and no screen opens.
			long aid = Long.parseLong(mSongList.get(position).getArtist_id());
			String artistName = mSongList.get(position).getArtist();

			Intent intent = new Intent(mContext, FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
			intent.putExtra("PARENT_ID", aid);
			intent.putExtra("TITLE_NAME", artistName);
			try {
				// Optional extra: if mActivity is not a MainActivity the failure is logged and the
				// intent still starts without LEFT_TYPE.
				intent.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);

			new GoogleAnalyticsUtil(mContext).send("popup_song_move_aritst");
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/** 앨범으로 이동 */
	private void doActionAlbumMove(int position){
		try{
			// Parsed to long because the target screen receives the album id under the "TID"
			// extra.
			long tid = Long.parseLong(mSongList.get(position).getAlbum_id());
			String albumName = mSongList.get(position).getAlbum();

			Intent intent = new Intent();
			intent.setClass(mContext, FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ALBUM_SONGS);
			intent.putExtra("TID", tid);
			intent.putExtra("TITLE_NAME", albumName);
			try {
				intent.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);

			new GoogleAnalyticsUtil(mContext).send("popup_song_move_album");
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/** 삭제 */
	private void doActionRemovePopup(int position){
		try {
			// Stored before the dialog opens, because the dialog's callback reaches mRunRemoveLoad
			// without a position.
			adapterPosition = position;

			BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
			dialogFragment.setType(9);
			dialogFragment.setListener(new SongDelMessageListener());
			dialogFragment.setDeleteFileName
					(mSongList.get(position).getTitle());
			dialogFragment.setDeleteFilePath
					(mSongList.get(position).getData());
			// Uses mFragment's fragment manager; if mFragment was never set the call throws and
			// the dialog does not open.
			dialogFragment.show(mFragment.getFragmentManager(), "song_delete");
		}catch(Exception e){
			Logger.error(e);
		}
	}

	/** 삭제 */
	private void doActionRemove(String path){

		try{
			File deleteFile = new File(path);
			// Short-circuit order matters: delete() runs only if the file exists and is writable,
			// and the media scanner entry is removed only after a successful delete.
			if(deleteFile.exists() && deleteFile.canWrite() && deleteFile.delete()){
				MusicUtils.deleteFromMediaScanner(path, mContext);
			}

		}catch(Exception e){
			Logger.error(e);
		}

		// Posted after the delete attempt whether or not the file was removed, so the row is
		// dropped from the list either way.
		mHandler.post(mRunRemoveLoad);
	}

	/** 유투브 검색 */
	private void doActionMovie(int position){
		String search = "";
		try{
			search = mSongList.get(position).getTitle();
			// Targets the YouTube app's search directly; if it is not installed, startActivity
			// throws and the catch opens a web search instead.
			Intent youtubeIntent = new Intent(Intent.ACTION_SEARCH);
			youtubeIntent.setPackage("com.google.android.youtube");
			youtubeIntent.putExtra("query", search);
			youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(youtubeIntent);

			new GoogleAnalyticsUtil(mContext).send("popup_song_movie");
		}catch(Exception e){
			// search is still the empty string if reading the title itself threw. The fallback
			// startActivity sits outside any try.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(search)));
			mContext.startActivity(intent);

			Logger.error(e);
		}
	}



	/** 아이템  설정 */
	private List<ActionItem> setActionItem(){
		List<ActionItem> actionItemList = new ArrayList<ActionItem>();

		// Action ids 0 to 5 line up with the branches in setQuickAction's click listener.
		ActionItem playItem = new ActionItem(0, "\ud604\uc7ac\uace1 \uc7ac\uc0dd");
		ActionItem nowPlayListItem = new ActionItem(1, "\ud604\uc7ac \uc7ac\uc0dd\ubaa9\ub85d\uc5d0 \ucd94\uac00");
		ActionItem playListItem = new ActionItem(2, "\uc7ac\uc0dd\ubaa9\ub85d\uc5d0 \ucd94\uac00");
		ActionItem artistMoveItem = new ActionItem(3, "\uc544\ud2f0\uc2a4\ud2b8\ub85c \uc774\ub3d9");
		ActionItem albumMoveItem = new ActionItem(4, "\uc568\ubc94\uc73c\ub85c \uc774\ub3d9");
		ActionItem deleteItem = new ActionItem(5, "\uc0ad\uc81c");

		actionItemList.add(playItem);
		actionItemList.add(nowPlayListItem);
		actionItemList.add(playListItem);
		actionItemList.add(artistMoveItem);
		actionItemList.add(albumMoveItem);
		actionItemList.add(deleteItem);

		return actionItemList;
	}

	protected QuickAction setQuickAction(List<ActionItem> actionItemList, Context context){
		/** 팝업초기화 */
		quickAction = new QuickAction(context, 1);


		/** 액션아이템 등록 */
		quickAction.removeActionItem();
		// Every item except the last gets a separator line. With six items, indexes 0 to 4 get one
		// and index 5 does not.
		for(int i=0; i<actionItemList.size(); i++){

			boolean isLine = true;
			if(i==actionItemList.size()-1){
				isLine = false;
			}

			quickAction.addActionItem(actionItemList.get(i), isLine);
		}

		/** 액션 아이템 클릭 */
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The clicked row comes from adapterPosition, not from pos. Callers must set
				// adapterPosition before showing this menu.
				final int position = adapterPosition;

				if(actionId == 0){
					doActionPlay(position);
				}else if(actionId == 1){
					doActionNowPlaylistAdd(position);
				}else if(actionId == 2){
					doActionPlaylistAdd(position);
				}else if(actionId == 3){
					doActionArtistMove(position);
				}else if(actionId == 4){
					doActionAlbumMove(position);
				}else if(actionId == 5){
					doActionRemovePopup(position);
				}

			}
		});

		/** 팝업 사라짐 처리 */
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		return quickAction;
	}

	/**
	 * 삭제메시지처리
	 */
	class SongDelMessageListener implements BaseMessageListener.FileDeleteMessageListener {
		@Override
		public void loadCompleate() {
		}
		@Override
		public void loadCompleate(String filename) {
			// Receives the path the dialog was given through setDeleteFilePath, so the file
			// removed is the one confirmed.
			doActionRemove(filename);
		}
	}
}
