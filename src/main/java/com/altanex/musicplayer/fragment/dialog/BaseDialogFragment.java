/*
 * Builds twenty-five kinds of dialog from one DialogFragment. The caller picks a kind with
 * setType, fills the fields that kind reads through the other setters, and shows the fragment;
 * onCreateDialog then branches on the kind and assembles an AlertDialog. Playlist dialogs create,
 * rename, delete or fill playlists through MusicUtils, and choice-list dialogs mark the current
 * choice from the "SETTING" preferences and hand the tapped choice to the listener. The
 * image-search dialogs collect search words or return a tapped image. Results leave through
 * msgListener, which many branches cast to the listener subtype they need, so the caller must set
 * a listener of that subtype.
 */
package com.altanex.musicplayer.fragment.dialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.SettingRadioAdapter;
import com.altanex.musicplayer.adapter.playlist.PlaylistDialogAdapter;
import com.altanex.musicplayer.common.task.TaskGoogleImgAction;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SettingData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.listener.BaseMessageListener.AutoSearchMessageListener;
import com.altanex.musicplayer.listener.BaseMessageListener.FileDeleteMessageListener;
import com.altanex.musicplayer.listener.BaseMessageListener.MessageListener;
import com.altanex.musicplayer.listener.BaseMessageListener.PlaylistAddMessageListener;
import com.altanex.musicplayer.listener.BaseMessageListener.ThemeSelectMessageListener;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as a View.OnClickListener so the four result images of the image-search result dialog
 * can report taps to onClick.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Dialog kind codes for setType, each one more than the previous, so they run from 0 to 24
	 * with one onCreateDialog branch per code. Because dialogType starts at 0, a fragment shown
	 * without setType builds the new-playlist dialog.
	 */
	public static final int PLAYLIST_ADD = 0;
	public static final int PLAYLIST_DEL = PLAYLIST_ADD+1;
	public static final int PLAYLIST_SELECT = PLAYLIST_DEL+1;
	public static final int PLAYLIST_SELECT_MAKE = PLAYLIST_SELECT+1;
	public static final int THEME_CHANGE = PLAYLIST_SELECT_MAKE+1;
	public static final int PLAYMODE_CHANGE = THEME_CHANGE+1;
	public static final int NOWADD_CHANGE = PLAYMODE_CHANGE+1;
	public static final int REVIEW_SEND = NOWADD_CHANGE+1;
	public static final int PLAYLIST_MOD = REVIEW_SEND+1;
	public static final int SONG_FILE_DEL = PLAYLIST_MOD+1;
	public static final int TAG_IMG_AUTOSEARCH = SONG_FILE_DEL+1;
	public static final int TAG_IMG_AUTOSEARCH_RESULT = TAG_IMG_AUTOSEARCH+1;
	public static final int FOLDER_SONGTITLE_SELECT = TAG_IMG_AUTOSEARCH_RESULT+1;
	public static final int TAG_HELP = FOLDER_SONGTITLE_SELECT+1;
	public static final int TIMER = TAG_HELP+1;
	public static final int TRANSLATION = TIMER+1;
	public static final int TAG_SAVE_NOTI = TRANSLATION+1;
	public static final int BOTTOM_IMG = TAG_SAVE_NOTI+1;
	public static final int EQUALIZER_USE = BOTTOM_IMG+1;
	public static final int PLAYLIST_SORT = EQUALIZER_USE+1;
	public static final int PLAY_QUEUE_HELP = PLAYLIST_SORT+1;
	public static final int FOLDER_SONG_SORT = PLAY_QUEUE_HELP+1;
	public static final int LIST_SONG_TYPE = FOLDER_SONG_SORT+1;
	public static final int LIST_ALBUM_TYPE = LIST_SONG_TYPE+1;
	public static final int LIST_ARTIST_TYPE = LIST_ALBUM_TYPE+1;
	
	
	/**
	 * Read only in onCreateDialog, so setType and every other setter must run before show;
	 * changing them afterwards does not alter a dialog that is already built.
	 */
	private int dialogType;
	/**
	 * Playlist id. The delete branch does nothing while it is still -1, and the rename branch also
	 * uses this value as the id of the playlist to rename, so both need setDeletePid.
	 */
	private long deletePid = -1;
	/**
	 * Filled into the delete prompt's format string and prefilled into the rename field.
	 */
	private String playlistName = "";
	/**
	 * Shown in the file-delete prompt; the path beside it is what the file-delete listener
	 * receives.
	 */
	private String deleteFileName = "";
	private String deleteFilePath = "";
	/**
	 * Prefill values for the image-search form's three fields; autoSearchHint becomes the album
	 * field's hint rather than its text.
	 */
	private String autoSearchAlbum = "";
	private String autoSearchArtist = "";
	private String autoSearchHint = "";
	private String autoSearchTitle = "";
	/**
	 * Used directly as the image-search form's title, so an unset value gives an empty title.
	 */
	private String tagSearchTitle = "";	
	/**
	 * Shared no-op default listener, so msgListener is non-null until setListener replaces it.
	 * Branches that call loadCompleate without a null check rely on this; it implements only the
	 * base MessageListener, so branches that cast to a subtype still need a matching listener.
	 */
	private static MessageListener listener = new MessageListener() {
		@Override
		public void loadCompleate() {
			
		}		  
	};
	/**
	 * Receives every dialog result. Branches cast it to PlaylistAddMessageListener,
	 * ThemeSelectMessageListener, FileDeleteMessageListener or AutoSearchMessageListener as they
	 * need, and a listener of the wrong type makes that cast throw.
	 */
	private MessageListener msgListener = listener;
	/**
	 * Songs to put into a chosen or newly made playlist; the picker hands this same list to the
	 * create-and-add fragment it opens.
	 */
	private ArrayList<SongData> arrSongData;
	/**
	 * When false, the playlist picker adds a header row at list position 0 for the now-playing
	 * action, which shifts every playlist row down by one.
	 */
	private boolean isOnlyPlaylist = false;
	/**
	 * Image URLs for the result dialog; only indexes 0 to 3 are loaded, one per image slot.
	 */
	private String[] tagGoogleImg = null;
	
	/**
	 * Returns a bare fragment; the caller still has to call setType and the setters its kind reads
	 * before showing it.
	 */
	public static BaseDialogFragment newInstance() {
		return new BaseDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the dialog for the current dialogType in one long if-else chain, each branch
	 * inflating a layout, wiring list or button handlers and calling create on its builder. A code
	 * that matches no branch leaves dialog null, and null is returned.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog dialog = null;
		// New playlist dialog: a single text field and an add button.
		if(dialogType == PLAYLIST_ADD) {
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			final EditText contentEditText = (EditText)v.findViewById(R.id.tv_dialog_update);
			// dialog_title holds both a read-only text and an edit field; input dialogs hide the
			// text and show the field, prompt dialogs do the reverse.
			contentView.setVisibility(View.GONE);
			contentEditText.setVisibility(View.VISIBLE);
			contentEditText.setFocusable(true);
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.new_playlist)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_add, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
				     try {
				    	 // A blank name does nothing. For a non-blank name the listener is told
				    	 // only when createPlaylist returns a non-null Uri, while the analytics
				    	 // event is sent whenever a creation was tried.
				    	 if(!"".equals(contentEditText.getText().toString())) {
				    		 Uri uri = MusicUtils.createPlaylist(getActivity() ,contentEditText.getText().toString());
				    		 if(uri != null) {
				    			 if(msgListener != null) {
				    				 msgListener.loadCompleate();
				    			 }
				    		 }
				    		 new GoogleAnalyticsUtil(getActivity()).send("dialog_playlist_create");
				    	 }
					} 
				     catch (Exception e) {
						// Any failure while creating is only logged; the dialog still closes
						// because AlertDialog dismisses after a button handler returns.
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYLIST_MOD){
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			final EditText contentEditText = (EditText)v.findViewById(R.id.tv_dialog_update);
			contentView.setVisibility(View.GONE);
			contentEditText.setVisibility(View.VISIBLE);
			contentEditText.setText(playlistName);
			contentEditText.setFocusable(true);
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.rename_playlist)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.action_playlist_update, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
				     try {
				    	 if(!"".equals(contentEditText.getText().toString())) {
				    		 // updatePlaylist renames the playlist whose id is deletePid and
				    		 // returns a count; only a count above zero triggers loadCompleate.
				    		 int cnt = MusicUtils.updatePlaylist(getActivity() ,contentEditText.getText().toString() ,deletePid);
				    		 if(cnt > 0) {
				    			 if(msgListener != null) {
				    				 msgListener.loadCompleate();
				    			 }
				    		 }
				    		 new GoogleAnalyticsUtil(getActivity()).send("dialog_playlist_mod");
				    	 }
					} 
				     catch (Exception e) {
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYLIST_DEL ){
			// Delete confirmation for the playlist named in playlistName.
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			try {
				// The resource is a format string; if formatting throws, the error is logged and
				// the content view keeps its layout text.
				String str = String.format(getString(R.string.dialog_playlist_delete_content), playlistName);
				contentView.setText(str);
			} catch (Exception e) {
				Logger.error(e);
			}
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_playlist_delete)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_delete, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
				     try {
				    	 // deletePid still at its -1 default means setDeletePid was not called,
				    	 // and the button then does nothing.
				    	 if(deletePid != -1) {
				    		 int cnt = MusicUtils.deletePlayList(getActivity() ,deletePid);
				    		 Logger.i("player_debug", "deletePid : "+deletePid);
				    		 if(cnt > 0) {
				    			 // No null check here: this relies on msgListener being the
				    			 // default or a set listener, never null.
				    			 msgListener.loadCompleate();
				    		 }
				    		 new GoogleAnalyticsUtil(getActivity()).send("dialog_playlist_delete");
				    	 }
					} 
				     catch (Exception e) {
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYLIST_SELECT){
			// Playlist picker: lists playlists from the database and adds arrSongData to the one
			// tapped.
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			// The header is built and added before setAdapter, so it sits at list position 0 ahead
			// of the first playlist.
			if(!isOnlyPlaylist){
				LayoutInflater headerLi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View headerView = headerLi.inflate(R.layout.adapter_list_dialog, null, false);
				TextView tv_adapter_list_dialog_title = (TextView)headerView.findViewById(R.id.tv_adapter_list_dialog_title);
				tv_adapter_list_dialog_title.setText(getString(R.string.action_nowplaylist_add));
				ImageView iv_adapter_list_dialog_icon = (ImageView)headerView.findViewById(R.id.iv_adapter_list_dialog_icon);
				TypedValue outValue = new TypedValue();
				// Resolves the theme's playButtonDrawable attribute to a resource id so the header
				// icon follows the current theme.
				getActivity().getTheme().resolveAttribute(R.attr.playButtonDrawable, outValue, true);
				iv_adapter_list_dialog_icon.setImageResource(outValue.resourceId);
				lvPlaylist.addHeaderView(headerView, null, true);
			}
			ArrayList<PlayListData> arrPlaylist = MusicUtils.getPlayListForDB(getActivity(), null);
			final BaseAdapter adapter = new PlaylistDialogAdapter(getActivity(), R.layout.adapter_list_dialog, arrPlaylist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header only when it was added; tapping it asks the
					// listener to add the songs to the now-playing list.
					if(!isOnlyPlaylist && position == 0) {
						// Requires the listener to be a PlaylistAddMessageListener; any other type
						// throws here, outside any try.
						PlaylistAddMessageListener listener = (PlaylistAddMessageListener) msgListener;
						listener.nowPlayligListAddComplete();
					}
					else {
						ArrayList<SongData> songList = getSongDataList();
						// A null song list returns before the dismiss below, so the picker stays
						// open and nothing is reported.
						if(songList == null)
							return;
						
						int num = 0;
						try {
							// Maps the list position to an adapter row: with the header, position
							// 3 means adapter row 2, whose item id is the playlist id. An
							// exception leaves num at 0, yet the listener call and the toast below
							// still run.
							num = MusicUtils.addSongsToPlaylist(adapter.getItemId(isOnlyPlaylist?position:position-1) ,songList , getActivity());
						} 
						catch (Exception e) {
							Logger.error(e);
						}
						msgListener.loadCompleate();
						// An empty list shows the no-song message; otherwise the toast joins the
						// count and text, e.g. num 3 gives "3 " followed by the add-end string.
						if (songList.size() == 0)
							Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getActivity(), num + " " + getResources().getText(R.string.dialog_playlist_add_end), Toast.LENGTH_SHORT).show();
					}

					BaseDialogFragment.this.dismiss();
				}
			});
			
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_playlist_select)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_playlist_add, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 // Opens a second fragment of the create-and-add kind with the same songs and
					 // listener; the picker itself closes because its button dismisses it.
					 BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
					 dialogFragment.setType(PLAYLIST_SELECT_MAKE);
					 dialogFragment.setSongDataList(arrSongData);
					 dialogFragment.setListener(msgListener);
					 dialogFragment.show(getActivity().getSupportFragmentManager(),"playlist_make");
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYLIST_SELECT_MAKE) {
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			final EditText contentEditText = (EditText)v.findViewById(R.id.tv_dialog_update);
			contentView.setVisibility(View.GONE);
			contentEditText.setVisibility(View.VISIBLE);
			contentEditText.setFocusable(true);
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.new_playlist)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_add, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
				     try {
				    	 if(!"".equals(contentEditText.getText().toString())) {
				    		 Uri uri = MusicUtils.createPlaylist(getActivity() ,contentEditText.getText().toString());
				    		 if(uri != null) {
				    			 // All of the adding, the broadcast and the toast depend on
				    			 // msgListener being non-null, and only happen once the playlist
				    			 // exists.
				    			 if(msgListener != null) {
				    					ArrayList<SongData> songList = getSongDataList();
				    					// Returning here leaves the just-created playlist empty,
				    					// with no broadcast and no listener call.
				    					if(songList == null)
				    						return;
				    					
				    					int num = 0;
										try {
											// The new playlist's id is read back through its Uri;
											// a null lookup leaves num at 0 and no songs are
											// added.
											PlayListData playListData = MusicUtils.getPlayListDataForUri(getActivity(), uri);
					    					if(playListData != null)
					    						num = MusicUtils.addSongsToPlaylist(playListData.getId(), songList , getActivity());
										} 
										catch (Exception e) {
											Logger.error(e);
										}
										
										// Sends the refresh-playlist broadcast before notifying
										// the listener, so receivers and the listener both learn
										// of the new playlist.
										notifyBroadcast("com.altanex.musicplayer.refreshplaylist");
										msgListener.loadCompleate();
										if (songList.size() == 0)
											Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song), Toast.LENGTH_SHORT).show();
										else
											Toast.makeText(getActivity(), num + " " + getResources().getText(R.string.dialog_playlist_add_end), Toast.LENGTH_SHORT).show();
				    			 }
				    		 }
				    	 }
					} 
				     catch (Exception e) {
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == THEME_CHANGE){
			// Theme choice list with two radio rows.
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.setting_theme_array);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			// Stored value 1 marks the first row and 0 the second; a missing key defaults to 1, so
			// the first row is preselected.
			int nowTheme = mSettingPref.getInt("theme", 1);
			ArrayList<SettingData> arrThemelist = new ArrayList<SettingData>();
			
			SettingData lightTheme = new SettingData();
			lightTheme.setName(textArray[0]);
			if(nowTheme == 1)
				lightTheme.setSelect(true);
			
			SettingData darkTheme = new SettingData();
			darkTheme.setName(textArray[1]);
			if(nowTheme == 0)
				darkTheme.setSelect(true);
			arrThemelist.add(lightTheme);
			arrThemelist.add(darkTheme);
			
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrThemelist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Dismisses first, then reports; the listener receives the stored-value code,
					// not the row position.
					BaseDialogFragment.this.dismiss();
					int theme = 0;
					// Row 0 maps to value 1 and row 1 to value 0, the inverse of the row index.
					if(position == 0) {
						theme = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_theme_light");
					}
					else {
						theme = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_theme_dark");
					}
						
					// Requires a ThemeSelectMessageListener; the cast is not inside a try, so any
					// other listener type throws.
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(theme);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_theme)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYMODE_CHANGE){
			// Play-mode choice list with two radio rows.
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.setting_playmode_array);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int playmode = mSettingPref.getInt("playmode", 0);
			ArrayList<SettingData> arrPlaymodelist = new ArrayList<SettingData>();
			
			SettingData selectMode = new SettingData();
			selectMode.setName(textArray[0]);
			if(playmode == 0)
				selectMode.setSelect(true);
			
			SettingData queueMode = new SettingData();
			queueMode.setName(textArray[1]);
			if(playmode == 1)
				queueMode.setSelect(true);
			
			// Rows are added in reverse array order: queueMode (textArray[1], stored 1) comes
			// first and selectMode (textArray[0], stored 0) second, so row 0 stands for value 1.
			arrPlaymodelist.add(queueMode);
			arrPlaymodelist.add(selectMode);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrPlaymodelist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int mode = 0;
					// Matches the reversed row order: row 0 reports 1 and row 1 reports 0.
					if(position == 0) {
						mode = 1;
					}
					else {
						mode = 0;
					}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					// Unlike the other choice lists, this one calls the two-argument select that
					// also passes the Activity.
					listener.select(getActivity(), mode);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_playmode)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}		
		else if(dialogType == NOWADD_CHANGE){
			// Now-playing insertion choice: rows follow the array order, front first and back
			// second.
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.setting_nowadd_array);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			// Missing key defaults to NOW_ADDTYPE_FRONT, so the front row is preselected.
			int nowadd = mSettingPref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
			ArrayList<SettingData> arrNowaddlist = new ArrayList<SettingData>();
			
			SettingData front = new SettingData();
			front.setName(textArray[0]);
			if(nowadd == MyApplication.NOW_ADDTYPE_FRONT)
				front.setSelect(true);
			
			SettingData back = new SettingData();
			back.setName(textArray[1]);
			if(nowadd == MyApplication.NOW_ADDTYPE_BACK)
				back.setSelect(true);
			
			arrNowaddlist.add(front);
			arrNowaddlist.add(back);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrNowaddlist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();

					int nowadd = 0;
					if(position == 0) {
						// Reports the MyApplication constant itself, not the row index.
						nowadd = MyApplication.NOW_ADDTYPE_FRONT;
						new GoogleAnalyticsUtil(getActivity()).send("set_addtype_front");
					}
					else {
						nowadd = MyApplication.NOW_ADDTYPE_BACK;
						new GoogleAnalyticsUtil(getActivity()).send("set_addtype_back");
					}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(nowadd);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_nowadd)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == REVIEW_SEND){
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			contentView.setText(getString(R.string.dialog_review_cont));
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getString(R.string.dialog_review_title)); // 다이얼로그 제목
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			alertDialogBuilder.setNegativeButton(R.string.dialog_review_button_later, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The later button notifies the listener after dismissing; the share and rate
					// buttons do not call the listener.
					msgListener.loadCompleate();
				}
			}).setNeutralButton(R.string.dialog_review_button_share, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 // doActionRecommend opens the share chooser and records the shared-preference
					 // value; the toast is shown whether or not that succeeded.
					 doActionRecommend();
					 try {
						 Toast.makeText(getActivity() ,R.string.dialog_thank, Toast.LENGTH_SHORT).show();
					} 
					 catch (Exception e) {
						Logger.error(e);
					}
				 }
			}).setPositiveButton(R.string.dialog_review_button_rate, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
				      try {
				    	  SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
						  SharedPreferences.Editor editor = mSettingPref.edit();
						  // Writes 2 under the same preference key that doActionRecommend writes,
						  // before any store page is opened.
						  editor.putInt("review_new", 2);
						  editor.apply();
 				    	  String appPackageName = getActivity().getPackageName();
 						  try {
 							 // Tries the store app's own URI scheme first; if no activity can
 							 // handle it, ActivityNotFoundException switches to the web page for
 							 // the same package. A failure of that second launch falls to the
 							 // outer catch and is only logged.
 							 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
 						  } catch (ActivityNotFoundException anfe) {
 							 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
 						  }
 						 try {
	 						Toast.makeText(getActivity() ,R.string.dialog_thank, Toast.LENGTH_SHORT).show();
 						} 
	 					catch (Exception e) {
	 						Logger.error(e);
	 					}
 						new GoogleAnalyticsUtil(getActivity()).send("set_send_google_review");
					} 
				    catch (Exception e) {
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == SONG_FILE_DEL ){
			final View v = inflater.inflate(R.layout.dialog_title, null);
			final TextView contentView = (TextView)v.findViewById(R.id.tv_dialog_content);
			try {
				String str = String.format(getString(R.string.dialog_playlist_delete_content), deleteFileName);
				contentView.setText(str);
			} catch (Exception e) {
				Logger.error(e);
			}
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_song_delete)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_delete, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 // The listener runs on a new background thread, so its loadCompleate(String)
					 // must not touch views directly; a wrong listener type or any failure there
					 // is caught and logged on that thread.
					 new Thread(new Runnable() {
						 public void run() {
							 try {
								 FileDeleteMessageListener listener = (FileDeleteMessageListener) msgListener;
								 listener.loadCompleate(deleteFilePath);
							 } catch (Exception e) {
								 Logger.error(e);
							 } 
						 }
					 }).start();
				 }
			});
			dialog = alertDialogBuilder.create();
		}		
		else if(dialogType == TAG_IMG_AUTOSEARCH ){ //태그 이미지 자동검색 다이얼로그
			final View v = inflater.inflate(R.layout.dialog_tag_search, null);
			final EditText artistEdit = (EditText)v.findViewById(R.id.et_dia_tag_search_artist);
			final EditText albumEdit = (EditText)v.findViewById(R.id.et_dia_tag_search_album);
			final EditText titleEdit = (EditText)v.findViewById(R.id.et_dia_tag_search_title);
			final CheckBox cb_dialog_tag_artist = (CheckBox)v.findViewById(R.id.cb_dialog_tag_artist);
			final CheckBox cb_dialog_tag_album = (CheckBox)v.findViewById(R.id.cb_dialog_tag_album);
			final CheckBox cb_dialog_tag_title = (CheckBox)v.findViewById(R.id.cb_dialog_tag_title);
			artistEdit.setText(autoSearchArtist);
			albumEdit.setText(autoSearchAlbum);
			albumEdit.setHint(autoSearchHint);
			titleEdit.setText(autoSearchTitle);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(tagSearchTitle); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.title_search, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					try {
						// Rejects only the case where all three fields are empty, whatever the
						// checkboxes say.
						if ("".equals(artistEdit.getText().toString()) && "".equals(albumEdit.getText().toString()) && "".equals(titleEdit.getText().toString())) {
							Toast.makeText(getActivity(), R.string.no_keywork, Toast.LENGTH_LONG).show();
						}
						else {
							if(msgListener != null) {
								String artist = "";
								String album = "";
								String title = "";
								// An unchecked field is sent as "", so with text only in an
								// unchecked field the check above passes and search receives three
								// empty strings.
								if(cb_dialog_tag_artist.isChecked())
									artist = artistEdit.getText().toString();
								
								if(cb_dialog_tag_album.isChecked())
									album = albumEdit.getText().toString();
								
								if(cb_dialog_tag_title.isChecked())
									title = titleEdit.getText().toString();
								
								// Requires an AutoSearchMessageListener; a wrong type throws here
								// and is logged by the catch.
								AutoSearchMessageListener listener = (AutoSearchMessageListener) msgListener;
								listener.search(artist, album, title);
							}
						}
					}
					catch (Exception e) {
						Logger.error(e);
					}
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == TAG_IMG_AUTOSEARCH_RESULT ){ //태그 이미지 자동검색 결과로 뿌려줄 다이얼로그
			final View v = inflater.inflate(R.layout.dialog_tag_search_result, null);
			final ImageView iv_tag_autosearch_1 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_1);
			final ImageView iv_tag_autosearch_2 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_2);
			final ImageView iv_tag_autosearch_3 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_3);
			final ImageView iv_tag_autosearch_4 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_4);
			final ImageView iv_tag_autosearch_base_1 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_base_1);
			final ImageView iv_tag_autosearch_base_2 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_base_2);
			final ImageView iv_tag_autosearch_base_3 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_base_3);
			final ImageView iv_tag_autosearch_base_4 = (ImageView)v.findViewById(R.id.iv_tag_autosearch_base_4);			
			final ProgressBar pb_tag_autosearch_1 = (ProgressBar)v.findViewById(R.id.pb_tag_autosearch_1);
			final ProgressBar pb_tag_autosearch_2 = (ProgressBar)v.findViewById(R.id.pb_tag_autosearch_2);
			final ProgressBar pb_tag_autosearch_3 = (ProgressBar)v.findViewById(R.id.pb_tag_autosearch_3);
			final ProgressBar pb_tag_autosearch_4 = (ProgressBar)v.findViewById(R.id.pb_tag_autosearch_4);
			// Taps go to this fragment's onClick, which hands the tapped image's bitmap to the
			// listener.
			iv_tag_autosearch_1.setOnClickListener(this);
			iv_tag_autosearch_2.setOnClickListener(this);
			iv_tag_autosearch_3.setOnClickListener(this);
			iv_tag_autosearch_4.setOnClickListener(this);
			// A null array leaves all four slots untouched.
			if(tagGoogleImg != null) {
				try {
					int cnt = tagGoogleImg.length;
					if(cnt > 0){
						// Each of the first four URLs starts its own task with that slot's image,
						// progress bar and base image; URLs past index 3 are ignored, and with
						// fewer than four the later slots stay as inflated.
						for(int i=0;i<cnt;i++){							
							if(i==0)
								new TaskGoogleImgAction(iv_tag_autosearch_1,pb_tag_autosearch_1,iv_tag_autosearch_base_1).execute(tagGoogleImg[i]);
							else if(i==1)
								new TaskGoogleImgAction(iv_tag_autosearch_2,pb_tag_autosearch_2,iv_tag_autosearch_base_2).execute(tagGoogleImg[i]);
							else if(i==2)
								new TaskGoogleImgAction(iv_tag_autosearch_3,pb_tag_autosearch_3,iv_tag_autosearch_base_3).execute(tagGoogleImg[i]);
							else if(i==3)
								new TaskGoogleImgAction(iv_tag_autosearch_4,pb_tag_autosearch_4,iv_tag_autosearch_base_4).execute(tagGoogleImg[i]);
							
						}
					}
				}
				catch (Exception e) {
					Logger.error(e);
				}
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getString(R.string.dialog_tag_choosetitle)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == FOLDER_SONGTITLE_SELECT){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.setting_folder_songtitle);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			// Stored value equals the row index here: 0 for the first row, 1 for the second,
			// default 0.
			int songTitle = mSettingPref.getInt("folder_song_title", 0);
			ArrayList<SettingData> arrFolderSong = new ArrayList<SettingData>();
			
			SettingData fileName = new SettingData();
			fileName.setName(textArray[0]);
			if(songTitle == 0)
				fileName.setSelect(true);
			
			SettingData song = new SettingData();
			song.setName(textArray[1]);
			if(songTitle == 1)
				song.setSelect(true);
			
			arrFolderSong.add(fileName);
			arrFolderSong.add(song);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrFolderSong);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int folder = 0;
					if(position == 0) {
						folder = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_folder_filename");
						}
					else {
						folder = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_folder_songtitle");
						}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(folder);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_folder_songtitle)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == TAG_HELP ){
			final View v = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView tv_tag_help_content = (TextView)v.findViewById(R.id.tv_tag_help_content);
			tv_tag_help_content.setText(getString(R.string.dialog_tag_help));
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getString(R.string.dialog_tag_help_title)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.close, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == TIMER){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.timer_array);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			// The stored value is the row index 0 to 5; the loop reads six entries from
			// timer_array, so that array needs at least six, and a stored value outside 0 to 5
			// selects no row.
			int timer = mSettingPref.getInt("timer", 0);
			ArrayList<SettingData> arrTimerlist = new ArrayList<SettingData>();
			for(int i=0;i<6;i++){
				SettingData data = new SettingData();
				data.setName(textArray[i]);
				if(i == timer)
					data.setSelect(true);
				arrTimerlist.add(data);
			}
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrTimerlist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					try{
						// Despite its name this holds milliseconds: row 1 gives 15*60*1000 =
						// 900000 and row 5 gives 120*60*1000 = 7200000, all well within int range.
						int second = 0;
						if(position == 0){
							second = 0;
							new GoogleAnalyticsUtil(getActivity()).send("timer_0");
						}
						else if(position == 1){
							second = 15*60*1000;
							new GoogleAnalyticsUtil(getActivity()).send("timer_15");
						}
						else if(position == 2){
							second = 30*60*1000;
							new GoogleAnalyticsUtil(getActivity()).send("timer_30");
						}
						else if(position == 3){
							second = 60*60*1000;
							new GoogleAnalyticsUtil(getActivity()).send("timer_60");
						}
						else if(position == 4){
							second = 90*60*1000;
							new GoogleAnalyticsUtil(getActivity()).send("timer_90");
						}
						else if(position == 5){
							second = 120*60*1000;
							new GoogleAnalyticsUtil(getActivity()).send("timer_120");
						}

						Intent intentTimer = new Intent("com.altanex.musicplayer.receiver.TIMER");
						// Same action and request code 0 each time, so this PendingIntent matches
						// any earlier one and cancel removes a timer set by an earlier pick.
						PendingIntent pending = PendingIntent.getBroadcast(getActivity(), 0, intentTimer, 0);
						AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
						am.cancel(pending);
						// Row 0 only cancels; any other row sets a wall-clock wakeup alarm at now
						// plus the delay, e.g. row 4 fires 5400000 ms, 90 minutes, later.
						if(position != 0){
							am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+second, pending);
						}

						SharedPreferences mSettingPre = getActivity().getSharedPreferences("SETTING", 0);
						SharedPreferences.Editor editor = mSettingPre.edit();
						// Stores the row index rather than the delay, so reopening the dialog
						// preselects the same row.
						editor.putInt("timer", position);
						editor.apply();
					} 
			  	    catch (Exception e) {
			  	    	Logger.error(e);
			  	    }

					// Dismisses even when the block above threw, since the exception is caught
					// first.
					BaseDialogFragment.this.dismiss();
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.action_timer)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == TRANSLATION ){
			final View v = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView tv_tag_help_content = (TextView)v.findViewById(R.id.tv_tag_help_content);
			tv_tag_help_content.setText(getString(R.string.translation_people));
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.setting_title_translation)); // 다이얼로그 제목
			alertDialogBuilder.setPositiveButton(R.string.dialog_join, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					try {
					  // Uses the language code of the current configuration locale, placed on the
					  // first line of the body.
					  Locale systemLocale = getResources().getConfiguration().locale;
					  String locale_language = systemLocale.getLanguage(); 
					  // The body is the language line, empty name and country fields, then the
					  // template from getTranslation.
					  String content = "Locale language Code : "+locale_language+"\nYour Name : \nCountry Name : \n\n" + BaseDialogFragment.this.getTranslation();
					  Intent it = new Intent(Intent.ACTION_SEND);
					  String[] tos = {"translation@mail.example"};
					  it.putExtra(Intent.EXTRA_EMAIL, tos);              
					  it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_email_title));
					  it.putExtra(Intent.EXTRA_TEXT, content);                
					  // The MIME type is set as written here; the chooser lets the user pick the
					  // sending app.
					  it.setType("plain/text");
					  startActivity(Intent.createChooser(it, getString(R.string.select_email)));
					} catch (Exception e) {
						Logger.error(e);
					  }
				}
			});
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == TAG_SAVE_NOTI) {
			final View v = inflater.inflate(R.layout.dialog_tag_help, null);
			final TextView tv_tag_help_content = (TextView)v.findViewById(R.id.tv_tag_help_content);
			tv_tag_help_content.setText(getString(R.string.dialog_tag_save_noti));
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getString(R.string.dialog_tag_save_title)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(R.string.close, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.dialog_tag_save_button, new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id) {
					 dialog.dismiss();
					 msgListener.loadCompleate();
				 }
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == BOTTOM_IMG){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			// Stored 0 marks the hide row and 1 the show row, default 0, so row index and reported
			// value match.
			int bottom_img = mSettingPref.getInt("bottom_img", 0);
			ArrayList<SettingData> arrBottomImglist = new ArrayList<SettingData>();
			
			SettingData hide = new SettingData();
			hide.setName(getString(R.string.setting_bottom_img_hide));
			if(bottom_img == 0)
				hide.setSelect(true);
			
			SettingData show = new SettingData();
			show.setName(getString(R.string.setting_bottom_img_show));
			if(bottom_img == 1)
				show.setSelect(true);
			
			arrBottomImglist.add(hide);
			arrBottomImglist.add(show);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrBottomImglist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();

					int bottomImg = 0;
					if(position == 0) {
						bottomImg = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_bottom_img_hide");
					}
					else {
						bottomImg = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_bottom_img_show");
					}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(bottomImg);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_bottom_img)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == EQUALIZER_USE){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.setting_eq_array);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int songTitle = mSettingPref.getInt("eq_use", 0);
			ArrayList<SettingData> arrFolderSong = new ArrayList<SettingData>();
			
			SettingData fileName = new SettingData();
			fileName.setName(textArray[0]);
			if(songTitle == 0)
				fileName.setSelect(true);
			
			SettingData song = new SettingData();
			song.setName(textArray[1]);
			if(songTitle == 1)
				song.setSelect(true);
			
			arrFolderSong.add(fileName);
			arrFolderSong.add(song);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrFolderSong);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int folder = 0;
					if(position == 0) {
						// Row 0 reports 0 and row 1 reports 1; the analytics event names differ
						// per row.
						folder = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_eq_use");
						}
					else {
						folder = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_eq_unuse");
						}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(folder);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.setting_title_eq)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAYLIST_SORT){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.playlist_sort);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int sort = mSettingPref.getInt("sort_playlist", 0);
			ArrayList<SettingData> arrlist = new ArrayList<SettingData>();
			// Exactly four entries are read, so the array needs at least four; a stored value
			// outside 0 to 3 selects no row.
			for(int i=0;i<4;i++){
				SettingData data = new SettingData();
				data.setName(textArray[i]);
				if(i == sort)
					data.setSelect(true);
				arrlist.add(data);
			}
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrlist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					// Reports the raw row position; this dialog does not write the sort choice
					// itself.
					listener.select(position);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_sort_playlist)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == PLAY_QUEUE_HELP ){
			final View v = inflater.inflate(R.layout.dialog_play_queue, null);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_tag_help_title)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == FOLDER_SONG_SORT){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.folder_song_sort);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int sort = mSettingPref.getInt("sort_folder_song", 0);
			ArrayList<SettingData> arrlist = new ArrayList<SettingData>();
			for(int i=0;i<4;i++){
				SettingData data = new SettingData();
				data.setName(textArray[i]);
				if(i == sort)
					data.setSelect(true);
				arrlist.add(data);
			}
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrlist);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(position);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_sort_folder)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == LIST_SONG_TYPE){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.list_song_type);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int type = mSettingPref.getInt("list_song_type", 0);
			ArrayList<SettingData> arrFolderSong = new ArrayList<SettingData>();
			
			SettingData fileName = new SettingData();
			fileName.setName(textArray[0]);
			if(type == 0)
				fileName.setSelect(true);
			
			SettingData song = new SettingData();
			song.setName(textArray[1]);
			if(type == 1)
				song.setSelect(true);
			
			arrFolderSong.add(fileName);
			arrFolderSong.add(song);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrFolderSong);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int folder = 0;
					if(position == 0) {
						folder = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_song_image");
						}
					else {
						folder = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_song_no_image");
						}
						
					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(folder);
				}
			});
			
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.setting_list_song)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == LIST_ALBUM_TYPE){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.list_album_type);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int type = mSettingPref.getInt("list_album_type", 0);
			ArrayList<SettingData> arrFolderSong = new ArrayList<SettingData>();
			
			SettingData type1 = new SettingData();
			type1.setName(textArray[0]);
			if(type == 0)
				type1.setSelect(true);
			
			SettingData type2 = new SettingData();
			type2.setName(textArray[1]);
			if(type == 1)
				type2.setSelect(true);
			
			SettingData type3 = new SettingData();
			type3.setName(textArray[2]);
			if(type == 2)
				type3.setSelect(true);

			
			arrFolderSong.add(type1);
			arrFolderSong.add(type2);
			arrFolderSong.add(type3);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrFolderSong);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int folder = 0;
					// Any row past 1 is reported as 2, which with three rows is row 2 only.
					if(position == 0) {
						folder = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_album_grid");
					}
					else if(position == 1) {
						folder = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_album_list");
					}
					else {
						folder = 2;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_album_list_no_image");
					}

					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(folder);
				}
			});

			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.setting_list_album)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		else if(dialogType == LIST_ARTIST_TYPE){
			final View v = inflater.inflate(R.layout.dialog_playlist_select, null);
			ListView lvPlaylist = (ListView)v.findViewById(R.id.lv_dialog_playlist);
			String[] textArray = getResources().getStringArray(R.array.list_artist_type);
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			int type = mSettingPref.getInt("list_artist_type", 0);
			ArrayList<SettingData> arrFolderSong = new ArrayList<SettingData>();

			SettingData type1 = new SettingData();
			type1.setName(textArray[0]);
			if(type == 0)
				type1.setSelect(true);

			SettingData type2 = new SettingData();
			type2.setName(textArray[1]);
			if(type == 1)
				type2.setSelect(true);

			SettingData type3 = new SettingData();
			type3.setName(textArray[2]);
			if(type == 2)
				type3.setSelect(true);

			arrFolderSong.add(type1);
			arrFolderSong.add(type2);
			arrFolderSong.add(type3);
			final BaseAdapter adapter = new SettingRadioAdapter(getActivity(), R.layout.adapter_radio_dialog, arrFolderSong);
			lvPlaylist.setScrollingCacheEnabled(false);
			lvPlaylist.setAdapter(adapter);
			lvPlaylist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BaseDialogFragment.this.dismiss();
					int folder = 0;
					if(position == 0) {
						folder = 0;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_artist_grid");
					}
					else if(position == 1) {
						folder = 1;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_artist_list");
					}
					else {
						folder = 2;
						new GoogleAnalyticsUtil(getActivity()).send("set_list_artist_list_no_image");
					}

					ThemeSelectMessageListener listener = (ThemeSelectMessageListener) msgListener;
					listener.select(folder);
				}
			});

			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
			alertDialogBuilder.setView(v);
			alertDialogBuilder.setTitle(getResources().getString(R.string.setting_list_artist)); // 다이얼로그 제목
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = alertDialogBuilder.create();
		}
		
		// Null here when dialogType matched no branch above.
		return dialog;
	}
	
	/**
	 * Builds the translation template: each listed string in the current language followed by " :
	 * " and a line break, with an extra blank line between groups. For example, if title_app_name
	 * resolves to "Player", the first line reads "Player : ", leaving room for the translation
	 * after the colon.
	 */
	private String getTranslation () {
		String result = "";
		result += getString(R.string.title_app_name)+" : \n";
		result += getString(R.string.title_musichome)+" : \n";
		result += getString(R.string.title_likemusic)+" : \n";
		result += getString(R.string.title_folder)+" : \n";
		result += getString(R.string.title_playlist)+" : \n";
		result += getString(R.string.title_setting)+" : \n";
		result += getString(R.string.title_search)+" : \n";
		result += getString(R.string.title_theme)+" : \n";
		result += getString(R.string.title_artist)+" : \n";
		result += getString(R.string.title_album)+" : \n";
		result += getString(R.string.title_song)+" : \n";
		result += getString(R.string.title_genre)+" : \n";
		result += getString(R.string.title_player)+" : \n";
		result += getString(R.string.title_player_queue)+" : \n";
		result += getString(R.string.title_calendar)+" : \n";
		result += getString(R.string.title_tag)+" : \n";
		result += getString(R.string.title_quick_star)+" : \n\n";
		result += getString(R.string.action_shuffle)+" : \n";
		result += getString(R.string.action_play)+" : \n";
		result += getString(R.string.action_nowplaylist_add)+" : \n";
		result += getString(R.string.action_playlist_add)+" : \n";
		result += getString(R.string.action_artist_move)+" : \n";
		result += getString(R.string.action_album_move)+" : \n";
		result += getString(R.string.action_remove)+" : \n";
		result += getString(R.string.action_name_order)+" : \n";
		result += getString(R.string.action_added_order)+" : \n";
		result += getString(R.string.action_name_desc_order)+" : \n";
		result += getString(R.string.action_added_asc_order)+" : \n";
		result += getString(R.string.action_playlist_update)+" : \n";
		result += getString(R.string.action_playlist_delete)+" : \n";
		result += getString(R.string.action_movie)+" : \n";
		result += getString(R.string.action_tag)+" : \n";
		result += getString(R.string.action_timer)+" : \n";
		result += getString(R.string.action_folder_title)+" : \n";
		result += getString(R.string.share_title)+" : \n\n";
		result += getString(R.string.player_gotop)+" : \n";
		result += getString(R.string.add_all)+" : \n";
		result += getString(R.string.remove_all)+" : \n";
		result += getString(R.string.lyrics_no)+" : \n\n";
		result += getString(R.string.playmode_select)+" : \n";
		result += getString(R.string.playmode_queue)+" : \n";
		result += getString(R.string.theme_dark)+" : \n";
		result += getString(R.string.theme_light)+" : \n";
		result += getString(R.string.nowadd_front)+" : \n";
		result += getString(R.string.nowadd_back)+" : \n";
		result += getString(R.string.setting_title_general)+" : \n";
		result += getString(R.string.setting_title_playmode)+" : \n";
		result += getString(R.string.setting_title_nowadd)+" : \n";
		result += getString(R.string.setting_title_review)+" : \n";
		result += getString(R.string.setting_title_application)+" : \n";
		result += getString(R.string.setting_title_version)+" : \n";
		result += getString(R.string.setting_title_suggestion)+" : \n";
		result += getString(R.string.setting_title_translation)+" : \n";
		result += getString(R.string.setting_title_lockscreen)+" : \n";
		result += getString(R.string.setting_title_lockscreen_detail)+" : \n";
		result += getString(R.string.select_email)+" : \n";
		result += getString(R.string.setting_title_scan)+" : \n";
		result += getString(R.string.setting_title_scan_detail)+" : \n";
		result += getString(R.string.setting_scan_dialog_detail)+" : \n";
		result += getString(R.string.setting_scan_toast_start)+" : \n";
		result += getString(R.string.setting_scan_toast_finish)+" : \n";
		result += getString(R.string.setting_title_recommend)+" : \n";
		result += getString(R.string.setting_title_lockscreen_star)+" : \n";
		result += getString(R.string.setting_title_eq)+" : \n";
		result += getString(R.string.setting_title_lockscreen_ics)+" : \n\n";
		result += getString(R.string.cancel)+" : \n";
		result += getString(R.string.all_clear)+" : \n";
		result += getString(R.string.add)+" : \n";
		result += getString(R.string.close)+" : \n";
		result += getString(R.string.no_select_song)+" : \n";
		result += getString(R.string.new_playlist)+" : \n";
		result += getString(R.string.rename_playlist)+" : \n";
		result += getString(R.string.backpress_text)+" : \n";
		result += getString(R.string.play_shuffle)+" : \n";
		result += getString(R.string.no_result)+" : \n";
		result += getString(R.string.no_support)+" : \n\n";
		result += getString(R.string.dialog_playlist_select)+" : \n";
		result += getString(R.string.dialog_playlist_add)+" : \n";
		result += getString(R.string.dialog_playlist_delete)+" : \n";
		result += getString(R.string.dialog_add)+" : \n";
		result += getString(R.string.dialog_create)+" : \n";
		result += getString(R.string.dialog_delete)+" : \n\n";
		result += getString(R.string.dialog_theme)+" : \n";
		result += getString(R.string.dialog_playmode)+" : \n";
		result += getString(R.string.dialog_nowadd)+" : \n"; 
		result += getString(R.string.dialog_playlist_add_end)+" : \n";
		result += getString(R.string.dialog_playlist_delete_content)+" : \n";
		result += getString(R.string.dialog_review_title)+" : \n";
		result += getString(R.string.dialog_review_cont)+" : \n";
		result += getString(R.string.dialog_review_button_later)+" : \n";
		result += getString(R.string.dialog_review_button_rate)+" : \n";
		result += getString(R.string.dialog_review_button_share)+" : \n";
		result += getString(R.string.dialog_song_delete)+" : \n";
		result += getString(R.string.dialog_folder_songtitle)+" : \n";
		result += getString(R.string.dialog_tag_searchtitle)+" : \n";
		result += getString(R.string.dialog_tag_searchLylictitle)+" : \n";
		result += getString(R.string.dialog_tag_choosetitle)+" : \n";
		result += getString(R.string.dialog_tag_help_title)+" : \n";
		result += getString(R.string.dialog_join)+" : \n";
		result += getString(R.string.dialog_tag_help)+" : \n";
		result += getString(R.string.share_recommend_title)+" : \n";
		result += getString(R.string.share_recommend_content)+" : \n\n";
		result += getString(R.string.auto_search)+" : \n";
		result += getString(R.string.wait)+" : \n";
		result += getString(R.string.pick_picture)+" : \n";
		result += getString(R.string.web_browser)+" : \n";
		result += getString(R.string.img_reset)+" : \n";
		result += getString(R.string.tag_path)+" : \n";
		result += getString(R.string.tag_artwork)+" : \n";
		result += getString(R.string.tag_songtitle)+" : \n";
		result += getString(R.string.tag_artist)+" : \n";
		result += getString(R.string.tag_album)+" : \n";
		result += getString(R.string.tag_year)+" : \n";
		result += getString(R.string.tag_genre)+" : \n";
		result += getString(R.string.tag_disknumber)+" : \n";
		result += getString(R.string.tag_tracknumber)+" : \n";
		result += getString(R.string.tag_comment)+" : \n";
		result += getString(R.string.tag_composer)+" : \n";
		result += getString(R.string.tag_lyric)+" : \n";
		result += getString(R.string.tag_encoder)+" : \n";
		result += getString(R.string.tag_language)+" : \n";
		result += getString(R.string.no_keywork)+" : \n";
		result += getString(R.string.tag_lyric_toast)+" : \n";
		result += getString(R.string.tag_desc1)+" : \n";
		result += getString(R.string.tag_desc2_button)+" : \n";
		result += getString(R.string.tag_encoding_title)+" : \n\n";
		result += getString(R.string.widget_set_title)+" : \n";
		result += getString(R.string.widget_set_default)+" : \n";
		result += getString(R.string.widget_set_save)+" : \n";
		result += getString(R.string.widget_set_transparency)+" : \n";
		result += getString(R.string.widget_song_title)+" : \n";
		result += getString(R.string.widget_song_artist)+" : \n";
		return result;
	}

	/**
	 * Handles taps on the four result images only; other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_tag_autosearch_1
				|| v.getId()==R.id.iv_tag_autosearch_2
				|| v.getId()==R.id.iv_tag_autosearch_3
				|| v.getId()==R.id.iv_tag_autosearch_4) {
			try {
				if(msgListener != null) {
					AutoSearchMessageListener listener = (AutoSearchMessageListener) msgListener;
					// The drawable must be a BitmapDrawable; if the slot holds another drawable
					// type, the cast throws and the error is logged.
					listener.setBitmap(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			// Dismisses after any tap on a result image, whether or not a bitmap was delivered.
			this.dismiss();
		}
	}
	
    /**
     * Sends a bare broadcast with the given action; it needs an attached Activity, since
     * getActivity is called with no null check.
     */
    public void notifyBroadcast(String what){
		Intent i = new Intent(what);
		getActivity().sendBroadcast(i);
	}
    
    /**
     * Opens a share chooser with the recommendation title and text, then writes 2 under the same
     * preference key as the rate button and sends an analytics event.
     */
    private void doActionRecommend() {
	      try{
	    	  String content = getString(R.string.share_recommend_content);
	    	  Intent msg = new Intent(Intent.ACTION_SEND);
	    	  msg.addCategory(Intent.CATEGORY_DEFAULT);
	    	  msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_recommend_title));
	    	  msg.putExtra(Intent.EXTRA_TEXT, content);
	    	  msg.setType("text/plain");
	    	  startActivity(Intent.createChooser(msg, getString(R.string.share_recommend_title)));
	    	  // Runs after the chooser is started, so the value is written even if the user backs
	    	  // out of sharing; if starting the chooser throws, nothing is written.
	    	  SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
			  SharedPreferences.Editor editor = mSettingPref.edit();
			  editor.putInt("review_new", 2);
			  editor.apply();
	    	  new GoogleAnalyticsUtil(getActivity()).send("setting_recommend");
 	      }catch(Exception e){
	    	  Logger.error(e);
	      }
 	}
    
    /**
     * Must be one of the kind codes above and set before show.
     */
    public void setType(int type) {
		dialogType = type;
	}
	
	/**
	 * Needed by both the delete and the rename dialogs; without it delete does nothing and rename
	 * targets id -1.
	 */
	public void setDeletePid(long pid) {
		deletePid = pid;
	}
	
	public void setPlaylistName(String name) {
		playlistName = name;
	}
	
	public void setDeleteFileName(String name) {
		deleteFileName = name;
	}
	
	public void setDeleteFilePath(String name) {
		deleteFilePath = name;
	}
	
	public void setAutoSearchAlbum(String album) {
		autoSearchAlbum = album;
	}
	
	public void setAutoSearchArtist(String artist) {
		autoSearchArtist = artist;
	}
	
	public void setAutoSearchTitle(String title) {
		autoSearchTitle = title;
	}
	
	public void setAutoSearchHint(String hint) {
		autoSearchHint = hint;
	}
	
	public void setTagSearchTitle(String title) {
		tagSearchTitle = title;
	}
	
	/**
	 * The listener's type must match what the chosen kind casts to, e.g.
	 * ThemeSelectMessageListener for the choice lists.
	 */
	public void setListener(MessageListener msgListener) {
		this.msgListener = msgListener;
	}

	/**
	 * Stores the caller's list reference itself; the picker passes this same reference on to the
	 * create-and-add fragment.
	 */
	public void setSongDataList(ArrayList<SongData> songList) {
		arrSongData = songList;
	}
	
	public ArrayList<SongData> getSongDataList() {
		return arrSongData;
	}
	
	/**
	 * Set true to list playlists without the now-playing header row, which also removes the
	 * position shift.
	 */
	public void setOnlyPlaylist(boolean isOnlyPlaylist) {
		this.isOnlyPlaylist = isOnlyPlaylist;
	}
	
	/**
	 * Only the first four entries are used by the result dialog.
	 */
	public void setTagGoogleImg(String[] imgUrls) {
		tagGoogleImg = imgUrls;
	}
	
}
