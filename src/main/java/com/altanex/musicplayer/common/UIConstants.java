package com.altanex.musicplayer.common;

public class UIConstants {

	// UI 표시 옵션
	public static final String HOMEBUTTON_TYPE = "homebutton"; 
	public static final int HOMEBUTTON_LIST = 0;
	public static final int HOMEBUTTON_BACK = 1;
	
	/**
	 * Bundle keys. The sender and the reader of a bundle must use the same string.
	 */
	public static final String BUNDLE_UI_TYPE = "UI_TYPE";

	// Selectlist Action Bar Type.
	public static final String BUNDLE_ACTION_BAR_CHECK_MODE = "ACTION_BAR_CHECK_MODE";

	public static final String BUNDLE_LEFT_TYPE = "LEFT_TYPE";
	
	public static final String BUNDLE_IS_PLAYLIST_SONGS = "IS_PLAYLIST_SONGS";
	
	public static final String BUNDLE_IS_SEARCH_UI = "IS_SEARCH_UI";

	// MenuType.
	public static final String BUNDLE_PARENT_ID = "PARENT_ID";
	
	public static final String BUNDLE_TITLE_NAME = "TITLE_NAME";
	
	public static final String BUNDLE_CAL_DATE = "CAL_DATE";
	
	public static final String BUNDLE_SEARCH_KEYWORD = "SEARCH_KEYWORD";
	
	public static final String BUNDLE_MUSIC_HOME_ORDER = "ORDER_TYPE";
	
	public static final String BUNDLE_FOLDER_NAME = "FOLDER_NAME";
	
	public static final String BUNDLE_PLAYER_UITYPE = "PLAYER_UITYPE";
	
	public static final String BUNDLE_PLAYER_START = "PLAYER_START";
	
	public static final String BUNDLE_TID = "TID";

	/**
	 ** 각 UI 별 타입 구분값, BUNDLE_UI_TYPE
	 */
	public static final int TYPE_MENU_SONG = 0;
	/**
	 * Values of BUNDLE_UI_TYPE must stay unique. They are not listed in numeric order: 23 appears
	 * after 25, and the next free value is 29.
	 */
	public static final int TYPE_MENU_HOME_TAB = 1;
	public static final int TYPE_MENU_ALBUMS = 2;
	// 음악 홈 탭 -> 앨범 뷰 에서 선택한 앨범으로 리스트 표시
	public static final int TYPE_MENU_ALBUM_SONGS = 3;
	public static final int TYPE_MENU_PLAYLISTS = 4;
	public static final int TYPE_MENU_PLAYLIST_SONGS = 5;
	public static final int TYPE_MENU_ARTISTS = 6;
	// 아티스트 탭 -> 앨범 선택, 확인 버튼 후 아티스트별 앨범 노래
	public static final int TYPE_MENU_ARTIST_ALBUMS = 7;
	// 아티스트 탭 -> 모두 선택, 확인 버튼 시 아티스트별 전체 앨범 노래
	public static final int TYPE_MENU_ARTIST_SONGS = 8;
	// 아티스트 탭 -> 아티스트 선택, 확인 버튼 시 아티스트별 리스트 표시 진행
	public static final int TYPE_MENU_ARTIST_TAB = 9;
	public static final int TYPE_MENU_GENRES = 10;
	public static final int TYPE_MENU_GENRE_TAB = 11;
	public static final int TYPE_MENU_GENRE_ALBUMS = 12;
	public static final int TYPE_MENU_GENRE_SONGS = 13;
	public static final int TYPE_MENU_SONG_LIKE = 14;
	public static final int TYPE_MENU_ALBUMS_LIKE = 15;
	public static final int TYPE_MENU_ARTISTS_LIKE = 16;
	public static final int TYPE_MENU_LIKE = 17;
	public static final int TYPE_MENU_SEARCH = 18;
	public static final int TYPE_MENU_SEARCH_ARTISTS = 19;
	public static final int TYPE_MENU_SEARCH_SONGS = 20;
	public static final int TYPE_MENU_SEARCH_ALBUMS = 21;
	// 폴더뷰 폴더 선택 후 foldername, 곡 목록 리스트, albumart 동일
	public static final int TYPE_MENU_FOLDERS = 22;
	// 신곡 달력 날짜 선택 시  TYPE_MENU_SONGS 동일
	public static final int TYPE_MENU_CALENDAR_SONGS = 24;
	// 형식 다름, webview 제어
	public static final int TYPE_MENU_WEBVIEW_MOVIE = 25;
	public static final int TYPE_MENU_SETTING = 23;
	public static final int TYPE_MENU_SETTING_LOCKSCREEN = 26;
	public static final int TYPE_MENU_SETTING_HEADSET = 27;
	public static final int TYPE_MENU_SETTING_TABS = 28;

	/**
	 ** ORDER TYPE
	 */
	public static final int ORDER_NAME = 0;
	/**
	 * Values of BUNDLE_MUSIC_HOME_ORDER range from 0 to 4.
	 */
	public static final int ORDER_ADDED = 1;
	//내림차순
	public static final int ORDER_NAME_DESC = 2;
	//오름차순
    public static final int ORDER_ADDED_ASC = 3;
    //플레이 횟수
    public static final int ORDER_PLAYED = 4;
	
	/**
	 * 음악 플레이어의 draw 방식 결정한 값.
	 */
	public static final int PLAYER_NOTI = 0;
	/**
	 * PLAYER_NOTI and PLAYER_BASE are both 0, and PLAYER_BOTTOM and PLAYER_LIST are both 1. Both
	 * names of a pair cannot be separate cases in one switch, since that would be a duplicate case
	 * label.
	 */
	public static final int PLAYER_BASE = 0;
	public static final int PLAYER_BOTTOM = 1;
	public static final int PLAYER_LIST = 1;
}
