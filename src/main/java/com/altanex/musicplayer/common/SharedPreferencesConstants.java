package com.altanex.musicplayer.common;

/**
 * <pre>
 * SharedPreferences 의 데이터를 가져오기 위한 key 정의
 * </pre>
 */
public class SharedPreferencesConstants {
    // 제어 옵션 SharedPreferences 이름
    public static final String PREF_NAME_SETTING = "SETTING";
    // playlist SharedPreferences 이름
    public static final String PREF_NAME_PLAYLIST = "PLAYLIST";
    // UI SharedPreferences 이름
    public static final String PREF_NAME_UI = "PREF_UI";

    // 리뷰 노출 횟수
    public static final String KEY_NAME_REVIEW_COUNT = "reviewcount";
    // 다음에 하기
    public static final String KEY_NAME_REVIEW_NEW = "review_new";
    // 음악 플레이 종료 여부
    public static final String KEY_NAME_REVIEW = "review";
    
    // 리뷰 다시 보지 않기
    public static final int REVIEW_NO = 1;
    // 리뷰 보지 않음
    public static final int REVIEW_YES = 2;
    
    // 잠금 화면 표시
    public static final String KEY_NAME_LOCKSCREEN = "lockscreen";
    // default ON
    public static final int LOCKSCREEN_ON = 0;
    /**
     * Key names and int values are stored in saved preferences. Renaming a key or renumbering a
     * value changes the meaning of settings already saved. Here 0 is the default "on".
     */
    public static final int LOCKSCREEN_OFF = 1;

    // ICS 잠금 화면 표시
    public static final String KEY_NAME_LOCKSCREEN_ICS = "lockscreen_ics";
    /**
     * Boolean values, unlike the int flags used by most keys here.
     */
    public static final boolean TAG_VIEW_ON = true;
    public static final boolean TAG_VIEW_OFF = false;

    // MUSIC SORT
    public static final String KEY_NAME_MAIN_ORDER = "order_type";

    // SONG_Tab
    public static final String KEY_NAME_LIST_SONG = "list_song_type";
    // default LIST_SONG_IMAGE
    public static final int LIST_SONG_IMAGE = 0;
    public static final int LIST_SONG_NO_IMAGE = 1;

    // ALBUM_Tab
    public static final String KEY_NAME_LIST_ALBUM = "list_album_type";
    /**
     * Album and artist lists share one scheme: 0 grid, 1 list, 2 list without images.
     */
    public static final int LIST_ALBUM_GRID = 0;
    public static final int LIST_ALBUM_LIST = 1;
    public static final int LIST_ALBUM_LIST_NO_IMAGE = 2;

    // ARTIST_Tab
    public static final String KEY_NAME_LIST_ARTIST = "list_artist_type";
    public static final int LIST_ARTIST_GRID = 0;
    public static final int LIST_ARTIST_LIST = 1;
    public static final int LIST_ARTIST_LIST_NO_IMAGE = 2;

    // PLAYMODE_TAB
    public static final String KEY_NAME_PLAYMODE = "playmode";
    // default Select Mode
    public static final int PLAYMODE_SELECT = 0;
    public static final int PLAYMODE_QUEUE = 1;

    public static final String KEY_NAME_NOWADD = "nowaddmode";
    /**
     * Values stored under KEY_NAME_NOWADD.
     */
    public static final int QUICK_PLAYLIST = 0;
    public static final int QUICK_STAR = 1;

    public static final String KEY_NAME_BASS = "bass";

    // 빠른 추가
    public static final String KEY_NAME_QUICK_TYPE = "quick_type";
    public static final int EQ_OFF = 0;
    public static final int EQ_ON = 1;

    // 이퀄라이저 체크
    public static final String KEY_NAME_EQ_USE = "eq_use";
    // defalt ON
    public static final int EQ_USE_ON = 0;
    /**
     * Inverted polarity: 0 means the equalizer is on, and it is the default.
     */
    public static final int EQ_USE_OFF = 1;

    // 이퀄라이저
    public static final String KEY_NAME_EQUALIZER = "equalizer";

    // 가상화
    public static final String KEY_NAME_VIRTUAL = "virtual";

    // Theme
    public static final String KEY_NAME_THEME = "theme";
    public static final int THEME_DARK = 0;
    public static final int THEME_LIGHT = 1;

    // Tag View
    public static final String KEY_NAME_TAG_VIEW = "tag_view";

    // Like View
    public static final String KEY_NAME_LIKE_VIEW = "like_view";

    // Playlist Init setting
    public static final String KEY_NAME_INIT_PLAYMODE = "initplaymode";

    // 홈 화면 진입시 bottom image show
    public static final String KEY_NAME_BOTTOM_IMG = "bottom_img";
    // default ON
    public static final int BOTTOM_IMG_SHOW = 1;
    /**
     * Opposite polarity to the lockscreen, equalizer and headset flags. Here 1 means show, and it
     * is the default.
     */
    public static final int BOTTOM_IMG_HIDE = 0;

    // widget setting save
    public static final String KEY_NAME_WIDGET_22 = "widget22";
    // default color value
    public static final String WIDGET_DEFAULT = "136,0,0,0";

    // widget setting save
    public static final String KEY_NAME_WIDGET_41 = "widget41";

    // widget setting save
    public static final String KEY_NAME_WIDGET_44 = "widget44";

    // widget setting save
    public static final String KEY_NAME_WIDGET_43 = "widget43";

    // 초기에 재생 목록을 보여줄지, 선택 모드를 보여줄지 설정
    public static final String KEY_NAME_MAIN_VIEW = "main_view";

    // 재생 목록의 id
    public static final String KEY_NAME_PLAYLISTID = "playlistid";

    public static final String KEY_NAME_HEADSET = "headset";
    /**
     * 0 means on, as with the lockscreen flag.
     */
    public static final int HEADSET_ON = 0;
    public static final int HEADSET_OFF = 1;

    // 폴더 정렬 방식
    public static final String KEY_NAME_FOLDER_SONGSORT = "folder_song_sort";
    public static final int FOLDER_FILENAME = 0;
    public static final int FOLDER_SONGTITLE = 1;

    // 폴더 클릭시 처리방법
    public static final String KEY_NAME_FOLDER_SONGTITLE = "folder_song_title";

    public static final String KEY_NAME_SORT_PLAYLIST = "sort_playlist";
    /**
     * Values stored under KEY_NAME_SORT_PLAYLIST.
     */
    public static final int SORT_PLAYLIST_NEW = 0;
    public static final int SORT_PLAYLIST_OLD = 1;
    public static final int SORT_PLAYLIST_AZ = 2;
    public static final int SORT_PLAYLIST_ZA = 3;

    public static final String KEY_NAME_SORT_FOLDER_SONG = "sort_folder_song";
    /**
     * The numbering differs from the playlist sort: A-Z is 0 here but 2 there, so the two must not
     * be mixed.
     */
    public static final int SORT_FOLDER_AZ = 0;
    public static final int SORT_FOLDER_ZA = 1;
    public static final int SORT_FOLDER_NEW = 2;
    public static final int SORT_FOLDER_OLD = 3;

    public static final String KEY_PLAYQUEUE_HELP = "play_queue_help";
    
    public static final String KEY_PLAYLIST_HELP = "playlist_help";
}
