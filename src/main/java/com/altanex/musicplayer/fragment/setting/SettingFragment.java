/*
 * Builds the settings screen and keeps each option's label, its stored value in the "SETTING"
 * preferences and the running app in step. onCreate opens the preferences, and onCreateView
 * inflates the layout. setViews then reads every stored value and shows the matching label. A
 * single onClick dispatches on the tapped view's id. Simple switches flip in place, while list
 * options open a BaseDialogFragment whose listener writes the choice back and, for
 * layout-affecting options, restarts MainActivity through changeThemeActivity. The scan row drives
 * a MediaScannerConnection on a worker thread and counts requested and finished scans to close a
 * progress dialog on the UI thread.
 */
package com.altanex.musicplayer.fragment.setting;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every clickable row and button registers this fragment as its listener, so onClick must tell
 * them apart by view id.
 */
public class SettingFragment extends BasicFragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout; setViews looks up every child from it, so it must be assigned
	 * before setViews runs.
	 */
	private View v;	
	private RelativeLayout rl_setting_theme;
	private Button bt_setting_theme;
	
	private RelativeLayout rl_setting_playmode;
	private Button bt_setting_play_mode;
	
	private RelativeLayout rl_setting_nowadd;
	private Button bt_setting_now_add;
	
	private RelativeLayout rl_setting_review;
	private RelativeLayout rl_setting_suggestion;
	private RelativeLayout rl_setting_translation;
	
	private RelativeLayout rl_setting_scan;
	/**
	 * Opened once in onCreate; the dialog listeners reopen the same "SETTING" file by name, so
	 * both paths read and write one store.
	 */
	private SharedPreferences mSettingPref;
	
	private TextView tv_version_info;
	private TextView tv_setting_playmode_detail;
	private TextView tv_setting_nowadd_detail;
	private TextView tv_setting_theme_detail;
	
	private RelativeLayout rl_setting_recommend;
	
	private RelativeLayout rl_setting_folder_song;	
	private RelativeLayout rl_setting_lockscreen_new;

	private RelativeLayout rl_setting_blog;

	private RelativeLayout rl_setting_bottom_img;
	private RelativeLayout rl_setting_eq;
	private TextView tv_setting_bottom_img_detail;
	
	private TextView tv_setting_eq_detail;
	
	private int mTheme; // 테마 : 1일 경우 화이트, 0일 경우 블랙
	private int mPlayMode; // 재생 모드 : 0일 경우 이전 모드, 1일 경우 대기열 모드 	
	private int mNowAddMode; // 현재 재생대기열 추가 모드 : 앞쪽 또는 뒤쪽
	private int mBottomImg; // 하단 이미지 : 0일 경우 숨김, 1일 경우 보임
	
	private int mLockScreen; // 잠금화면 모드
	
	private int mEqUse; // 이펙터 사용 : 0일 경우 사용함, 1일 경우 사용하지 않음...	

	private RelativeLayout rl_setting_list_song;
	private RelativeLayout rl_setting_list_album;
	private RelativeLayout rl_setting_list_artist;
	
	private RelativeLayout rl_setting_headset;
	
	private RelativeLayout rl_setting_tabs;
	
	
	/**
	 * Built in onCreateView with mScanClient as its client; it connects only when the scan row is
	 * tapped, and its callbacks drive the scan counters below.
	 */
	MediaScannerConnection msc;
	
	private TextView tv_setting_folder_song_detail;	
	private TextView tv_setting_list_song_detail;	
	private TextView tv_setting_list_album_detail;	
	private TextView tv_setting_list_artist_detail;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Done here rather than in onCreateView because setViews reads every stored value through
		// this field as soon as the view is inflated.
		mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout is not attached here; the framework attaches
		// the returned view itself.
		v = inflater.inflate(R.layout.fragment_setting, null);

		setViews();	
		
		// mScanClient is a field initialised when the fragment is constructed, so it is already
		// non-null when passed here.
		msc = new MediaScannerConnection(getActivity(), mScanClient);

		new GoogleAnalyticsUtil(getActivity()).send("setting");
		return v;
	}	

	private void setViews() {
		rl_setting_theme = (RelativeLayout) v.findViewById(R.id.rl_setting_theme);
		rl_setting_theme.setOnClickListener(this);
		bt_setting_theme = (Button) v.findViewById(R.id.bt_setting_theme);
		tv_setting_theme_detail = (TextView) v.findViewById(R.id.tv_setting_theme_detail);
		bt_setting_theme.setOnClickListener(this);
		// The default is 1, so a theme never saved shows the light label; any stored value other
		// than 0 is also shown as light.
		mTheme = mSettingPref.getInt("theme", 1);
		if(mTheme == 0){
			tv_setting_theme_detail.setText(R.string.theme_dark);
		}else{
			tv_setting_theme_detail.setText(R.string.theme_light);
		}
		
		rl_setting_playmode = (RelativeLayout) v.findViewById(R.id.rl_setting_playmode);
		rl_setting_playmode.setOnClickListener(this);
		tv_setting_playmode_detail = (TextView) v.findViewById(R.id.tv_setting_playmode_detail);
		bt_setting_play_mode = (Button) v.findViewById(R.id.bt_setting_play_mode);
		bt_setting_play_mode.setOnClickListener(this);
		// The default is 0; any non-zero value is shown as the queue mode.
		mPlayMode = mSettingPref.getInt("playmode", 0);
		if(mPlayMode == 0){
			tv_setting_playmode_detail.setText(R.string.playmode_select);
		}else{
			tv_setting_playmode_detail.setText(R.string.playmode_queue);
		}		
		
		rl_setting_nowadd = (RelativeLayout) v.findViewById(R.id.rl_setting_nowadd);
		rl_setting_nowadd.setOnClickListener(this);
		tv_setting_nowadd_detail = (TextView) v.findViewById(R.id.tv_setting_nowadd_detail);
		bt_setting_now_add = (Button) v.findViewById(R.id.bt_setting_now_add);
		bt_setting_now_add.setOnClickListener(this);
		// Only an exact match with NOW_ADDTYPE_FRONT shows the front label; every other stored
		// value is labelled as back.
		mNowAddMode = mSettingPref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
		if(mNowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
			tv_setting_nowadd_detail.setText(R.string.nowadd_front);
		}else{
			tv_setting_nowadd_detail.setText(R.string.nowadd_back);
		}
		
		rl_setting_review = (RelativeLayout) v.findViewById(R.id.rl_setting_review);
		rl_setting_review.setOnClickListener(this);
		
		tv_version_info = (TextView) v.findViewById(R.id.tv_version_info);
		// getPackageInfo can throw if the package is not found; the catch only logs, so the
		// version label then keeps its layout text.
		try {
			PackageInfo i = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			String version = i.versionName;
			tv_version_info.setText("v"+version);
		} catch (Exception e) {
			Logger.error(e);
		}
		
		rl_setting_suggestion = (RelativeLayout) v.findViewById(R.id.rl_setting_suggestion);
		rl_setting_suggestion.setOnClickListener(this);
		
		rl_setting_translation = (RelativeLayout) v.findViewById(R.id.rl_setting_translation);
		rl_setting_translation.setOnClickListener(this);
		
		rl_setting_scan = (RelativeLayout) v.findViewById(R.id.rl_setting_scan);
		rl_setting_scan.setOnClickListener(this);
		
		rl_setting_recommend = (RelativeLayout) v.findViewById(R.id.rl_setting_recommend);
		rl_setting_recommend.setOnClickListener(this);
		
		rl_setting_folder_song = (RelativeLayout) v.findViewById(R.id.rl_setting_folder_song);
		tv_setting_folder_song_detail = (TextView) v.findViewById(R.id.tv_setting_folder_song_detail);
		
		rl_setting_folder_song.setOnClickListener(this);
		// The default is 0; any non-zero value picks the second entry of the string array.
		int songTitleSet = mSettingPref.getInt("folder_song_title", 0);
		
		String[] textArray = getResources().getStringArray(R.array.setting_folder_songtitle);
		
		// An index error from a string array shorter than two entries is caught and logged,
		// leaving the label unchanged.
		try{
			if(songTitleSet == 0){
				tv_setting_folder_song_detail.setText(textArray[0]);
			}else{
				tv_setting_folder_song_detail.setText(textArray[1]);
			}			
		}catch(Exception e){
			Logger.error(e);
		}
		
		rl_setting_lockscreen_new = (RelativeLayout) v.findViewById(R.id.rl_setting_lockscreen_new);
		rl_setting_lockscreen_new.setOnClickListener(this);
		
		rl_setting_blog = (RelativeLayout) v.findViewById(R.id.rl_setting_blog); 
		// Only the language part of the current locale is checked, so any Korean region variant
		// matches "ko".
		Locale locale = getResources().getConfiguration().locale;
        String strLocal = locale.getLanguage();
        
        Logger.i("localelog", "strLocal : "+strLocal);
        // For other languages the blog row keeps the visibility from the layout and gets no click
        // listener, so tapping it does nothing.
        if("ko".equals(strLocal)){
        	rl_setting_blog.setVisibility(View.VISIBLE);
        	rl_setting_blog.setOnClickListener(this);
        }
		
        rl_setting_bottom_img = (RelativeLayout) v.findViewById(R.id.rl_setting_bottom_img);
        rl_setting_bottom_img.setOnClickListener(this);
        tv_setting_bottom_img_detail = (TextView) v.findViewById(R.id.tv_setting_bottom_img_detail);
        
        // The default is 0, which shows the hide label; any non-zero value shows the show label.
        mBottomImg = mSettingPref.getInt("bottom_img", 0);
        if(mBottomImg == 0){
        	tv_setting_bottom_img_detail.setText(getString(R.string.setting_bottom_img_hide));
        }else{
        	tv_setting_bottom_img_detail.setText(getString(R.string.setting_bottom_img_show));
        }
        
        rl_setting_eq = (RelativeLayout) v.findViewById(R.id.rl_setting_eq);
        rl_setting_eq.setOnClickListener(this);
        tv_setting_eq_detail = (TextView) v.findViewById(R.id.tv_setting_eq_detail);
        // The default is 0; index 0 of the array is shown for 0 and index 1 for any other value.
        mEqUse = mSettingPref.getInt("eq_use", 0);
        String[] eqTextArray = getResources().getStringArray(R.array.setting_eq_array);
		try{
			if(mEqUse == 0){
				tv_setting_eq_detail.setText(eqTextArray[0]);
			}else{
				tv_setting_eq_detail.setText(eqTextArray[1]);
			}			
		}catch(Exception e){
			Logger.error(e);
		}
		
		rl_setting_list_song = (RelativeLayout) v.findViewById(R.id.rl_setting_list_song);
		rl_setting_list_album = (RelativeLayout) v.findViewById(R.id.rl_setting_list_album);
		rl_setting_list_artist = (RelativeLayout) v.findViewById(R.id.rl_setting_list_artist);
		tv_setting_list_song_detail = (TextView) v.findViewById(R.id.tv_setting_list_song_detail);
		tv_setting_list_album_detail = (TextView) v.findViewById(R.id.tv_setting_list_album_detail);
		tv_setting_list_artist_detail = (TextView) v.findViewById(R.id.tv_setting_list_artist_detail);
		rl_setting_list_song.setOnClickListener(this);
		rl_setting_list_album.setOnClickListener(this);
		rl_setting_list_artist.setOnClickListener(this);
		// All three list types default to 0 when never saved.
		int list_song = mSettingPref.getInt("list_song_type", 0);
		int list_album = mSettingPref.getInt("list_album_type", 0);
		int list_artist = mSettingPref.getInt("list_artist_type", 0);
		String[] listSongTextArray = getResources().getStringArray(R.array.list_song_type);
		try{
			if(list_song == 0){
				tv_setting_list_song_detail.setText(listSongTextArray[0]);
			}else{
				tv_setting_list_song_detail.setText(listSongTextArray[1]);
			}			
		}catch(Exception e){
			Logger.error(e);
		}
		String[] listAlbumTextArray = getResources().getStringArray(R.array.list_album_type);
		try{
			// Album and artist types have three cases: 0 and 1 map to their own entries, and
			// anything else uses index 2, so a stored 5 also shows the third label.
			if(list_album == 0){
				tv_setting_list_album_detail.setText(listAlbumTextArray[0]);
			}else if(list_album == 1){
				tv_setting_list_album_detail.setText(listAlbumTextArray[1]);
			}else{
				tv_setting_list_album_detail.setText(listAlbumTextArray[2]);
			}			
		}catch(Exception e){
			Logger.error(e);
		}
		String[] listArtistTextArray = getResources().getStringArray(R.array.list_artist_type);
		try{
			if(list_artist == 0){
				tv_setting_list_artist_detail.setText(listArtistTextArray[0]);
			}else if(list_artist == 1){
				tv_setting_list_artist_detail.setText(listArtistTextArray[1]);
			}else{
				tv_setting_list_artist_detail.setText(listArtistTextArray[2]);
			}			
		}catch(Exception e){
			Logger.error(e);
		}
		
		rl_setting_headset = (RelativeLayout) v.findViewById(R.id.rl_setting_headset);
		rl_setting_headset.setOnClickListener(this);
		
		
		rl_setting_tabs = (RelativeLayout) v.findViewById(R.id.rl_setting_tabs);
		rl_setting_tabs.setOnClickListener(this);
	}	
	
	@Override
	public void onClick(View v) {
		// The buttons flip their setting directly in place. The row views open a choice dialog or
		// start another screen instead.
		if(v.getId() == R.id.bt_setting_now_add){
			// Toggles between the two add positions and writes the new value at once with apply(),
			// so the label, the field and the store stay equal.
			if(mNowAddMode == MyApplication.NOW_ADDTYPE_FRONT){
				mNowAddMode = MyApplication.NOW_ADDTYPE_BACK;
				tv_setting_nowadd_detail.setText(R.string.nowadd_back);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
				editor.apply();
			}else{
				mNowAddMode = MyApplication.NOW_ADDTYPE_FRONT;
				tv_setting_nowadd_detail.setText(R.string.nowadd_front);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
				editor.apply();
			}
		}else if(v.getId() == R.id.bt_setting_theme){			
			// 테마 바꾸는 부분
			if(mTheme == 0){
				// Flips the theme and also updates the app-wide static MY_THEME along with the
				// stored value, then restarts the host screen so the new theme takes effect.
				mTheme = 1;
				MyApplication.MY_THEME = 1;
				tv_setting_theme_detail.setText(R.string.theme_light);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("theme", 1);
				editor.apply();
				
				// 테마 바꾸고
				// 주요 변경 Activity를 재시작함
				changeThemeActivity();
			}else{
				mTheme = 0;
				MyApplication.MY_THEME = 0;
				tv_setting_theme_detail.setText(R.string.theme_dark);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("theme", 0);
				editor.apply();				
				
				// 테마 바꾸고
				// 주요 변경 Activity를 재시작함
				changeThemeActivity();
			}
		}else if(v.getId() == R.id.bt_setting_play_mode){
			// Flips between 0 and 1 only; the label and stored value follow the field.
			if(mPlayMode == 0){
				mPlayMode = 1;
				tv_setting_playmode_detail.setText(R.string.playmode_queue);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("playmode", 1);
				editor.apply();
			}else{
				mPlayMode = 0;
				tv_setting_playmode_detail.setText(R.string.playmode_select);
				
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("playmode", 0);
				editor.apply();
			}
		}else if(v.getId() == R.id.rl_setting_theme){
			// The number passed to setType selects which dialog BaseDialogFragment shows; the
			// listener receives the user's choice.
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(4);
			dialog.setListener(new ThemeMessageListener());
			dialog.show(getFragmentManager(), "theme");
		}else if(v.getId() == R.id.rl_setting_playmode){
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(5);
			dialog.setListener(new PlaymodeSetMessageListener());
			dialog.show(getFragmentManager(), "playmode");
		}else if(v.getId() == R.id.rl_setting_nowadd){
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(6);
			dialog.setListener(new NowaddMessageListener());
			dialog.show(getFragmentManager(), "nowadd");
		}else if(v.getId() == R.id.rl_setting_review){
			// The market URI is tried first; when no app can handle it, ActivityNotFoundException
			// triggers the fallback to the web store page for the same package name.
			String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
			try {
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			}
			// Sent after either launch path, so it counts taps, not successful opens.
			new GoogleAnalyticsUtil(getActivity()).send("setting_review");
		}else if(v.getId() == R.id.rl_setting_suggestion){
			try{
				// 개발자에게 이메일
				Intent it = new Intent(Intent.ACTION_SEND);
				String[] tos={"support@musicplayer.example"};  				
		        it.putExtra(Intent.EXTRA_EMAIL, tos);      
		        it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggestion_email_title));
		        
		        // Any exception while building or starting the email chooser is caught and logged,
		        // so the screen stays open.
		        it.setType("plain/text");
				startActivity(Intent.createChooser(it, getString(R.string.select_email)));
			}catch(Exception e){
				Logger.error(e);
			}			
		}else if(v.getId() == R.id.rl_setting_translation){
			try{
				// 번역 다이얼로그
				BaseDialogFragment dialog = BaseDialogFragment.newInstance();
				// No listener is set here, so nothing on this screen reacts to the dialog's
				// result.
				dialog.setType(15);
				dialog.show(getFragmentManager(), "translation");
			}catch(Exception e){
				Logger.error(e);
			}
		}else if(v.getId() == R.id.rl_setting_scan){
			// Both counters must restart at zero because onScanCompleted compares them to decide
			// when the progress dialog closes.
			startCount = 0;
			endCount = 0;			
			// The progress dialog is posted at once, but the connection starts 1000 ms later;
			// disconnecting first when still connected makes connect deliver a fresh
			// onMediaScannerConnected for this scan.
			diaHandler.post(mRunOpenDialog);
			diaHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					try{
						if(msc.isConnected()){
							msc.disconnect();
						}
						msc.connect();
					}catch(Exception e){
						Logger.error(e);
					}					
				}
			}, 1000);
			
			new GoogleAnalyticsUtil(getActivity()).send("setting_scan");
		}else if(v.getId() == R.id.rl_setting_recommend){
			doActionRecommend();
		}else if(v.getId() == R.id.rl_setting_folder_song){
			doActionFolderTitle();
		}else if(v.getId() == R.id.rl_setting_lockscreen_new){
			// Opens the lock-screen settings inside FrogActivity, chosen by the UI_TYPE extra,
			// with a back-style home button and a localized title.
			Intent intent = new Intent();
			intent.setClass(getActivity(), FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SETTING_LOCKSCREEN);
			intent.putExtra("TITLE_NAME", getString(R.string.setting_title_lockscreen));
			try{
				// The cast fails when the host is not a MainActivity; the exception is logged and
				// the intent starts without LEFT_TYPE.
				intent.putExtra("LEFT_TYPE", ((MainActivity)getActivity()).getLeftIndiType());
			}catch(Exception e){
				Logger.error(e);
			}
			
			getActivity().startActivity(intent);
		}else if(v.getId() == R.id.rl_setting_blog){			
			// Reachable only when the Korean-locale check in setViews attached this listener.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://music-blog.example/"));  
			startActivity(intent);
		}else if(v.getId() == R.id.rl_setting_bottom_img){
			// 아래 이미지 보여줘야하는지 체크
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			// The listener for this dialog restarts the main screen whenever the stored choice
			// changes.
			dialog.setType(17);
			dialog.setListener(new BottomImgMessageListener());
			dialog.show(getFragmentManager(), "bottom_img");
		}else if(v.getId() == R.id.rl_setting_eq){
			doActionEqUse();
		}else if(v.getId() == R.id.rl_setting_list_song){
			// 곡 목록 표시 방식 선택
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			// Each list-style dialog gets its own listener class, which stores its own preference
			// key.
			dialog.setType(22);
			dialog.setListener(new ListSongMessageListener());
			dialog.show(getFragmentManager(), "list_song_type");			
		}else if(v.getId() == R.id.rl_setting_list_album){
			// 앨범 목록 표시 방식 선택
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(23);
			dialog.setListener(new ListAlbumMessageListener());
			dialog.show(getFragmentManager(), "list_album_type");			
		}else if(v.getId() == R.id.rl_setting_list_artist){
			// 아티스트 목록 표시 방식 선택
			BaseDialogFragment dialog = BaseDialogFragment.newInstance();
			dialog.setType(24);
			dialog.setListener(new ListArtistMessageListener());
			dialog.show(getFragmentManager(), "list_artist_type");			
		}else if(v.getId() == R.id.rl_setting_headset){
			// Same launch pattern as the lock-screen row, with the headset UI type and its title.
			Intent intent = new Intent();
			intent.setClass(getActivity(), FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SETTING_HEADSET);
			intent.putExtra("TITLE_NAME", getString(R.string.setting_title_headset));
			try{
				intent.putExtra("LEFT_TYPE", ((MainActivity)getActivity()).getLeftIndiType());
			}catch(Exception e){
				Logger.error(e);
			}
			getActivity().startActivity(intent);
		}else if(v.getId() == R.id.rl_setting_tabs){
			// Same launch pattern again, for the tab settings UI type.
			Intent intent = new Intent();
			intent.setClass(getActivity(), FrogActivity.class);
			intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
			intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SETTING_TABS);
			intent.putExtra("TITLE_NAME", "탭 설정");
			try{
				intent.putExtra("LEFT_TYPE", ((MainActivity)getActivity()).getLeftIndiType());
			}catch(Exception e){
				Logger.error(e);
			}
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Builds a plain-text share intent with a subject and body from resources and lets the user
	 * pick the target app; any failure is logged and the analytics event is then skipped.
	 */
	private void doActionRecommend() {
		// 공유하기 method
		try {
			String content = getString(R.string.share_recommend_content);
			Intent msg = new Intent(Intent.ACTION_SEND);
			msg.addCategory(Intent.CATEGORY_DEFAULT);
			msg.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_recommend_title));
			msg.putExtra(Intent.EXTRA_TEXT, content);
			msg.setType("text/plain");
			startActivity(Intent.createChooser(msg, getString(R.string.share_recommend_title)));
			new GoogleAnalyticsUtil(getActivity()).send("setting_recommend");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Only select(int) acts. It compares the choice with the stored theme, not with mTheme, and
	 * writes and restarts only when they differ, so picking the current theme does nothing.
	 */
	class ThemeMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int theme) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			// Uses the same default of 1 as setViews, so an unsaved theme counts as light here
			// too.
			int nowTheme = mSettingPref.getInt("theme", 1);
			// 테마 바꾸기
			if(theme == 0){
				// 다크모드 선택
				if(nowTheme != 0){
					// 테마 다름
					MyApplication.MY_THEME = 0;
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("theme", 0);
					editor.apply();
					// 주요 변경 Activity를 재시작함
					changeThemeActivity();
				}	
			}else{
				// 라이트모드
				if(nowTheme != 1){
					// 테마 다름
					MyApplication.MY_THEME = 1;
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("theme", 1);
					editor.apply();
					// 주요 변경 Activity를 재시작함
					changeThemeActivity();
				}	
			}
		}
	}
	
	/**
	 * Unlike the other listeners, this one acts in select(Context, int) and reads the preferences
	 * through the given context. It updates the field and label in place without restarting, since
	 * play mode does not change the layout.
	 */
	class PlaymodeSetMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int mode) {
			SharedPreferences mSettingPref = context.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			if(mode == 0){
				// 원래 모드
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("playmode", 0);
				editor.apply();
				mPlayMode = 0;
				
				tv_setting_playmode_detail.setText(R.string.playmode_select);
			}else{
				// 선입선출 모드
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("playmode", 1);
				editor.apply();
				mPlayMode = 1;
				
				tv_setting_playmode_detail.setText(R.string.playmode_queue);
			}
		}

		@Override
		public void loadCompleate() {
		}

		@Override
		public void select(int theme) {
		}
	}
	
	/**
	 * Acts only in select(int). It writes, updates mNowAddMode and refreshes the label only when
	 * the choice differs from the stored value; any value other than NOW_ADDTYPE_FRONT is treated
	 * as back.
	 */
	class NowaddMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int now) {
			// Reads the stored value with the same default as setViews, so an unsaved setting
			// counts as front.
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int nowadd = mSettingPref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
			// 추가 모드 바꾸기
			if(now == MyApplication.NOW_ADDTYPE_FRONT){
				// 현재 재생목록에 추가 모드 : 앞...
				if(nowadd != MyApplication.NOW_ADDTYPE_FRONT){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
					editor.apply();
					mNowAddMode = MyApplication.NOW_ADDTYPE_FRONT;
					
					tv_setting_nowadd_detail.setText(R.string.nowadd_front);
				}	
			}else{
				// 현재 재생목록에 추가 모드 : 뒤...
				if(nowadd != MyApplication.NOW_ADDTYPE_BACK){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
					editor.apply();
					mNowAddMode = MyApplication.NOW_ADDTYPE_BACK;
					
					tv_setting_nowadd_detail.setText(R.string.nowadd_back);
				}	
			}
		}
	}
	
	/**
	 * Used after any change that alters how the main screen is built: theme, bottom image and list
	 * styles. It finishes the host activity, then starts MainActivity again so its UI is rebuilt
	 * with the new stored values.
	 */
	private void changeThemeActivity(){
		// 주요 변경 Activity를 재시작함
		getActivity().finish();
		// The intent is built from getActivity() after finish(); finish only schedules the
		// teardown, so the fragment is still attached at this point.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP removes any activities above an existing MainActivity in the task, so the
		// restarted screen ends up on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("homebutton", UIConstants.HOMEBUTTON_LIST);
		startActivity(intent);
	}
	
	/**
	 * The dialog's choice is handled by FolderSongMessageListener, which updates the folder-title
	 * label.
	 */
	private void doActionFolderTitle(){
		// 폴더 곡명 다이얼로그
		BaseDialogFragment dialog = BaseDialogFragment.newInstance();
		dialog.setType(12);
		dialog.setListener(new FolderSongMessageListener());
		dialog.show(getFragmentManager(), "folder_song");
	}
	
	/**
	 * Maps choice 0 to stored 0 and every other choice to stored 1. It writes and relabels only
	 * when the stored value differs, with no restart.
	 */
	class FolderSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int songSet) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			// The default of 0 matches setViews, so an unsaved setting counts as the first option.
			int songTitleSet = mSettingPref.getInt("folder_song_title", 0);
			// 곡명 설정 바꾸기
			if(songSet == 0){
				// 곡명 설정 : 0
				if(songTitleSet != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("folder_song_title", 0);
					editor.apply();
					String[] textArray = getResources().getStringArray(R.array.setting_folder_songtitle);
					
					try{
						tv_setting_folder_song_detail.setText(textArray[0]);
					}catch(Exception e){
						Logger.error(e);
					}
				}	
			}else{
				// 곡명 설정 : 1
				if(songTitleSet != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("folder_song_title", 1);
					editor.apply();
					
					String[] textArray = getResources().getStringArray(R.array.setting_folder_songtitle);
					
					try{
						tv_setting_folder_song_detail.setText(textArray[1]);
					}catch(Exception e){
						Logger.error(e);
					}
				}	
			}					
		}		
	}
	
	/**
	 * Choice 0 stores 0 and any other choice stores 1; a change restarts the main screen through
	 * changeThemeActivity, while an unchanged choice does nothing.
	 */
	class BottomImgMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int bottom) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int bottomImg = mSettingPref.getInt("bottom_img", 0);
			// 하단 이미지 설정 바꾸기
			if(bottom == 0){
				// 하단 이미지 : 숨김
				if(bottomImg != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("bottom_img", 0);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else{
				// 하단 이미지 : 보임
				if(bottomImg != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("bottom_img", 1);
					editor.apply();
					
					changeThemeActivity();
				}	
			}					
		}		
	}
	
	/**
	 * The dialog's choice is handled by EqUseMessageListener, which also switches the effect on
	 * the playback service.
	 */
	private void doActionEqUse(){
		// 이펙터 사용 다이얼로그
		BaseDialogFragment dialog = BaseDialogFragment.newInstance();
		dialog.setType(18);
		dialog.setListener(new EqUseMessageListener());
		dialog.show(getFragmentManager(), "eq_use");
	}
	
	/**
	 * Stores 0 for choice 0 and 1 for anything else; on a change it updates the label and calls
	 * the inherited mService.
	 */
	class EqUseMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int popEqUse) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int eqUse = mSettingPref.getInt("eq_use", 0);
			// 이펙터 사용 설정 바꾸기
			if(popEqUse == 0){
				// 이펙터 사용함
				if(eqUse != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("eq_use", 0);
					editor.apply();
					
					String[] textArray = getResources().getStringArray(R.array.setting_eq_array);
					try{
						tv_setting_eq_detail.setText(textArray[0]);
						
						// This call shares a try with the label update, so if setText throws, the
						// service is not switched although the preference was already written.
						mService.setUseEqualizer(true);
					}catch(Exception e){
						Logger.error(e);
					}
				}	
			}else{
				// 이펙터 사용하지 않음
				if(eqUse != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("eq_use", 1);
					editor.apply();					
					
					String[] textArray = getResources().getStringArray(R.array.setting_eq_array);
					try{
						tv_setting_eq_detail.setText(textArray[1]);
						
						mService.setUseEqualizer(false);
					}catch(Exception e){
						Logger.error(e);
					}
				}	
			}					
		}		
	}
	
	

	/**
	 * Two-way list style: choice 0 stores 0, any other choice stores 1, and a change restarts the
	 * main screen.
	 */
	class ListSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int position) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int type = mSettingPref.getInt("list_song_type", 0);
			// 목록 타입 바꾸기
			if(position == 0){
				// 목록 타입 : 0
				if(type != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_song_type", 0);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else{
				// 목록 타입 : 1
				if(type != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_song_type", 1);
					editor.apply();
					
					changeThemeActivity();
				}	
			}					
		}		
	}
	
	/**
	 * Three-way: choices 0 and 1 store themselves, any other choice stores 2; a write and restart
	 * happen only when it differs from the stored type.
	 */
	class ListAlbumMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int position) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int type = mSettingPref.getInt("list_album_type", 0);
			// 목록 타입 바꾸기
			if(position == 0){
				// 목록 타입 : 0
				if(type != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_album_type", 0);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else if(position == 1){
				// 목록 타입 : 1
				if(type != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_album_type", 1);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else{
				// 목록 타입 : 2
				if(type != 2){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_album_type", 2);
					editor.apply();
					
					changeThemeActivity();
				}	
			}					
		}		
	}
	
	/**
	 * Same three-way rule as the album listener, applied to the artist list key.
	 */
	class ListArtistMessageListener implements BaseMessageListener.ThemeSelectMessageListener{
		@Override
		public void select(Context context, int theme) {
		}

		@Override
		public void loadCompleate() {			
		}

		@Override
		public void select(int position) {
			SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
			int type = mSettingPref.getInt("list_artist_type", 0);
			// 목록 타입 바꾸기
			if(position == 0){
				// 목록 타입 : 0
				if(type != 0){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_artist_type", 0);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else if(position == 1){
				// 목록 타입 : 1
				if(type != 1){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_artist_type", 1);
					editor.apply();
					
					changeThemeActivity();
				}	
			}else{
				// 목록 타입 : 2
				if(type != 2){
					// 설정 다름
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("list_artist_type", 2);
					editor.apply();
					
					changeThemeActivity();
				}	
			}					
		}		
	}
	
	
	
	/**
	 * Set by mRunOpenDialog; it stays null if opening failed, which mRunColseDialog checks before
	 * dismissing.
	 */
	ProgressDialog dialog = null;
	/**
	 * startCount counts files handed to the scanner and endCount counts finished scans. The scan
	 * is done when they are equal, e.g. 3 files queued means the third onScanCompleted closes the
	 * dialog.
	 */
	int startCount = 0;
	int endCount = 0;
	/**
	 * Created with the thread that constructs the fragment, normally the UI thread, so runnables
	 * posted from the scan thread or scanner callbacks run where dialogs and toasts may be
	 * touched.
	 */
	Handler diaHandler = new Handler();
	/**
	 * Shows a start toast and a progress dialog; any failure, such as the fragment no longer being
	 * attached, is caught and logged.
	 */
	final Runnable mRunOpenDialog = new Runnable() {
		@Override
		public void run() {
			try {
				Toast.makeText(
						getActivity(),
						getString(R.string.setting_scan_toast_start),
						Toast.LENGTH_SHORT).show();
				// The final arguments make the dialog indeterminate and not cancelable, so it
				// stays until mRunColseDialog dismisses it.
				dialog = ProgressDialog.show(
						getActivity(),
						getString(R.string.setting_title_scan),
						getString(R.string.setting_scan_dialog_detail),
						true, false);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};
	
	/**
	 * Dismisses the progress dialog if one exists and shows the finish toast; posted either when
	 * no file was queued or when the last scan completes.
	 */
	final Runnable mRunColseDialog = new Runnable() {
		@Override
		public void run() {
			try {
				if(dialog != null){
					dialog.dismiss();	
				}				
				Toast.makeText(
						getActivity(),
						getString(R.string.setting_scan_toast_finish),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};
	
	/**
	 * Connection callbacks: onMediaScannerConnected queues the files and onScanCompleted counts
	 * each finished file.
	 */
	private MediaScannerConnection.MediaScannerConnectionClient mScanClient = new MediaScannerConnection.MediaScannerConnectionClient() {
		
		@Override
		public void onMediaScannerConnected() {		
			// The directory walk runs on a new thread so listing many folders does not block the
			// callback's thread.
			Thread thread = new Thread(new Runnable() {				
				@Override
				public void run() {
					Logger.i("scanlog", "onMediaScannerConnected");
					List<String> scanTarget = new ArrayList<String>();
					try {							
						// Source directories come from MusicUtils; a null or empty list queues
						// nothing, so startCount stays 0.
						ArrayList<String> tempList = MusicUtils.getSongDirListForDB(getActivity());
						if(tempList != null && tempList.size() > 0){
							File[] fileNames;
							int lenth = tempList.size();
							for (int i = 0; i < lenth; i++) {
								File dir = new File(tempList.get(i));
								// Paths that no longer exist or are not directories are skipped
								// without error.
								if (dir.exists() && dir.isDirectory()) {
									fileNames = dir.listFiles(new FilenameFilter() {
										@Override
										public boolean accept(File dir, String name) {
											// endsWith is case-sensitive, so a name ending in
											// ".MP3" or ".Flac" is not queued. Only these two
											// extensions are matched.
											return name.endsWith(".mp3")  || name.endsWith(".flac");
										}
									});

									// listFiles returns null on an I/O error or when the path is
									// not a readable directory, hence the check.
									if (fileNames != null) {
										for (int j = 0; j < fileNames.length; j++) {
											// A null MIME type lets the scanner work out the type
											// from the file itself; each call later produces one
											// onScanCompleted.
											msc.scanFile(fileNames[j].getAbsolutePath(), null);		
											startCount++;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					Logger.i("scanlog", "onMediaScannerConnected end :: " + startCount);
					// 스캔할 파일이 없으면 완료 콜백이 오지 않으므로 바로 닫음
					if(startCount == 0){
						diaHandler.post(mRunColseDialog);
					}
				}
			});
			thread.start();	
		}
		
		@Override
		public void onScanCompleted(String path, Uri uri) {
			// Runs once per scanned file; the dialog closes when this count reaches the number of
			// files queued.
			endCount++;
			Logger.i("scanlog", endCount+" onScanCompleted("+path+", "+uri+")");
			if(startCount == endCount){
				diaHandler.post(mRunColseDialog);
			}
		}
	};


	
}
