/*
 * Backs a search-results list of albums: each row shows the album name with the search keyword
 * colored, the artist, album art loaded by album id, a like star and a "more" button opening a
 * popup menu. Menu choices come back through onItemSelected, which dispatches by item id to
 * actions that query MediaStore for the album's music tracks and then play, shuffle, queue or hand
 * them to a playlist dialog, or open artist or video search screens. The play, shuffle and queue
 * actions run on new background threads and talk to the shared MyApplication play data and the
 * IMusicPlayer service, which must be set through setService before they are used. The album list,
 * like-key list and keyword are held by reference and can be swapped by setters.
 */
package com.altanex.musicplayer.adapter.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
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
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.common.util.PlayerStringUtil;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.StarProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class SearchAlbumAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {

	/**
	 * Held by reference, so later changes to the caller's list show up here; null is tolerated by
	 * getCount but not by getItem or getItemId.
	 */
	private ArrayList<AlbumData>			albumDatas = new ArrayList<AlbumData>();
	private LayoutInflater					mInflater;
	private int								nResource;

	/**
	 * Album ids in string form, such as "42" for id 42, that decide whether a row's star is drawn
	 * on or off; also passed to TaskLikeAction on each star tap.
	 */
	public ArrayList<String>				mLikeKeys = new ArrayList<String>();
	
	private Context							mContext = null;

	private ImageLoaderNew					imageLoaderLazyList;

	/**
	 * Holds the last bound row's holder only between the inflate-or-reuse step and the binding in
	 * getView; each row keeps its own holder as its view tag.
	 */
	private ViewHolder						mViewHolder;
	protected MyApplication					myApp;
	private String							mKeyword = "";

	// //////////////////////////////////////////////////////////////////////////
	// SERVICE
	public IMusicPlayer						mService;
	
	/**
	 * Must be called before any play, shuffle or queue action, since those call mService without a
	 * null check and a null service ends in a logged exception.
	 */
	public void setService(IMusicPlayer service) {
		mService = service;
	}
	// //////////////////////////////////////////////////////////////////////////

	public Handler							mHandler = new Handler();
	public StarProgressDialog				mDialog = null;
	public Activity							mActivity;
	
	private int								album_list_type = 0;

	/**
	 * Builds its own image loader, progress dialog and MyApplication reference from the given
	 * context, which must be an Activity-backed context because other actions cast it to
	 * FragmentActivity or start activities from it.
	 */
	public SearchAlbumAdapter(Context context, int textViewResourceId, ArrayList<AlbumData> albumDatas, ArrayList<String> likeKeys, Activity activity, int album_list_type) {
		mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		nResource = textViewResourceId;
		this.albumDatas = albumDatas;
		this.mContext = context;
		this.mLikeKeys = likeKeys;
		this.mActivity = activity;
		imageLoaderLazyList = new ImageLoaderNew(this.mContext, 2);
		myApp = (MyApplication) context.getApplicationContext();
		mDialog = new StarProgressDialog(context);
		this.album_list_type = album_list_type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return albumDatas != null ? albumDatas.size() : 0;
	}

	@Override
	public AlbumData getItem(int position) {
		return albumDatas.get( position );
	}

	@Override
	public long getItemId(int position) {
		// Uses the album's own id, which is the same value used as the like key and as the image
		// loader key.
		return albumDatas.get( position ).getId();
	}
	
	/**
	 * None of these setters notifies the list, so the caller has to call notifyDataSetChanged for
	 * new data to be drawn.
	 */
	public void setAlbumList(ArrayList<AlbumData> albumDatas) {
		this.albumDatas = albumDatas;
	}
	
	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public void setLikeKeyList(ArrayList<String> likeKeyList) {
		mLikeKeys = likeKeyList;
	}
	
	/**
	 * Inflates and caches child views only when no recycled view is given; a recycled view is
	 * rebound from its tag, so every listener and image below must be set again for the new
	 * position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_search_album_albumname = (TextView) convertView.findViewById(R.id.tv_adapter_search_album_albumname);
			mViewHolder.tv_adapter_search_album_artistname = (TextView) convertView.findViewById(R.id.tv_adapter_search_album_artistname);
			mViewHolder.iv_adapter_search_album = (ImageView) convertView.findViewById(R.id.iv_adapter_search_album);
			mViewHolder.ll_adapter_search_album_more = (RelativeLayout) convertView.findViewById(R.id.ll_adapter_search_album_more);
			mViewHolder.iv_adapter_search_album_like = (ImageView) convertView.findViewById(R.id.iv_adapter_search_album_like);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Any failure while binding is printed and swallowed, so one bad album leaves a partly
		// bound row instead of crashing the list.
		try {
			final AlbumData data = getItem( position );
			String albumName = data.getAlbum();
			PlayerStringUtil.changeKeywordColor(mViewHolder.tv_adapter_search_album_albumname, albumName, mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			
			// The listener captures this row's position, which the popup stores in every menu item
			// and onItemSelected hands to the chosen action.
			mViewHolder.ll_adapter_search_album_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onPopupClick(v, position);
				}
			});
			
			mViewHolder.tv_adapter_search_album_artistname.setText(data.getArtist());
			mViewHolder.iv_adapter_search_album_like.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new TaskLikeAction(mContext, (ImageView)v, "" + data.getId(), 1, mLikeKeys, false).execute();
				}
			});
			
			// The star drawable comes from a theme attribute, so its look follows the active
			// theme; with a null key list every star is shown off.
			if( mLikeKeys != null && mLikeKeys.contains( ""+data.getId() )) {
				TypedValue a = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, a, true);
				mViewHolder.iv_adapter_search_album_like.setImageResource( a.resourceId );
			} else {
				TypedValue a = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, a, true);
				mViewHolder.iv_adapter_search_album_like.setImageResource( a.resourceId );
			} 
			// Album art is requested by the album id string, so rows with the same id share a
			// cached image.
			imageLoaderLazyList.DisplayImage(mContext, "" + data.getId(), mViewHolder.iv_adapter_search_album);
		} catch(Exception e) { e.printStackTrace(); }
		return convertView;
	}
	
    /**
     * Ids match those given in onPopupClick; an id with no case, for example 5, does nothing.
     */
    public void onItemSelected(MenuItem item) {
    	switch( item.getItemId() ) {
    	case 0 :
    		doActionPlay(item.getPosition());
    		break;
    	case 1 :
    		doActionNowPlaylistAdd(item.getPosition());
    		break;
    	case 2 :
    		doActionPlaylistAdd(item.getPosition());
    		break;
    	case 11 :
    		doActionShufflePlay(item.getPosition());
    	break;
    	case 3 :
    		doActionArtistMove(item.getPosition());
    		break;
    	case 9 :
    		doActionMovie(item.getPosition());
    		break;
    	}
    }
    
	public void onPopupClick(View v, int position) {
		PopupMenu menu = new PopupMenu(mContext);
		menu.setOnItemSelectedListener(this);

		// Items appear in the order added, so shuffle is listed first even though its id is 11.
		menu.add(11, R.string.action_shuffle, position).setIcon( mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		menu.add(0, R.string.action_play, position).setIcon( mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
		menu.add(1, R.string.action_nowplaylist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
    	menu.add(2, R.string.action_playlist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
    	menu.add(9, R.string.action_movie, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
    	menu.add(3, R.string.action_artist_move, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
		menu.show(v);
	}
	
	/**
	 * Loads the album's tracks off the UI thread, copies and shuffles them, then starts playback
	 * through the service; an album with no tracks returns early and leaves the play data
	 * unchanged.
	 */
	private void doActionShufflePlay(final int position) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				try {
					long tId = albumDatas.get(position).getId();

					// Selects only rows flagged as music whose album id equals the bound argument,
					// ordered by the "track" column.
					String trackOnly =
							MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +	//음악만
							MediaStore.Audio.Media.ALBUM_ID + "=?";			//앨범아이디만
					String[] selectionArgsTrack = { tId+"" };
					addSongList = MusicUtils.getSongListForDB(mContext, trackOnly, selectionArgsTrack, "track");

					int size = addSongList.size();
					if (size == 0) {
						return;
					}
					Random mRandom = new Random();
					// Picked before the shuffle, within 0 to size - 1; with 8 tracks it is one of
					// 0 to 7.
					int randomPos = mRandom.nextInt(size);
					
					ArrayList<SongData> songListShuffle = new ArrayList<SongData>();
	    			for(int i=0; i<size; i++) {
	    				// Each song is cloned so the shuffled list holds its own copies rather
	    				// than the objects returned by the query.
	    				SongData tmp = addSongList.get(i).clone();
	    				songListShuffle.add( tmp );
	    			}
	    			long seed = System.nanoTime();
	    			Collections.shuffle(songListShuffle, new Random(seed));
	    			
	    			myApp.setAllPlayData(songListShuffle, randomPos);
	    			SharedPreferences pref = mContext.getSharedPreferences("MUSIC", 0);
	    			int shuffleMode = pref.getInt("shufflemode", 0);
	    			
	    			// With the stored "shufflemode" equal to 1, playback starts at index 0 of the
	    			// shuffled list; with any other value, or none stored (default 0), it starts
	    			// at randomPos.
	    			if (shuffleMode == 1) {
	    				mService.startListPlay(0);
	    			} else {
	    				mService.startListPlay(randomPos);
	    			}
	    			// Analytics failure is logged separately so it cannot hide that playback has
	    			// already started.
	    			try {
	    				new GoogleAnalyticsUtil(mContext).send("popup_album_search_shuffle");
	    			} catch( Exception e ) {
	    				Logger.error( e );
	    			}
	    			return;
				} catch( Exception e ) {
					Logger.error( e );
				}
			}
		});
		thread.start();
	}

	/**
	 * Replaces or extends the shared play data with the album's tracks and starts playing; the
	 * start index depends on the "nowaddmode" setting, which defaults to front.
	 */
	private void doActionPlay(final int position) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				try {
					long tId = albumDatas.get(position).getId();
					
					String trackOnly =
							MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +	//음악만
							MediaStore.Audio.Media.ALBUM_ID + "=?";			//앨범아이디만
					String[] selectionArgsTrack = { tId+"" };
					addSongList = MusicUtils.getSongListForDB(mContext, trackOnly, selectionArgsTrack, "track");
					
					// With front mode the start index is 0; otherwise it is the size reported
					// before the tracks are handed over, so with 10 existing songs playback starts
					// at index 10.
					int playPos = myApp.getSize();
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", 0);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					if( nowAddMode == MyApplication.NOW_ADDTYPE_FRONT ) {
						playPos = 0;
					}
					myApp.setCheckPlayData(addSongList, playPos, nowAddMode);
					mService.startListPlay(playPos);
					new GoogleAnalyticsUtil(mContext).send("popup_search_album_play");
				} catch( Exception e ) {
					Logger.error( e );
				}
			}
		});
		thread.start();
	}

	/**
	 * Adds the album's tracks to the current play data without starting playback, then moves the
	 * service index so the current song stays selected.
	 */
	private void doActionNowPlaylistAdd(final int position) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ArrayList<SongData> addSongList = new ArrayList<SongData>();
				try {
					long tId = albumDatas.get(position).getId();
					
					String trackOnly =
							MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +	//음악만
							MediaStore.Audio.Media.ALBUM_ID + "=?";			//앨범아이디만
					String[] selectionArgsTrack = { tId+"" };
					addSongList = MusicUtils.getSongListForDB(mContext, trackOnly, selectionArgsTrack, "track");
					
					int playPos = mService.getIndex();
					SharedPreferences pref = mContext.getSharedPreferences("SETTING", 0);
					int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					// In front mode the current index moves by the number of added tracks: index 3
					// with a 5-track album becomes 8.
					if( nowAddMode == MyApplication.NOW_ADDTYPE_FRONT ) {
						playPos = playPos + addSongList.size();
					}
					myApp.setCheckPlayData(addSongList, playPos, nowAddMode);
					mService.initListItem();
					mService.setIndex(playPos);
					mService.setIndexShuffle(0);
					new GoogleAnalyticsUtil(mContext).send("popup_search_album_nowplaylist_add");
				} catch( Exception e ) {
					Logger.error( e );
				}
				// Kept in its own try so the playlist order refresh flag is still set after a
				// failed add; if the activity is not a MainActivity the cast fails and is only
				// logged.
				try {
					((MainActivity) mActivity).setRefreshPlaylistOrder(true);
				} catch( Exception e ) {
					Logger.error( e );
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Runs on the calling thread, unlike the play actions, and requires mContext to be a
	 * FragmentActivity to show the playlist picker dialog with the queried tracks.
	 */
	private void doActionPlaylistAdd(final int position) {
		ArrayList<SongData> addSongList = new ArrayList<SongData>();
		try {
			long tId = albumDatas.get(position).getId();
			
			String trackOnly =
					MediaStore.Audio.Media.IS_MUSIC + "=1 AND " +	//음악만
					MediaStore.Audio.Media.ALBUM_ID + "=?";			//앨범아이디만
			String[] selectionArgsTrack = { tId+"" };
			addSongList = MusicUtils.getSongListForDB(mContext, trackOnly, selectionArgsTrack, "track");
			
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
    		dialog.setType( 2 );
    		dialog.setOnlyPlaylist(true);
    		dialog.setSongDataList(addSongList);
    		dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");
			new GoogleAnalyticsUtil(mContext).send("popup_search_album_playlist_add");
		} catch( Exception e ) {
			Logger.error( e );
		}
	}
	
	private void doActionArtistMove(final int position) {
		try {
			// The artist id is stored as a string; a value that does not parse throws, is logged,
			// and no screen opens.
			long aid = Long.parseLong(albumDatas.get(position).getArtist_id());
			String artistName = albumDatas.get(position).getArtist();
			
			Intent intent = new Intent(mContext, FrogActivity.class);
			intent.putExtra( "homebutton", UIConstants.HOMEBUTTON_BACK );
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
			intent.putExtra("PARENT_ID", aid);
			intent.putExtra("TITLE_NAME", artistName);
			// LEFT_TYPE is optional: if mActivity is not a MainActivity the extra is skipped and
			// the artist screen still opens.
			try {
				intent.putExtra("LEFT_TYPE", ((MainActivity) mActivity).getLeftIndiType());
			} catch( Exception e ) {
				Logger.error( e );
			}
			mContext.startActivity(intent);
			new GoogleAnalyticsUtil(mContext).send("popup_search_album_move_artist");
		} catch( Exception e ) {
			Logger.error( e );
		}
	}
	
	/**
	 * albumName is declared outside the try so the fallback can use it; if reading the album fails
	 * first it stays empty and the web search runs with an empty query.
	 */
	private void doActionMovie(int position) {
    	String albumName = "";
    	try {
			albumName = albumDatas.get(position).getAlbum();
    		// Targets the YouTube app package directly so the system resolves no other search
    		// handler; the new-task flag allows starting it from a non-activity context.
    		Intent intent = new Intent("android.intent.action.SEARCH");
    		intent.setPackage("com.google.android.youtube");
    		intent.putExtra(SearchManager.QUERY, albumName);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		mContext.startActivity(intent);
    		new GoogleAnalyticsUtil(mContext).send("popup_search_album_movie");
    	} catch(Exception e ) {
    		// YouTube app not available: fall back to the web search
    		Intent intent_ = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(albumName)));
			mContext.startActivity(intent_);
			Logger.error( e );
    	}
    }

	/**
	 * Caches the row's child views so a recycled row skips repeated findViewById lookups.
	 */
	protected static final class ViewHolder {
		protected TextView tv_adapter_search_album_albumname;
		protected TextView tv_adapter_search_album_artistname;
		protected ImageView iv_adapter_search_album;
		protected RelativeLayout ll_adapter_search_album_more;
		protected ImageView iv_adapter_search_album_like;
	}

	/**
	 * Clears the image loader's cache; it does not release the list data or the dialog.
	 */
	public void dispose() {
		if( this.imageLoaderLazyList != null ) this.imageLoaderLazyList.clearCache();
	}

	/**
	 * Wrap the dialog calls as Runnables so a background thread can post them to mHandler, which
	 * is bound to the thread that created the adapter.
	 */
	final Runnable	mRunOpenDialog = new Runnable() {
		public void run() {
			openDialog();
		}
	};

	final Runnable	mRunCloseDialog = new Runnable() {
		public void run() {
			closeDialog();
		}
	};

	/**
	 * Shares one StarProgressDialog created in the constructor, so open and close act on the same
	 * instance.
	 */
	public void closeDialog() {
		mDialog.closeDialog();
	}

	public void openDialog() {
		mDialog.viewDialog();
	}

}
