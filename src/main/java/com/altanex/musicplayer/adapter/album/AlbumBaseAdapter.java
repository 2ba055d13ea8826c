/*
 * Backs album list rows with the actions of their overflow popup: play, shuffle play, add to the
 * current queue, add to a saved playlist, open the artist screen, or search for videos of the
 * album. onPopupClick builds the menu with a numeric id per entry, and onItemSelected routes each
 * id back to a doAction method with the row position. The play, shuffle and queue actions read the
 * album's songs from the media database on a new thread, hand them to MyApplication and then drive
 * the IMusicPlayer service, so setService must have run before any of them. A second, older
 * QuickAction menu is built by setQuickAction and keyed by adapterPosition instead of a menu
 * position.
 */
package com.altanex.musicplayer.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.quickaction.ActionItem;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.QuickAction;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AlbumBaseAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {
	
	/**
	 * Application object that holds the shared play queue; it is filled by setAllPlayData and
	 * setCheckPlayData before the service is told to play.
	 */
	protected MyApplication myApp = null;
	
	public Context mContext = null;
	/**
	 * Set by subclasses; the queue and artist actions cast it to MainActivity and log the failure
	 * if that cast does not hold.
	 */
	public Activity mActivity;
	public ArrayList<AlbumData> albumDatas = new ArrayList<AlbumData>();
	public QuickAction quickAction = null;
	/**
	 * Player service, supplied through setService. Each use sits inside a try block, so while it
	 * is null an action only logs the NullPointerException.
	 */
	public IMusicPlayer mService;
	
	// 어떤 Position을 가지고 Action이 이루어 졌는지 확인용, 임시 변수
	protected int adapterPosition = 0;
	
	public AlbumBaseAdapter (Context context) {
		mContext = context;
		
		myApp = (MyApplication) mContext.getApplicationContext();
	}
	
	/**
	 * The base reports an empty list; AlbumListAdapter overrides these four methods with its own
	 * albumDatas.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	public void setService(IMusicPlayer mService) {
		this.mService = mService;
	}

	/**
	 * Ids match those given to popup.add in onPopupClick, so changing an id there means changing
	 * its case here; an id with no case does nothing.
	 */
	@Override
	public void onItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				doActionPlay(item.getPosition());
				break;
				
			case 2:
				doActionPlaylistAdd(item.getPosition());
				break;
				
			case 1:
				doActionNowPlaylistAdd(item.getPosition());
				break;
				
			case 3:
				doActionArtistMove(item.getPosition());
				break;
				
			case 9:
				doActionMovie(item.getPosition());
				break;
				
			case 11:
				doActionShufflePlay(item.getPosition());
				break;
		}
	}
	
	/**
	 * Every entry carries the row position, which comes back through MenuItem.getPosition, so one
	 * listener serves all rows. Entries appear in the order added, which differs from their id
	 * order.
	 */
	public void onPopupClick (View v, final int position) {
		PopupMenu popup = new PopupMenu(mContext);
		popup.setOnItemSelectedListener(this);
		popup.add(11, R.string.action_shuffle, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		popup.add(0, R.string.action_play, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		popup.add(1, R.string.action_nowplaylist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
		popup.add(2, R.string.action_playlist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popup.add(9, R.string.action_movie, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popup.add(3, R.string.action_artist_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		popup.show(v);
	}
	
	/**
	 * Runs on a new thread because it queries the database and calls the service, and it reads
	 * albumDatas from that thread.
	 */
	private void doActionShufflePlay (final int position) {			
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				ArrayList<SongData> addSongListShuffle = null;
				
				try {
					long tId = albumDatas.get(position).getId();
					String[] selectionArgs = { tId + "" };
					
					// Songs of this album that are flagged as music, sorted by track number.
					addSongList = MusicUtils.getSongListForDB (mContext, "is_music=1 AND album_id=?", selectionArgs, "track");
					
					int size = addSongList.size();
					// An album with no music rows returns here, leaving the queue and the player
					// as they were.
					if (size == 0) return;
					Random mRandom = new Random();
					// Chosen before the shuffle, in the range 0 to size-1; for an album of 10
					// songs it is one of 0 to 9.
					int randomPos = mRandom.nextInt(size);
		        	
					addSongListShuffle = new ArrayList<SongData>();
		        	
					for (int i = 0; i < size; i++) {
						// The shuffled list is built from each song's clone() rather than from the
						// queried objects themselves.
						SongData tmp = addSongList.get(i).clone();
						addSongListShuffle.add(tmp);
					}

					long seed = System.nanoTime();
					
					Collections.shuffle(addSongListShuffle, new Random(seed));
					myApp.setAllPlayData(addSongListShuffle, randomPos);
					
					SharedPreferences pref = mContext.getSharedPreferences("MUSIC", Context.MODE_PRIVATE);
					int shufflemode = pref.getInt("shufflemode", 0);
					
					// With the "shufflemode" preference at 1, playback starts at index 0 of the
					// shuffled list; otherwise, or if the preference is unset, it starts at
					// randomPos.
					if (shufflemode == 1) {
						mService.startListPlay(0);
					} else {
						mService.startListPlay(randomPos);
					}
					
					// Analytics has its own try block, so a failure to send is only logged and
					// does not undo the playback already started.
					try {
						GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
						google.send("popup_album_shuffle");
					} catch (Exception e) {
						Logger.error(e);
					}
					
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}
	
	private void doActionPlay (final int position) {		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				// 기존 프리퍼런스에서 적용한 노래 추가위치 설정에 적용.
				
				try {
					
					long tId = albumDatas.get(position).getId();
					String[] selectionArgs = { tId + "" };
					
					addSongList = MusicUtils.getSongListForDB (mContext, "is_music=1 AND album_id=?", selectionArgs, "track");
					
					// Starting index, read before the songs are added: with 5 songs queued and a
					// mode other than front, playback starts at index 5, while the front mode
					// (also the default when no setting is stored) starts at 0.
					int playPos = myApp.getSize();
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT); // 실제 적용된 id값임
					if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
						playPos = 0;
					}
					
					// setCheckPlayData takes both the index and the add mode, and the service is
					// told to play only after it returns.
					myApp.setCheckPlayData(addSongList, playPos, nowAddMode);

					mService.startListPlay(playPos);
					
					GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
					google.send("popup_album_play");
					
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}
	
	private void doActionNowPlaylistAdd (final int position) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				// 기존 프리퍼런스에서 적용한 노래 추가위치 설정에 적용.
				
				try {
					long tId = albumDatas.get(position).getId();
					String[] selectionArgs = { tId + "" };
					
					addSongList = MusicUtils.getSongListForDB (mContext, "is_music=1 AND album_id=?", selectionArgs, "track");
					
					// PlayList 설정
					int playIndex = mService.getIndex();
					// Keeps the current song playing: in the front mode the added songs sit before
					// it, so its index moves up by their count; at index 3 with an 8-song album it
					// becomes 11, and other modes keep 3.
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT); // 실제 적용된 id값임
					if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
						playIndex += addSongList.size();
					}
					
					myApp.setCheckPlayData(addSongList, playIndex, nowAddMode);
					
					
					// 리스트 재구성
					mService.initListItem();
					
					// playIndex설정
					mService.setIndex(playIndex);
					// The shuffle index is reset to 0 each time songs are added.
					mService.setIndexShuffle(0);
					
					try {
						GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
						google.send("popup_album_nowplaylist_add");
					} catch (Exception e) {
						Logger.error(e);
					}
					
				} catch (Exception e) {
					Logger.error(e);
				}
				
				// Kept apart from the try block above, so the playlist screen is flagged for
				// refresh even when adding the songs failed; if mActivity is not a MainActivity
				// the cast failure is only logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Runs on the calling thread. The dialog is shown through mContext, so mContext must be a
	 * FragmentActivity, or the ClassCastException is logged and no dialog opens.
	 */
	private void doActionPlaylistAdd (final int position) {
		ArrayList<SongData> addSongList = new ArrayList<SongData>();
		try {
			long tId = albumDatas.get(position).getId();
			String[] selectionArgs = { tId + "" };
			
			addSongList = MusicUtils.getSongListForDB (mContext, "is_music=1 AND album_id=?", selectionArgs, "track");
			
			// Type 2 with setOnlyPlaylist(true) asks the shared dialog for its playlist-choice
			// form, given the album's songs to add.
			BaseDialogFragment df = BaseDialogFragment.newInstance();
			df.setType(2);
			df.setSongDataList(addSongList);
			df.setOnlyPlaylist(true);
			df.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");
			
			try {
				GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
				google.send("popup_album_playlist_add");
			} catch (Exception e) {
				Logger.error(e);
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	private void doActionArtistMove (int position) {
		try {
			// The artist id is stored as a string; a value that does not parse as a long throws,
			// which is caught below, so no screen opens.
			long aid = Long.parseLong(albumDatas.get(position).getArtist_id());
			String artistName = albumDatas.get(position).getArtist();
			
			Intent intent = new Intent(mContext, FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
			intent.putExtra("PARENT_ID", aid);
			intent.putExtra("TITLE_NAME", artistName);
			// Passing the left indicator type is optional: if mActivity is not a MainActivity the
			// intent goes out without LEFT_TYPE.
			try {
				intent.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch (Exception e) {
				Logger.error(e);
			}
			mContext.startActivity(intent);
			
			try {
				GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
				google.send("popup_album_move_artist");
			} catch (Exception e) {
				Logger.error(e);
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Either the direct search or its fallback opens an activity from mContext; any exception in
	 * the first path, including one from reading the row, leads to the fallback.
	 */
	private void doActionMovie (int position) {
		// Declared outside the try so the fallback search can reuse whatever title was read before
		// the failure.
		String albumName = "";
		try {
			albumName = albumDatas.get(position).getAlbum();
			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", albumName);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not itself an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			
			GoogleAnalyticsUtil google = new GoogleAnalyticsUtil(mContext);
			google.send("popup_album_movie");
			
		} catch (Exception e) {
			// YouTube app unavailable: fall back to the web search
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(albumName)));
			mContext.startActivity(intent);
			
			Logger.error(e);
		}
	}
	
	
	
	/**
	 * Builds the four entries with ids 0 to 3, the same ids that the listener in setQuickAction
	 * tests.
	 */
	private List<ActionItem> setActionItem () {
		List<ActionItem> actionItemList = new ArrayList<ActionItem>();

		ActionItem playItem = new ActionItem(0, "현재곡 재생");
		ActionItem nowPlayListItem = new ActionItem(1, "현재 재생목록에 추가");
		ActionItem playListItem = new ActionItem(2, "재생목록에 추가");
		ActionItem artistMoveItem = new ActionItem(3, "아티스트로 이동");
		
		actionItemList.add(playItem);
		actionItemList.add(nowPlayListItem);
		actionItemList.add(playListItem);
		actionItemList.add(artistMoveItem);
		
		return actionItemList;
	}
	
	/**
	 * Replaces the quickAction field on each call and clears any items left on it before adding
	 * the new ones.
	 */
	protected QuickAction setQuickAction (List<ActionItem> actionItemList, Context context) {
		// Creating quick menu
		quickAction = new QuickAction(context, 1);
		// Set animation
		final int anim = 3;
		quickAction.setAnimStyle(anim);
		quickAction.removeActionItem();

		for (int i = 0; i < actionItemList.size(); i++) {
			// Every item is added as sticky except the last.
			boolean sticky = true;
			if (i == actionItemList.size() - 1) {
				sticky = false;
			}
			
			quickAction.addActionItem(actionItemList.get(i), sticky);
		}
		
		// Set listener for action item clicked
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The row comes from the adapterPosition field, not from the pos argument, so
				// adapterPosition must hold the row before the menu is shown.
				final int position = adapterPosition;
				
				if (actionId == 0) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<SongData> addSongList = new ArrayList<SongData>();
							// 기존 프리퍼런스에서 적용한 노래 추가위치 설정에 적용.
							
							try {

								int playPos = myApp.getSize();
								SharedPreferences pref = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
								int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT); // 실제 적용된 id값임
								if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
									playPos = 0;
								}
								
								myApp.setCheckPlayData(addSongList, playPos, nowAddMode);
								mService.startListPlay(playPos);
								
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}).start();
					
				} else if (actionId == 1) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<SongData> addSongList = new ArrayList<SongData>();
							
							try {
								
								// 리스트 재구성
								mService.initListItem();
								
								
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}).start();
					
				} else if (actionId == 2) {
					ArrayList<SongData> addSongList = new ArrayList<SongData>();
					
					try {
						
						BaseDialogFragment df = BaseDialogFragment.newInstance();
						df.setType(2);
						df.setSongDataList(addSongList);
						df.setOnlyPlaylist(true);
						df.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");
						
					} catch (Exception e) {
						Logger.error(e);
					}
					
				} else if (actionId == 3) {
					try {
						Intent intent = new Intent(mContext, FrogActivity.class);
						intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
						intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
						mContext.startActivity(intent);
						
					} catch (Exception e) {
						Logger.error(e);
					}
					
				}
			}
		});

		// The dismiss listener is registered but does nothing when the menu closes.
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
		return quickAction;
	}

}
