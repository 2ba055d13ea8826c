/*
 * Backs a list of artist search results: each row shows the artist name with the search keyword
 * highlighted, a star showing whether the artist's id is among the like keys, and a button that
 * opens a popup menu. A menu choice goes through onItemSelected to an action that loads the
 * artist's music rows from the song database, ordered by album id descending then track ascending.
 * The action then plays them, shuffles them, adds them to the now-playing list, hands them to a
 * playlist dialog, or searches for the artist's videos. The play, shuffle and now-playlist actions
 * run on new threads and call the player service, so setService must have been called first. The
 * setters only swap references and do not call notifyDataSetChanged.
 */
package com.altanex.musicplayer.adapter.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.altanex.musicplayer.utils.StarProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Adapter for artist search results.
 */
public class SearchArtistAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Rows of the list; the constructor and setArtistList store the caller's list itself, so later
	 * changes the caller makes to it show up here.
	 */
	private ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	/**
	 * Artist ids as strings, in the same id+"" form that getView checks and passes to
	 * TaskLikeAction; may be null, which getView treats as nothing liked.
	 */
	private ArrayList<String> mLikeKeys = new ArrayList<String>();
	/**
	 * Text highlighted in each artist name; stays empty until setKeyword is called.
	 */
	private String mKeyword = "";
	/**
	 * Layout resource inflated for each new row; it must contain the three views looked up in
	 * getView.
	 */
	private int nResource;
	protected MyApplication myApp;

	/** Activity */
    public Activity mActivity;
    /**
     * Holder of the row being bound, reassigned on every getView call, so it only refers to the
     * current row during that call.
     */
    private ViewHolder mViewHolder;
    
	/**
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public SearchArtistAdapter(Context context, int textViewResourceId, ArrayList<ArtistData> objects,
			ArrayList<String> listLikeKeys, Activity activity) {
		mArtistList = objects;
		nResource = textViewResourceId;
		mLikeKeys = listLikeKeys;
		mContext = context;
		mActivity = activity;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application object must be a MyApplication, or this cast throws and the adapter is
		// never built.
		myApp = (MyApplication)context.getApplicationContext();
		mDialog = new StarProgressDialog(context);
	}

	/** IMusicPlayer */
    private IMusicPlayer mService;

	/**
	 * @param service
	 */
	public void setService(IMusicPlayer service) {
		// Until this is set, the thread-based actions throw on the null service, and the catch in
		// each one only logs the error.
		mService = service;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Requires a non-null list; a null list passed to the constructor or setArtistList makes
		// this throw.
		return mArtistList.size();
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public ArtistData getItem(int position) {
		return mArtistList.get(position);
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The artist's database id, which is also the like key and the artist_id query argument in
		// the menu actions.
		ArtistData data = mArtistList.get(position);
		return data.getId();
	}
	
	/**
	 * @param artistList
	 */
	public void setArtistList( ArrayList<ArtistData> artistList ) {
		mArtistList = artistList;
	}
	
	/**
	 * setLikeKeyList
	 * 
	 */
	public void setLikeKeyList( ArrayList<String> listLikeKeys ) {
		mLikeKeys = listLikeKeys;
	}
	
	/**
	 * Search keyword
	 * 
	 */
	public void setKeyword( String keyword ) {
		mKeyword = keyword;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if( convertView == null ) {
			// Only a new row is inflated; a recycled row keeps its holder in the view tag and is
			// rebound below.
			convertView = mInflater.inflate(nResource, parent, false);
			
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_search_artistname = (TextView)convertView.findViewById(R.id.tv_adapter_search_artistname);
			mViewHolder.ll_adapter_search_artist_more = (RelativeLayout)convertView.findViewById(R.id.ll_adapter_search_artist_more);
			mViewHolder.iv_adapter_search_artist_like = (ImageView)convertView.findViewById(R.id.iv_adapter_search_artist_like);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Any failure while binding is logged and the row is returned as is, so a recycled row may
		// still show its old content.
		try {
			final ArtistData data = getItem(position);

			//Artist
			String strArtist = data.getArtist();
			PlayerStringUtil.changeKeywordColor( mViewHolder.tv_adapter_search_artistname, strArtist,
					mKeyword, mContext.getResources().getColor(R.color.holo_background_item_blue));
			
			//Star
			mViewHolder.iv_adapter_search_artist_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The like key is the id as a string and the shared like-key list is passed
					// along.
					new TaskLikeAction(mContext, (ImageView)v, data.getId()+"",
							2, mLikeKeys, false).execute();
				}
			});
			
			//Popup
			mViewHolder.ll_adapter_search_artist_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position is captured per row, so the popup acts on the artist this row
					// showed when it was last bound.
					onPopupClick(v, position);
				}
			});
			
			//Star
			if( mLikeKeys != null
				&& mLikeKeys.contains(data.getId()+"") ) {
				// Both branches set the star image because a recycled row keeps whatever star its
				// previous artist had.
				TypedValue typedValue1 = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, typedValue1, true);
				mViewHolder.iv_adapter_search_artist_like.setImageResource(typedValue1.resourceId);
			} else {
				TypedValue typedValue1 = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, typedValue1, true);
				mViewHolder.iv_adapter_search_artist_like.setImageResource(typedValue1.resourceId);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return convertView;
	}
	
    /* (non-Javadoc)
     * @see com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu.OnItemSelectedListener#onItemSelected(com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem)
     */
    @Override
    public void onItemSelected(MenuItem item) {
        // The ids match those given in onPopupClick: 11 shuffle, 0 play, 1 add to now playing, 2
        // add to playlist, 9 video search; any other id does nothing.
        int selected = item.getItemId();
        switch (selected) {
            case 0:
                doActionPlay(item.getPosition());
                break;
            case 1:
                doActionNowPlaylistAdd(item.getPosition());
                break;
            case 11:
                doActionShufflePlay(item.getPosition());
                break;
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
    
    /**
     * Popup menu.
     * 
     * @param v
     * @param position
     */
    public void onPopupClick(View v, final int position) {

        // Each item carries the row position, which onItemSelected reads back with getPosition to
        // pick the artist.
        PopupMenu menu = new PopupMenu(mContext);
        menu.setOnItemSelectedListener(this);

        // Items are added in display order, so shuffle appears first even though its id is the
        // highest.
        menu.add(11, R.string.action_shuffle, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        menu.add(0, R.string.action_play, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        menu.add(1, R.string.action_nowplaylist_add, position).setIcon(
                mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
        menu.add(2, R.string.action_playlist_add, position).setIcon(
        		mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
        menu.add(9, R.string.action_movie, position).setIcon(
        		mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
        
        menu.show(v);
    }  
    
    /**
     * doActionShufflePlay
     * @param position
     */
    private void doActionShufflePlay(final int position) {
        // Runs the database query and the service calls on a new thread.
        new Thread() {
            @Override
            public void run() {
            	ArrayList<SongData> updateList = new ArrayList<SongData>();
            	try{
            		// Selects rows with is_music=1 whose artist_id equals the bound argument, the
            		// artist's id as text.
            		String strWhere = "is_music=1 AND artist_id=?";
            		String[] arrayWhere = {mArtistList.get(position).getId()+""};
	            	
            	    String sortOrder = "album_id DESC, track ASC";
	                updateList = MusicUtils.getSongListForDB( mContext, strWhere, arrayWhere
	                		, sortOrder );

	                int size = updateList.size();
	                // With no songs found, nothing is played and no analytics event is sent.
	                if( size != 0 ) {
	                	//At random
	                	Random r = new Random();
	                	// The start index is drawn before shuffling and is in the range 0 to
	                	// size-1, e.g. 0 to 4 for five songs.
	                	int index = r.nextInt(size);
		                
		                //ShuffleList
		                ArrayList<SongData> shuffledItems = new ArrayList<SongData>();
		                for( int i = 0;i < size; i++){  
		                	// The shuffled list holds clones, so it shares no SongData objects
		                	// with the query result.
		                	SongData addData = updateList.get(i).clone();
		                	shuffledItems.add( addData );
		                }
		                long seed = System.nanoTime();
		                Collections.shuffle( shuffledItems, new Random(seed) ); 
		                
		                // Replaces the whole play data with the shuffled list; the random index
		                // goes along with it.
		                myApp.setAllPlayData( shuffledItems, index );
		                
		                // ShufflePlayMode
		                SharedPreferences pref = mContext.getSharedPreferences("MUSIC"
		                		, Activity.MODE_PRIVATE);
		                // shufflemode is read from the MUSIC preferences with a default of 0. With
		                // mode 1 playback starts at 0, otherwise at the random index, e.g. index 3
		                // of an eight-song shuffled list.
		                int shuffleMode = pref.getInt("shufflemode"
		                		, 0);

		                // ShuffleMode
		                if( shuffleMode == 1 ) {
			                mService.startListPlay( 0 );
		                } else {
			                mService.startListPlay( index );
		                }
		                
		                try{
		                	GoogleAnalyticsUtil ga = new GoogleAnalyticsUtil(mContext);
		                	// Analytics has its own try, so a failure there is only logged and
		                	// does not affect the playback already started.
		                	ga.send("popup_artist_search_shuffle");
		    			} catch( Exception e ){
		    				Logger.error(e);
		    			}
	                }
            	} catch( Exception e ){
            		Logger.error(e);
            	}
            }
        }.start();
    }
	
    /**
     * doActionPlay
     * 
     * @param position
     */
    private void doActionPlay(final int position) {
        new Thread() {
            @Override
            public void run() {
            	ArrayList<SongData> updateList = new ArrayList<SongData>();
	            try {
	            	String strWhere = "is_music=1 AND artist_id=?";
            		String[] arrayWhere = {mArtistList.get(position).getId()+""};
            	    String sortOrder = "album_id DESC, track ASC";
	                updateList = MusicUtils.getSongListForDB( mContext, strWhere, arrayWhere
	                		, sortOrder );
		                
		                // The play data's size before the new songs are added; with ten songs
		                // queued this is 10.
		                int playIndex = myApp.getSize();
		                
		                // NowPlaylistAddMode
		                SharedPreferences pref = mContext.getSharedPreferences("SETTING"
		                		, Activity.MODE_PRIVATE);
		                int nowaddmode = pref.getInt("nowaddmode"
		                		, MyApplication.NOW_ADDTYPE_FRONT);

		                // Songs added at the front start playing from the top
		                if(nowaddmode == MyApplication.NOW_ADDTYPE_FRONT){
		                	// In front mode playback starts at 0 instead, e.g. ten queued songs
		                	// still give index 0.
		                	playIndex = 0;
		                }
	                
	                // The add mode goes to setCheckPlayData so the songs are placed the same way
	                // the index was chosen.
	                myApp.setCheckPlayData(updateList, playIndex, nowaddmode);
	                mService.startListPlay( playIndex );
	                
	                try{
	                	GoogleAnalyticsUtil ga = new GoogleAnalyticsUtil(mContext);
	                	ga.send("popup_search_aritst_play");
	    			} catch( Exception e ){
	    				Logger.error(e);
	    			}
	            } catch (Exception e) {
	    			Logger.error(e);
	            }
            }
        }.start();
    }

    /**
     * doActionNowPlaylistAdd
     * 
     * @param position
     */
    private void doActionNowPlaylistAdd(final int position) {
        new Thread() {
            @Override
            public void run() {
            	ArrayList<SongData> updateList = new ArrayList<SongData>();
	        	try {
	            	String strWhere = "is_music=1 AND artist_id=?";
            		String[] arrayWhere = {mArtistList.get(position).getId()+""};
            	    String sortOrder = "album_id DESC, track ASC";
	                updateList = MusicUtils.getSongListForDB( mContext, strWhere, arrayWhere
	                		, sortOrder );
	                
	                // Index of the song the service is on before the add.
	                int playIndex = mService.getIndex();

	                // NowPlaylistAddMode
	                SharedPreferences pref = mContext.getSharedPreferences("SETTING"
	                		, Activity.MODE_PRIVATE);
	                int nowaddmode = pref.getInt("nowaddmode"
	                		, MyApplication.NOW_ADDTYPE_FRONT);

	                // Songs added at the front shift the current index
	                if(nowaddmode == MyApplication.NOW_ADDTYPE_FRONT){
	                	// In front mode the index moves up by the number of songs added, e.g.
	                	// index 4 with six songs added becomes 10.
	                	playIndex = playIndex + updateList.size();
	                }
	                
	                myApp.setCheckPlayData(updateList, playIndex, nowaddmode);
	                
	        		//Reload play list
	                mService.initListItem();

	                //Play Index
	                mService.setIndex( playIndex );
	                // The service's shuffle index is set to 0 after the index is updated.
	                mService.setIndexShuffle( 0 );
	                
	                try{
	                	GoogleAnalyticsUtil ga = new GoogleAnalyticsUtil(mContext);
	                	ga.send("popup_search_aritst_nowplaylist_add");
	    			} catch( Exception e ){
	    				Logger.error(e);
	    			}
	            } catch (Exception e) {
	    			Logger.error(e);
	            }

	        	// Kept in its own try, so the refresh flag is set even when adding failed. If the
	        	// activity is not a MainActivity, the cast throws and is logged.
	        	try{
		       		//Playlist Order
		       	 ((MainActivity)mActivity).setRefreshPlaylistOrder( true );
		        } catch( Exception e ){
		        	Logger.error(e);
		        }
            }
        }.start();
    }

    /**
     * doActionPlaylistAdd
     * 
     * @param position
     */
    private void doActionPlaylistAdd(final int position) {
		// Unlike the other actions, this one runs on the caller's thread, since it shows a dialog.
		ArrayList<SongData> updateList = new ArrayList<SongData>();
		try{
			long id = mArtistList.get(position).getId();
			String strWhere = "is_music=1 AND artist_id=?";
			String[] arrayWhere = {id+""};
    	    String sortOrder = "album_id DESC, track ASC";
			updateList = MusicUtils.getSongListForDB( mContext, strWhere, arrayWhere
            		, sortOrder );
			
		    BaseDialogFragment dialog = BaseDialogFragment.newInstance();
		    dialog.setType(2);
		    dialog.setOnlyPlaylist(true);
		    dialog.setSongDataList(updateList);
		    // Needs the context to be a FragmentActivity; otherwise the cast throws and the error
		    // is only logged.
		    dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "playlist_select");
		    
		    try{
            	GoogleAnalyticsUtil ga = new GoogleAnalyticsUtil(mContext);
            	ga.send("popup_search_aritst_playlist_add");
			} catch( Exception e ){
				Logger.error(e);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

    /**
     * doActionMovie
     * 
     * @param position
     */
    private void doActionMovie(final int position) {
    	// Starts empty so the browser fallback still has a query string when the artist lookup
    	// itself fails.
    	String strData = "";
        try{
        	strData = mArtistList.get(position).getArtist();
            
    	    Intent intent = new Intent(Intent.ACTION_SEARCH);
    	    // Limits the search intent to the YouTube app; if no activity handles it,
    	    // startActivity throws and the catch opens a browser search instead.
    	    intent.setPackage("com.google.android.youtube");
    	    intent.putExtra(SearchManager.QUERY, strData);
    	    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    	    mContext.startActivity(intent);
        	GoogleAnalyticsUtil ga = new GoogleAnalyticsUtil(mContext);
        	ga.send("popup_search_artist_movie");
        } catch (Exception e) {
        	//USE_WEB_BROWSER
	        Intent browserintent = new Intent(Intent.ACTION_VIEW,
	        		Uri.parse("http://www.youtube.com/results?search_query=" + Uri.encode(strData)));
	    	// The artist name is URL-encoded into the query; an exception from this second
	    	// startActivity is not caught here.
	    	mContext.startActivity(browserintent);
        	Logger.error(e);
        }
    }
	
    /** StarProgressDialog */
    public StarProgressDialog mDialog = null;
    
	/**
	 * Handler and runnables for opening and closing the dialog
	 */
    public Handler mHandler = new Handler();
    /**
     * Both runnables wrap openDialog and closeDialog so they can be posted to mHandler, which is
     * bound to the thread that created the adapter.
     */
    final Runnable mRunOpenDialog = new Runnable() {
        public void run() {
            openDialog();
        }
    };
    final Runnable mRunCloseDialog = new Runnable() {
        public void run() {
            closeDialog();
        }
    };

    /**
     * closeDialog
     */
    public void closeDialog() {
    	// Closing is left to StarProgressDialog; the dialog was created in the constructor, so it
    	// is never null here.
    	mDialog.closeDialog();
    }
	
	/**
	 * openDialog
	 */
	public void openDialog() {
		mDialog.viewDialog();
	}
    
	/**
	 * ItemView
	 */
    static final class ViewHolder {
        protected TextView tv_adapter_search_artistname;
        protected RelativeLayout ll_adapter_search_artist_more;
        protected ImageView iv_adapter_search_artist_like;
    }
}
