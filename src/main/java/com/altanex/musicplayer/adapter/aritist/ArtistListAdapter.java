/*
 * Backs a list of artists: each row shows the artist name, with the search keyword highlighted
 * when one is set, plus a like star and, unless the list type is 2, an artist image. A "more"
 * button on each row opens a popup menu. onItemSelected then sends the chosen action with the row
 * position to a doAction method. Most of these methods query the device's music store for that
 * artist's songs and pass them to the shared MyApplication play data and the IMusicPlayer service.
 * The others open a playlist dialog or a YouTube search. setService must be called before the play
 * actions run, because they call mService directly.
 */
package com.altanex.musicplayer.adapter.aritist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.common.util.PlayerStringUtil;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ArtistListAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {

	/**
	 * Used for inflating, theme and resource lookups, preferences, and starting activities;
	 * doActionPlaylistAdd also casts it to FragmentActivity.
	 */
	private Context mContext;
	private int nResource;
	private LayoutInflater mInflater;

	private ViewHolder mViewHolder;

	private ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	/**
	 * Artist ids stored as strings; getView compares "" + data.getId() against it to choose the on
	 * or off star.
	 */
	private ArrayList<String> mLikeKeys = new ArrayList<String>();
	/**
	 * When it is non-empty, getView colours matching parts of the name instead of setting plain
	 * text.
	 */
	private String mKeyword = "";
	private ImageLoaderNew imageLoaderLazyList;
	/**
	 * Rows of type 2 hide the artist image; any non-zero type also marks the image loader as an
	 * artist list.
	 */
	private int list_artist_type = 0;

	private IMusicPlayer mService;

	protected MyApplication myApp;

	public Activity mActivity;

	public ArtistListAdapter(Context context, int textViewResourceId,
			ArrayList<ArtistData> artistList, ArrayList<String> likeKeys,
			Activity activity, int list_artist_type) {
		super();

		this.mContext = context;
		this.mArtistList = artistList;
		this.nResource = textViewResourceId;
		this.mLikeKeys = likeKeys;
		this.mActivity = activity;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both branches build the loader the same way; the only difference is the setIsArtistList
		// flag.
		if (list_artist_type == 0) {
			imageLoaderLazyList = new ImageLoaderNew(context, 1);
		} else {
			imageLoaderLazyList = new ImageLoaderNew(context, 1);
			imageLoaderLazyList.setIsArtistList(true);
		}
		this.myApp = (MyApplication) context.getApplicationContext();

		this.list_artist_type = list_artist_type;

	}

	public void setService(IMusicPlayer mService) {
		this.mService = mService;
	}

	@Override
	public int getCount() {
		return mArtistList.size();
	}

	@Override
	public ArtistData getItem(int position) {
		return mArtistList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the artist's own id rather than the position, so ids stay the same when rows move.
		return mArtistList.get(position).getId();
	}

	/**
	 * Replaces the list without notifying; the caller must call notifyDataSetChanged for the view
	 * to redraw.
	 */
	public void setArtistList(ArrayList<ArtistData> artistDatas) {
		this.mArtistList = artistDatas;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	public void setLikeKeyList(ArrayList<String> likeKeyList) {
		this.mLikeKeys = likeKeyList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row inflates the layout and caches its four child views in a ViewHolder stored
		// as the view's tag; a recycled row reads the holder back. mViewHolder is overwritten on
		// every call, so it only means something during binding.
		if (convertView == null) {
			convertView = mInflater.inflate(nResource, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_singername = (TextView) convertView
					.findViewById(R.id.tv_adapter_singername);
			mViewHolder.iv_adapter_artist = (ImageView) convertView
					.findViewById(R.id.iv_adapter_artist);
			mViewHolder.iv_adapter_artist_like = (ImageView) convertView
					.findViewById(R.id.iv_adapter_artist_like);
			mViewHolder.ll_song_adapter_more = (RelativeLayout) convertView
					.findViewById(R.id.ll_song_adapter_more);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

		}

		try {
			// data and position are final so the click listeners capture this row's values; a
			// recycled view gets new listeners on every bind.
			final ArtistData data = getItem(position);

			String artistName = data.getArtist();

			if (mKeyword != null && !"".equals(mKeyword)) {
				PlayerStringUtil.changeKeywordColor(
						mViewHolder.tv_adapter_singername, artistName,
						mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			} else {
				mViewHolder.tv_adapter_singername.setText(artistName);
			}

			mViewHolder.iv_adapter_artist_like
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new TaskLikeAction(mContext,
									(ImageView) v, "" + data.getId(), 2,
									mLikeKeys, false).execute();
						}
					});

			mViewHolder.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPopupClick(v, position);
				}
			});

			// Example: an artist with id 42 shows the "on" star when likeKeys contains "42". The
			// drawable comes from a theme attribute, so it follows the current theme.
			if (mLikeKeys.contains("" + data.getId())) {
				// For Like Image Drawable
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(
						R.attr.starListOnSelectorDrawable, typedValue, true);
				mViewHolder.iv_adapter_artist_like
						.setImageResource(typedValue.resourceId);

			} else {
				// For Like Image Drawable
				TypedValue typedValue = new TypedValue();
				mContext.getTheme().resolveAttribute(
						R.attr.starListOffSelectorDrawable, typedValue, true);
				mViewHolder.iv_adapter_artist_like
						.setImageResource(typedValue.resourceId);
			}

			if (list_artist_type == 2) {
				
				// Hide
				mViewHolder.iv_adapter_artist.setVisibility(View.GONE);
				
			} else {
				
				imageLoaderLazyList.DisplayImage(mContext, "" + data.getId(),mViewHolder.iv_adapter_artist);
				
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}

	// 팝업 메뉴 클릭시 처리.
	@Override
	public void onItemSelected(MenuItem item) {

		// These ids must match the first argument of each menu.add call in onPopupClick;
		// getPosition returns the row position passed as the third argument there.
		switch (item.getItemId()) {
		// 셔플전체곡 듣기
		case 11:
			doActionShufflePlay(item.getPosition());
			break;

		// 전곡 듣기
		case 0:
			doActionPlay(item.getPosition());
			break;

		// 현재목록추가
		case 1:
			doActionNowPlaylistAdd(item.getPosition());
			break;

		// 재생목록에 추가
		case 2:
			doActionPlaylistAdd(item.getPosition());
			break;

		case 9:
			doActionMovie(item.getPosition());
			break;
		default:
			break;
		}
	}

	// 더보기 버튼 클릭시.
	public void onPopupClick(View view, final int position) {
		// The adapter is the selection listener, so picks come back through onItemSelected.
		PopupMenu menu = new PopupMenu(mContext);
		menu.setOnItemSelectedListener(this);

		MenuItem menuItem = menu.add(11, R.string.action_shuffle,
				position);
		menuItem.setIcon(mContext.getResources().getDrawable(
				R.drawable.ic_context_menu_play_normal));

		menuItem = menu.add(0, R.string.action_play, position);
		menuItem.setIcon(mContext.getResources().getDrawable(
				R.drawable.ic_context_menu_play_normal));

		menuItem = menu.add(1, R.string.action_nowplaylist_add, position);
		menuItem.setIcon(mContext.getResources().getDrawable(
				R.drawable.ic_context_menu_add_to_playlist_normal));

		menuItem = menu.add(2, R.string.action_playlist_add,
				position);
		menuItem.setIcon(mContext.getResources().getDrawable(
				R.drawable.ic_context_menu_search_normal));

		menuItem = menu.add(9, R.string.action_movie, position);
		menuItem.setIcon(mContext.getResources().getDrawable(
				R.drawable.ic_context_menu_search_normal));

		menu.show(view);
	}

	/**
	 * Runs the query and playback on a background thread so the UI thread is not blocked.
	 */
	private void doActionShufflePlay(final int position) {

		// 셔플 무조건 현재목록 리셋
		new Thread(new Runnable() {
			@Override
			public void run() {

				ArrayList<SongData> addSongList = new ArrayList<SongData>();

				try {
					long pId = mArtistList.get(position).getId();
					String[] arg = { pId + "" };
					// Selects rows flagged as music whose artist id matches, ordered by album id
					// descending and then track ascending; the same query is used in every play
					// and add action.
					addSongList = MusicUtils.getSongListForDB(mContext, android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1 AND "+ android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID + "=?",
							arg, MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC");

					int size = addSongList.size();

					// With no songs for the artist, nothing is played and no analytics event is
					// sent.
					if(size != 0) {
						// Get Shuffle position
						Random mRandom = new Random();
						// randomPos is drawn before the shuffle from 0 to size-1; for 5 songs it
						// is 0 to 4.
						int randomPos = mRandom.nextInt(size);

						//Copy Object
						ArrayList<SongData> songListShuffle = new ArrayList<SongData>();
						for(int i = 0; i < size; i++) {
							SongData tmp = (addSongList.get(i)).clone();
							songListShuffle.add(tmp);
						}

						//Get Seed
						long seed = System.nanoTime();
						// Seeding from System.nanoTime gives a different order on each call.
						Collections.shuffle(songListShuffle, new Random(seed));

						// 현재재생정보 PlayData는 셔플리스트로 세팅한다.
						myApp.setAllPlayData(songListShuffle, randomPos);

						// 셔플 모드에 따라 재생 시작 포지션을 정한다.
						SharedPreferences pref = mContext.getSharedPreferences("MUSIC", Activity.MODE_PRIVATE);
						int shuffleMode = pref.getInt("shufflemode", 0);

						//Zero Position
						if (shuffleMode == 1) {

							// 0번부터 재생한다.
							mService.startListPlay(0);

						}else{
							// 그 외에는 랜덤 포지션부터 재생한다.
							mService.startListPlay(randomPos);					
						}

						// This inner try keeps an analytics failure from being reported as a
						// playback failure.
						try {
							GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
							analytics.send("popup_artist_shuffle");
						} catch (Exception e) {
							Logger.error(e);
						}
					}

				} catch (Exception e) {
					// This also catches the case where setService was never called and mService is
					// still null.
					Logger.error(e);
				}
			}
		}).start();

	}

	private void doActionPlay(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				ArrayList<SongData> addSongList = new ArrayList<SongData>();


				try {
					long pId = mArtistList.get(position).getId();
					String[] arg = { pId + "" };
					addSongList = MusicUtils.getSongListForDB(mContext, android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1 AND "+ android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID + "=?",
							arg, MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC");

					//Get play position (end of the current list, or front)
					int playPos = myApp.getSize();
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);

					if( nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
						playPos = 0;
					}

					
				
					// The add mode is passed on so MyApplication knows where to place the artist's
					// songs; playback then starts at playPos.
					myApp.setCheckPlayData(addSongList, playPos, nowAddMode);



					mService.startListPlay(playPos);

					//Google Analytics
					GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
					analytics.send("popup_artist_play");


				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void doActionNowPlaylistAdd(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				

				ArrayList<SongData> addSongList = new ArrayList<SongData>();

				try {
					long pId = mArtistList.get(position).getId();
					String[] arg = { pId+"" };
					addSongList = MusicUtils.getSongListForDB(mContext, android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1 AND "+ android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID + "=?",
							arg, MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC");

					// The current index is read from the service before the list changes.
					int playIndex = mService.getIndex();
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);

					if( nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
						// In front mode, the index moves forward by the number of added songs, for
						// example index 3 with 7 added songs becomes 10.
						playIndex = playIndex + addSongList.size();
					}
					myApp.setCheckPlayData(addSongList, playIndex, nowAddMode);
					// After the play data changes, the service re-reads the list, gets the
					// adjusted index, and resets its shuffle index to 0.
					mService.initListItem();
					mService.setIndex(playIndex);
					mService.setIndexShuffle(0);

					//Google Analytics
					GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
					analytics.send("popup_artist_nowplaylist_add");

				} catch (Exception e) {
					Logger.error(e);
				}

				// This runs in its own try, even when adding failed; if mActivity is not a
				// MainActivity, the cast failure is only logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch(Exception e) {
					Logger.error(e);
				}

			}
		}).start();
	}

	/**
	 * Unlike the other actions, this runs on the calling thread, because it shows a dialog through
	 * the activity's fragment manager.
	 */
	private void doActionPlaylistAdd(final int position) {
		ArrayList<SongData> addSongList = new ArrayList<SongData>();

		try {

			long pId = mArtistList.get(position).getId();
			String[] arg = { "" + pId };

			addSongList = MusicUtils.getSongListForDB(mContext, android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1 AND "+ android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID + "=?",
					arg, MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC");

			// 재생목록에 추가
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			// Type 2 together with setOnlyPlaylist asks the dialog to add the whole song list to a
			// chosen playlist.
			dialog.setType(2);
			dialog.setOnlyPlaylist(true);
			dialog.setSongDataList(addSongList);
			dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

			//Google Analytics
			GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
			analytics.send("popup_artist_playlist_add");

		} catch (Exception e) {
			Logger.error(e);
		}


	}

	private void doActionMovie(final int position) {

		Intent intent;
		// The name starts as "" so the fallback search still has a value when reading the list
		// fails.
		String artistName = "";
		
		try {
			artistName = mArtistList.get(position).getArtist();

			// Sends a search intent to the YouTube app only; FLAG_ACTIVITY_NEW_TASK lets a
			// non-activity context start it.
			intent = new Intent("android.intent.action.SEARCH");
			intent.setPackage("com.google.android.youtube");
			intent.putExtra("query", artistName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

			//Google Analytics
			GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
			analytics.send("popup_artist_movie");

		} catch (Exception e) {

			// If anything in the try fails, such as the app not being installed, this opens a web
			// search with the URL-encoded name. This startActivity is outside the try, so its own
			// failure is not caught here.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(artistName))); 
			mContext.startActivity(intent);

			Logger.error(e);

		}
	}

	/**
	 * Clears the image loader's cache; call this when the list is no longer shown.
	 */
	public void dispose() {
		if (imageLoaderLazyList != null) {
			imageLoaderLazyList.clearCache();
		}
	}

	/**
	 * Holds a row's views so a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		protected ImageView iv_adapter_artist;
		protected ImageView iv_adapter_artist_like;
		protected RelativeLayout ll_song_adapter_more;
		protected TextView tv_adapter_singername;
	}

}
