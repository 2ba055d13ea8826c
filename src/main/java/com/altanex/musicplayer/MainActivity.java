/*
 * Hosts the music player's main screen: a custom action bar, a left menu drawer, a right drawer
 * and one content frame whose fragment is swapped as the user navigates. On first creation the
 * launch intent's "homebutton" and "UI_TYPE" extras pick the action bar mode and the first
 * fragment. A left-menu pick goes through goLeftFragment, which flags the click, records the type
 * and shows a blank fragment; the real fragment, a settings screen or a relaunch is chosen only
 * once the drawer reports it has closed. A sort popup stores the song order in the "PREF_UI"
 * preferences and rebuilds the home pager, and the back key closes drawers, leaves selection mode
 * or needs a second press to exit.
 */
package com.altanex.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.altanex.musicplayer.common.StarConfig;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.fragment.BlankFragment;
import com.altanex.musicplayer.fragment.FragmentFactory;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.fragment.folder.FolderListFragment;
import com.altanex.musicplayer.fragment.genre.GenreListFragment;
import com.altanex.musicplayer.fragment.menu.LeftMenuFragment;
import com.altanex.musicplayer.fragment.setting.SettingFragment;
import com.altanex.musicplayer.fragment.tab.TabsLikePagerFragment;
import com.altanex.musicplayer.fragment.tab.TabsMusicHomePagerFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.listener.OnActionBarCheckListener;
import com.altanex.musicplayer.quickaction.ActionItem;
import com.altanex.musicplayer.quickaction.QuickAction;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *      프레그먼트 기반의 MainActivity 입니다.
 * </pre>
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LeftMenuFragment.CallbackLeftMenu, OnActionBarCheckListener {
    /**
     * Message code for mTimerHandler; when it arrives, the back-press exit window is over.
     */
    private final static int MSG_TIMER_EXPIRED = 1;
    /**
     * Multiplier from seconds to milliseconds, used with BACKKEY_TIMEOUT for both the timer delay
     * and the time check in onBackPressed.
     */
    private static final int MILLIS_IN_SEC = 1000;
    
    /**
     * Sort orders offered by the quick-action popup. Each value is both the popup item's action id
     * and the value stored under "order_type" in the UI preferences, so the values must stay
     * distinct.
     */
    private static final int QUICK_NAME_ORDER = 0; //제목오름차순
    private static final int QUICK_ADDED_ORDER = 1;
    private static final int QUICK_NAME_DESC_ORDER = 2; //제목내림차순
    private static final int QUICK_ADDED_ASC_ORDER = 3;
    private static final int QUICK_PLAYED_ORDER = 4;
    
    /**
     * BackKeyPressed
     */
    private boolean mIsBackKeyPressed = false;
    /**
     * Wall-clock time of the first back press, in milliseconds; the second press exits only within
     * BACKKEY_TIMEOUT seconds of it.
     */
    private long mCurrTimeInMillis = 0;
    /**
     * Length in seconds of the double-press exit window: 3 * MILLIS_IN_SEC gives 3000 ms.
     */
    private static final int BACKKEY_TIMEOUT = 3;
    
    /**
     * new UI Builder
     */
    ImageView iv_action_drawer;
    /**
     * Action bar containers; the home, quick and back ones are shown or hidden as a set by the
     * isAction...View helpers to switch between the home-button and back-button modes.
     */
    LinearLayout ll_action_home, ll_action_back, ll_action_quick;
    TextView tv_action_title, tv_action_back_title, tv_action_quick_title, tv_action_quick_title_sub;
    LinearLayout ll_action_check;
    ImageButton ib_actionbar_search, ib_actionbar_refresh, ib_actionbar_quick, ib_actionbar_check;
    
    /**
     * The content fragment most recently placed by initFragment or by the drawer-close handler.
     */
    protected Fragment fragment = null;
    
    /**
     * QuickAction
     */
    protected QuickAction mMusicHomeQuickAction = null;
    /**
     * Set by doMenuClick and read by onDrawerClosed to tell a close caused by a menu pick from a
     * plain close; each branch of the handler resets it to false.
     */
    protected boolean isDrawerItemClick = false; //drawerOpend 시 리스트로 부터 클릭.
    /**
     * Becomes the launch type when that is the like or setting menu; any other launch type stores
     * 1.
     */
    protected int leftUiType = 1;
    /**
     * Holds the setting menu type from doMenuClick until the drawer closes; -1 means no pending
     * settings launch, and onDrawerClosed restores -1 after starting the settings screen.
     */
    private int leftSettingType = -1;
    
    /**
     * Action bar mode from the "homebutton" extra; HOMEBUTTON_BACK makes menu picks relaunch this
     * activity rather than swap fragments in place.
     */
    private int mHomebuttonType = 0;
    
    /**
     * Current content type; -1 until setActionBarUi reads "UI_TYPE", then updated by each
     * non-setting menu pick and read by the refresh button and drawer-close handler.
     */
    private int mUiType = -1;
    
    protected DrawerLayout mDrawerLayout;
    
    /**
     * Preferences named "PREF_UI", opened with mode 0 (private), holding the selected sort order
     * under "order_type".
     */
    SharedPreferences uiSharedPrefer;
    
    /**
     * When true, onPause asks the application to refresh playlist order once and clears the flag.
     */
    public boolean isRefreshPlaylistOrder = false;
    
    /**
     * Indicator value reported to the left menu through getUiType: 0 for the home tab, 1 for
     * likes, 100 for settings, or the "LEFT_TYPE" extra for any other launch type.
     */
    int left_indi_type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView, or the inflated views keep the default theme.
        if (MyApplication.MY_THEME == 1) {
            setTheme(R.style.appTheme_Light);
        }
        
        // The popup is built before setView, and setView reads uiSharedPrefer, so the preferences
        // are opened before it runs.
        setContentView(R.layout.activity_main);
        
        ((MyApplication) getApplicationContext()).setMainAlive(true);
        
        //퀵액션 초기화.
        setQuickAction(setMusicHomeActionItem(), this);
        uiSharedPrefer = getSharedPreferences("PREF_UI", 0);
        setView();
        
        // After a recreation the fragment manager restores the previous content fragment, so the
        // first fragment is added only on a fresh start to avoid stacking a second copy.
        if (savedInstanceState == null) {
            initFragment();
        }
    }
    
    /**
     * Applies a pending playlist-order refresh when the screen is left; the flag is cleared before
     * the call, so a failure is logged and not retried on the next pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        try {
            if (isRefreshPlaylistOrder) {
                isRefreshPlaylistOrder = false;
                
                MyApplication app = ((MyApplication) getApplicationContext());
                app.refreshPlaylistOrder();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    /**
     * Starts analytics activity tracking; paired with activityStop in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    /**
     * Binds the action bar views, shows the stored sort order's label and routes every action bar
     * click to onClick before the drawer is set up. With no stored value the default
     * QUICK_NAME_ORDER shows the name-order label.
     */
    private void setView() {
        ll_action_home = (LinearLayout) findViewById(R.id.ll_action_home);
        ll_action_back = (LinearLayout) findViewById(R.id.ll_action_back);
        ll_action_quick = (LinearLayout) findViewById(R.id.ll_action_quick);
        tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        tv_action_back_title = (TextView) findViewById(R.id.tv_action_back_title);
        tv_action_quick_title = (TextView) findViewById(R.id.tv_action_quick_title);
        tv_action_quick_title_sub = (TextView) findViewById(R.id.tv_action_quick_title_sub);
        tv_action_quick_title_sub.setText(getQuickActionSubName(uiSharedPrefer.getInt("order_type", QUICK_NAME_ORDER)));
        ll_action_check = (LinearLayout) findViewById(R.id.ll_action_check);
        ib_actionbar_search = (ImageButton) findViewById(R.id.ib_actionbar_search);
        ib_actionbar_refresh = (ImageButton) findViewById(R.id.ib_actionbar_refresh);
        ib_actionbar_quick = (ImageButton) findViewById(R.id.ib_actionbar_quick);
        ib_actionbar_check = (ImageButton) findViewById(R.id.ib_actionbar_check);
        iv_action_drawer = (ImageView) findViewById(R.id.iv_action_drawer);
        
        ll_action_home.setOnClickListener(this);
        ll_action_quick.setOnClickListener(this);
        ll_action_back.setOnClickListener(this);
        ll_action_check.setOnClickListener(this);
        ib_actionbar_search.setOnClickListener(this);
        ib_actionbar_refresh.setOnClickListener(this);
        ib_actionbar_quick.setOnClickListener(this);
        ib_actionbar_check.setOnClickListener(this);
        
        setDrawerLayout();
    }
    
    /**
     * Dispatches action bar clicks by view id. The home layout toggles the left drawer, back
     * finishes the activity, both check controls broadcast the select-mode action, search opens
     * the search screen, refresh rebuilds the pager and the quick button toggles the right drawer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_action_home) {
            openAndCloseDrawerAction();
        } else if (v.getId() == R.id.ll_action_back) {
            finish();
        } else if (v.getId() == R.id.ll_action_quick) {
            // The popup is anchored to the second child of the quick layout rather than to the
            // layout itself.
            ViewGroup quickView = (ViewGroup) v;
            mMusicHomeQuickAction.show(quickView.getChildAt(1));
        } else if (v.getId() == R.id.ll_action_check) {
            notifyChange("com.altanex.musicplayer.selectmode");
        } else if (v.getId() == R.id.ib_actionbar_search) {
            startSearchActivity();
        } else if (v.getId() == R.id.ll_action_button_leftmenu) {
            closeDrawerAction();
        } else if (v.getId() == R.id.ib_actionbar_refresh) {
            refreshAction();
        } else if (v.getId() == R.id.ib_actionbar_quick) {
            quickAction();
        } else if (v.getId() == R.id.ib_actionbar_check) {
            notifyChange("com.altanex.musicplayer.selectmode");
        }
    }
    
    /**
     * Frament Init
     */
    public void initFragment() {
        //현재 액션바의 상태를 적용한다.
        setActionBarUi();
        
        fragment = new FragmentFactory().createFragment(getIntent(), this);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .replace(R.id.content_frame_main, fragment);
        transaction.commit();
        
        try {
            // A missing "UI_TYPE" extra counts as the home tab, giving indicator 0 and leftUiType
            // 1.
            final int uiType = getIntent().getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_HOME_TAB);
            if ((uiType == UIConstants.TYPE_MENU_LIKE) || (uiType == UIConstants.TYPE_MENU_SETTING)) {
                leftUiType = uiType;
            } else {
                leftUiType = 1;
            }
            
            if (uiType == UIConstants.TYPE_MENU_HOME_TAB) {
                setLeftIndiType(0);
            } else if (uiType == UIConstants.TYPE_MENU_LIKE) {
                setLeftIndiType(1);
            } else if (uiType == UIConstants.TYPE_MENU_SETTING) {
                setLeftIndiType(100);
            } else {
                setLeftIndiType(getIntent().getIntExtra("LEFT_TYPE", 0));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    public void setLeftIndiType(int indiType) {
        left_indi_type = indiType;
    }
    
    public int getLeftIndiType() {
        return left_indi_type;
    }
    
    /**
     * Maps a left menu type to a new content fragment and shows the check-mode button for home,
     * likes and settings while hiding it for folders and genres; a type matching no branch returns
     * null.
     */
    protected Fragment getFragmentForLeftMenu(int uiType) {
        Fragment fragment = null;
        if (uiType == UIConstants.TYPE_MENU_HOME_TAB) {
            // The home tab pager is tagged "real" in the shared StarConfig field before it is
            // created.
            StarConfig.curruntTabTag = "real";
            onCheckVisiable(true);
            fragment = new TabsMusicHomePagerFragment();
        } else if (uiType == UIConstants.TYPE_MENU_FOLDERS) {
            onCheckVisiable(false);
            fragment = new FolderListFragment();
        } else if (uiType == UIConstants.TYPE_MENU_GENRES) {
            onCheckVisiable(false);
            fragment = new GenreListFragment();
        } else if (uiType == UIConstants.TYPE_MENU_LIKE) {
            onCheckVisiable(true);
            fragment = new TabsLikePagerFragment();
        } else if (uiType == UIConstants.TYPE_MENU_SETTING) {
            onCheckVisiable(true);
            fragment = new SettingFragment();
        }
        
        return fragment;
    }
    
    /**
     * Chooses the action bar mode from the launch intent: the list mode, which is also the
     * default, gives the home-button bar titled by type, and any other value gives the back-button
     * bar titled with "TITLE_NAME".
     */
    protected void setActionBarUi() {
        Intent intent = getIntent();
        //홈버튼인지 백버튼인지 확인 . 0이면 홈버튼.
        mHomebuttonType = intent.getIntExtra("homebutton", UIConstants.HOMEBUTTON_LIST);
        mUiType = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_HOME_TAB);
        if (mHomebuttonType == UIConstants.HOMEBUTTON_LIST) {
            initHomebuttonActionBar(mUiType);
        } else {
            setBackbuttonActionBar();
            setBackTitleName(intent.getStringExtra("TITLE_NAME"));
        }
    }
    
    /**
     * Branches on the field mUiType, not on the uiType argument; the home tab gets the fixed home
     * title and other types take their title from setTitleForLeftMenu.
     */
    protected void initHomebuttonActionBar(int uiType) {
        if (mUiType == UIConstants.TYPE_MENU_HOME_TAB) {
            setHomebuttonActionBarView(true);
        } else {
            setHomebuttonActionBarView(false);
            setTitleForLeftMenu(mUiType);
        }
        
    }
    
    /**
     * Both branches show the home button and title and hide the back button and quick spinner;
     * only the true branch also sets the title text, so otherwise the caller must set it.
     */
    public void setHomebuttonActionBarView(boolean music_home) {
        if (music_home) {
            isActionBackButtionView(false);
            isActionTitleView(true);
            tv_action_title.setText("" + getString(R.string.title_musichome));
            isActionHomeButtonView(true);
            isActionQuickSpinnerView(false);
        } else {
            isActionBackButtionView(false);
            isActionQuickSpinnerView(false);
            
            isActionHomeButtonView(true);
            isActionTitleView(true);
        }
    }
    
    /**
     * Back-button mode shows only the back layout; the home button, quick spinner and main title
     * are all hidden.
     */
    public void setBackbuttonActionBar() {
        isActionHomeButtonView(false);
        isActionQuickSpinnerView(false);
        isActionTitleView(false);
        isActionBackButtionView(true);
    }
    
    /**
     * Titles by raw type value: 10 uses a literal string, while 22, 17 and 23 use string
     * resources; any other value leaves the current title unchanged.
     */
    protected void setTitleForLeftMenu(int uiType) {
        switch (uiType) {
            case 10:
                setMainTitleName("장르");
                break;
            case 22:
                setMainTitleName(getString(R.string.title_folder));
                break;
            case 17:
                setMainTitleName(getString(R.string.title_likemusic));
                break;
            case 23:
                setMainTitleName(getString(R.string.title_setting));
                break;
        }
    }
    
    protected void setMainTitleName(String titleName) {
        tv_action_title.setText(titleName);
    }
    
    protected void setBackTitleName(String titleName) {
        tv_action_back_title.setText(titleName);
    }
    
    /**
     * Each of these visibility helpers maps true to VISIBLE and false to GONE, so hidden views
     * free their space, and calls setVisibility only when the state actually changes.
     */
    public void isActionHomeButtonView(boolean view) {
        if (view) {
            if (ll_action_home.getVisibility() != View.VISIBLE)
                ll_action_home.setVisibility(View.VISIBLE);
        } else {
            if (ll_action_home.getVisibility() != View.GONE)
                ll_action_home.setVisibility(View.GONE);
        }
    }
    
    public void isActionBackButtionView(boolean view) {
        if (view) {
            if (ll_action_back.getVisibility() != View.VISIBLE)
                ll_action_back.setVisibility(View.VISIBLE);
        } else {
            if (ll_action_back.getVisibility() != View.GONE)
                ll_action_back.setVisibility(View.GONE);
        }
    }
    
    public void isActionQuickSpinnerView(boolean view) {
        if (view) {
            if (ll_action_quick.getVisibility() != View.VISIBLE)
                ll_action_quick.setVisibility(View.VISIBLE);
        } else {
            if (ll_action_quick.getVisibility() != View.GONE)
                ll_action_quick.setVisibility(View.GONE);
        }
    }
    
    public void isActionTitleView(boolean view) {
        if (view) {
            if (tv_action_title.getVisibility() != View.VISIBLE)
                tv_action_title.setVisibility(View.VISIBLE);
        } else {
            if (tv_action_title.getVisibility() != View.GONE)
                tv_action_title.setVisibility(View.GONE);
        }
    }
    
    public void isActionBackTitleView(boolean view) {
        if (view) {
            if (tv_action_back_title.getVisibility() != View.VISIBLE)
                tv_action_back_title.setVisibility(View.VISIBLE);
        } else {
            if (tv_action_back_title.getVisibility() != View.GONE)
                tv_action_back_title.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the action bar to its default layout, hiding the check-mode and search-mode layouts
     * with INVISIBLE so they keep their space.
     */
    public void restoreActionBar() {
        LinearLayout checkModeLayout = (LinearLayout) this.findViewById(R.id.action_bar_check_mode_layout);
        final LinearLayout searchModeLayout = (LinearLayout) this.findViewById(R.id.action_bar_search_mode_layout);
        final RelativeLayout defaultLayout = (RelativeLayout) this.findViewById(R.id.action_bar_default_layout);
        checkModeLayout.setVisibility(View.INVISIBLE);
        searchModeLayout.setVisibility(View.INVISIBLE);
        defaultLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called by the left menu when an item is picked: records the pick, then closes the drawers so
     * the drawer listener's onDrawerClosed does the actual navigation, and slides the drawer
     * indicator back.
     */
    @Override
    public void goLeftFragment(int uiType) {
        doMenuClick(uiType);
        mDrawerLayout.closeDrawers();
        
        Animation siRight = AnimationUtils.loadAnimation(this, R.anim.action_indi_slide_right);
        iv_action_drawer.startAnimation(siRight);
    }
    
    /**
     * The left menu reads the indicator value here, not the current content type.
     */
    @Override
    public int getUiType() {
        return left_indi_type;
    }
    
    /**
     * Records a left menu pick ahead of the drawer closing. Settings is kept apart in
     * leftSettingType so the content type stays as it was; other types update mUiType, and in
     * home-button mode a blank fragment replaces the content until the drawer finishes closing.
     */
    private void doMenuClick(int uiType) {
        isDrawerItemClick = true;
        if (uiType == UIConstants.TYPE_MENU_SETTING) {
            leftSettingType = uiType;
        } else {
            mUiType = uiType;
            if (mHomebuttonType != UIConstants.HOMEBUTTON_BACK) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction blankTransaction = fragmentManager.beginTransaction().replace(R.id.content_frame_main, new BlankFragment());
                blankTransaction.commit();
            }
        }
    }
    
    public void setTitle(String title) {
        tv_action_title.setText(title);
        tv_action_back_title.setText(title);
    }
    
    /**
     * Broadcasts an intent whose action is the given string, carrying "callback" =
     * "SELECT_MODE_INTRO"; the check controls use it to ask the receiving screens to enter
     * selection mode.
     */
    public void notifyChange(String what) {
        Logger.i("TAG", "notifyChange :::::::::::::::::::::::::::::: 1 : " + what);
        Intent i = new Intent(what);
        
        i.putExtra("callback", "SELECT_MODE_INTRO");
        
        sendBroadcast(i);
    }
    
    /**
     * Restarts this activity in home-button mode at the given type; FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing instance, and the current one finishes so it does not stay
     * behind the new screen.
     */
    private void moveActivity(int uiType) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        intent.putExtra("homebutton", UIConstants.HOMEBUTTON_LIST);
        intent.putExtra("UI_TYPE", uiType);
        startActivity(intent);
        
        finish();
    }
    
    /**
     * Marks that playlist order must be refreshed; the work is deferred to onPause.
     */
    public void setRefreshPlaylistOrder(boolean orderyn) {
        isRefreshPlaylistOrder = orderyn;
    }
    
    /**
     * Toggles the left drawer: an open drawer on either side is closed first, and the left one
     * opens only when neither is open.
     */
    private void openAndCloseDrawerAction() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }
    
    /**
     * Closes each drawer that is open, checking the two sides independently.
     */
    private void closeDrawerAction() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }
    
    /**
     * 검색액티비티 실행.
     */
    private void startSearchActivity() {
        // Opens the search screen in back-button mode without a transition animation; this
        // activity stays underneath.
        Intent intent = new Intent();
        intent.setClass(this, FrogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
        intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SEARCH);
        startActivity(intent);
    }
    
    /******************************************************************
     * QUICK ACTION
     ******************************************************************/
    private void quickAction() {
        // Mirror of openAndCloseDrawerAction for the right drawer: any open drawer is closed
        // first, and the right one opens only when both are closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }
    
    /******************************************************************
     * REFRESH ACTION
     ******************************************************************/
    private void refreshAction() {
        // Rebuilds the content from a fresh instance: the likes pager when the current type is
        // likes, otherwise the home pager. The replacement is posted to the UI thread's queue, so
        // it runs after the current click has been handled.
        if (mUiType == UIConstants.TYPE_MENU_LIKE) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsLikePagerFragment.newInstance())
                            .commit();
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                }
            });
        }
    }
    
    /******************************************************************
     * TIMER
     ******************************************************************/
    private void startTimer() {
        // Queues the expiry message BACKKEY_TIMEOUT * MILLIS_IN_SEC = 3000 ms from now; each first
        // back press queues one.
        mTimerHandler.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACKKEY_TIMEOUT * MILLIS_IN_SEC);
    }
    
    /**
     * Bound to the looper of the thread that creates the activity, so the expiry reset runs on the
     * UI thread with the back-press handling.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_EXPIRED:
                    mIsBackKeyPressed = false;
                    break;
            }
        }
    };
    
    /**
     * Back handling in priority order: an open drawer is closed, then selection mode is handed to
     * the song fragments, then a first press arms the exit window and a second press inside it
     * exits.
     */
    @Override
    public void onBackPressed() {
        Logger.i("frzmind", "onBackPressed");
        try {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                Logger.i("frzmind", "onBackPressed START");
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                Logger.i("frzmind", "onBackPressed END");
                mDrawerLayout.closeDrawer(Gravity.END);
                return;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        
        // A visible check-mode layout means selection mode is on; each attached
        // MusicSongBaseFragment handles the press, and the activity does not exit.
        LinearLayout checkModeLayout = (LinearLayout) this.findViewById(R.id.action_bar_check_mode_layout);
        
        if (checkModeLayout.getVisibility() == View.VISIBLE) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof MusicSongBaseFragment) {
                    ((MusicSongBaseFragment) fragments.get(i)).onBackPressed();
                }
            }
            return;
        }
        
        // First press: arms the flag, records the time, shows the hint toast and starts the expiry
        // timer.
        if (!mIsBackKeyPressed) {
            mIsBackKeyPressed = true;
            mCurrTimeInMillis = Calendar.getInstance().getTimeInMillis();
            
            Toast.makeText(this, this.getString(R.string.backpress_text), Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            // Second press: the flag is consumed whether or not the press lands in time. Example:
            // a first press at 10,000 ms allows an exit up to 13,000 ms; after that the press only
            // disarms.
            mIsBackKeyPressed = false;
            
            if (Calendar.getInstance().getTimeInMillis() <= (mCurrTimeInMillis + BACKKEY_TIMEOUT * MILLIS_IN_SEC)) {
                Logger.d("treejsh", "main back 3");
                ((MyApplication) getApplicationContext()).setMainAlive(false);
                
                //리뷰창
                SharedPreferences mSettingPref = getSharedPreferences("SETTING", 0);
                // A missing "review_new" reads as 2, which skips the review prompt and exits
                // directly.
                int reviewNew = mSettingPref.getInt("review_new", 2);
                if (reviewNew != 2) {
                    int cnt = mSettingPref.getInt("reviewcount", 0);
                    if (cnt >= 0) {
                        // The dialog (type 7) is shown and the method returns before
                        // super.onBackPressed, so the activity stays open until the listener
                        // finishes it.
                        BaseDialogFragment dialog = BaseDialogFragment.newInstance();
                        dialog.setType(7);
                        dialog.setListener(new ReviewMessageListener());
                        dialog.show(getSupportFragmentManager(), "review");
                        
                        return;
                    } else {
                        SharedPreferences.Editor editor = mSettingPref.edit();
                        editor.putInt("reviewcount", ++cnt);
                        editor.apply();
                    }
                }
                
                super.onBackPressed();
            }
        }
    }
    
    /**
     * Finishes the activity once the review dialog reports completion, completing the exit that
     * onBackPressed held back.
     */
    class ReviewMessageListener implements BaseMessageListener.MessageListener {
        @Override
        public void loadCompleate() {
            finish();
        }
    }
    
    /**
     * Shows or hides the check-mode button, using GONE so the hidden button takes no space.
     */
    @Override
    public void onCheckVisiable(boolean visiable) {
        if (!visiable) {
            ll_action_check.setVisibility(View.GONE);
        } else {
            ll_action_check.setVisibility(View.VISIBLE);
        }
    }
    
    /******************************************************************
     * LeftDrawer
     ******************************************************************/
    
    private void setDrawerLayout() {
        // LOCK_MODE_LOCKED_CLOSED stops the drawers from being swiped open; they open only through
        // the openDrawer calls from the action bar buttons.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setFocusableInTouchMode(false);
        
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            
            @Override
            public void onDrawerStateChanged(int newState) {
            }
            
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            
            // Slides the drawer indicator left whenever a drawer opens.
            @Override
            public void onDrawerOpened(View drawerView) {
                viewActionbarForLeftMenu();
            }
            
            // Navigation happens here, after the drawer animation ends. A pending settings pick
            // (leftSettingType 23) opens the settings screen in back-button mode, back-button mode
            // relaunches this activity with the picked type, and otherwise the picked fragment
            // replaces the content under the "content" tag. A close without a pick just slides the
            // indicator back.
            @Override
            public void onDrawerClosed(View drawerView) {
                if (isDrawerItemClick) {
                    if (leftSettingType == 23) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, FrogActivity.class);
                        intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
                        intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SETTING);
                        intent.putExtra("TITLE_NAME", getString(R.string.title_setting));
                        startActivity(intent);
                        leftSettingType = -1;
                        isDrawerItemClick = false;
                        restoreActionBar();
                    } else if (mHomebuttonType == UIConstants.HOMEBUTTON_BACK) {
                        // This branch leaves isDrawerItemClick set, because moveActivity finishes
                        // this activity.
                        moveActivity(mUiType);
                    } else {
                        fragment = getFragmentForLeftMenu(mUiType);
                        restoreActionBar();
                        initHomebuttonActionBar(mUiType);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction()
                                .replace(R.id.content_frame_main, fragment, "content");
                        transaction.commit();
                        isDrawerItemClick = false;
                    }
                } else {
                    closeActionbarForLeftMenu();
                    isDrawerItemClick = false;
                }
            }
            
            protected void viewActionbarForLeftMenu() {
                Animation siLeft = AnimationUtils.loadAnimation(MainActivity.this, R.anim.action_indi_slide_left);
                iv_action_drawer.startAnimation(siLeft);
            }
            
            protected void closeActionbarForLeftMenu() {
                Animation siRight = AnimationUtils.loadAnimation(MainActivity.this, R.anim.action_indi_slide_right);
                iv_action_drawer.startAnimation(siRight);
            }
        });
    }
    
    /******************************************************************
     * QUICK ACTION
     ******************************************************************/
    private List<ActionItem> setMusicHomeActionItem() {
        // Builds the four sort items in display order name, name descending, added, added
        // ascending; each id is the QUICK_* value the click listener compares against.
        List<ActionItem> ationItemList = new ArrayList<ActionItem>();
        
        ActionItem nameItem = new ActionItem(QUICK_NAME_ORDER, getString(R.string.action_name_order));
        ActionItem nameDescItem = new ActionItem(QUICK_NAME_DESC_ORDER, getString(R.string.action_name_desc_order));
        ActionItem addedItem = new ActionItem(QUICK_ADDED_ORDER, getString(R.string.action_added_order));
        ActionItem addedAscItem = new ActionItem(QUICK_ADDED_ASC_ORDER, getString(R.string.action_added_asc_order));
        
        ationItemList.add(nameItem);
        ationItemList.add(nameDescItem);
        ationItemList.add(addedItem);
        ationItemList.add(addedAscItem);
        
        return ationItemList;
    }
    
    /**
     * Replaces the popup, fills it with the given items and wires the sort handling. Only the last
     * item gets true for isLine, so a list of four passes false, false, false, true.
     */
    protected QuickAction setQuickAction(List<ActionItem> actionItemList, Context context) {
        
        mMusicHomeQuickAction = new QuickAction(context, 1);
        mMusicHomeQuickAction.setAnimStyle(3);
        mMusicHomeQuickAction.setPopupType(1);
        mMusicHomeQuickAction.removeActionItem();
        for (int i = 0; i < actionItemList.size(); i++) {
            boolean isLine;
            if (i == actionItemList.size() - 1) {
                isLine = true;
            } else {
                isLine = false;
            }
            mMusicHomeQuickAction.addActionItem(actionItemList.get(i), isLine);
        }
        
        mMusicHomeQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Each branch stores the chosen order with commit, which writes synchronously,
                // then updates the sort label and replaces the content with a new home pager.
                if (actionId == QUICK_NAME_ORDER) {
                    SharedPreferences.Editor editor = uiSharedPrefer.edit();
                    editor.putInt("order_type", QUICK_NAME_ORDER);
                    editor.commit();
                    tv_action_quick_title_sub.setText(getQuickActionSubName(QUICK_NAME_ORDER));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                } else if (actionId == QUICK_NAME_DESC_ORDER) {
                    SharedPreferences.Editor editor = uiSharedPrefer.edit();
                    editor.putInt("order_type", QUICK_NAME_DESC_ORDER);
                    editor.commit();
                    tv_action_quick_title_sub.setText(getQuickActionSubName(QUICK_NAME_DESC_ORDER));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                } else if (actionId == QUICK_ADDED_ORDER) {
                    SharedPreferences.Editor editor = uiSharedPrefer.edit();
                    editor.putInt("order_type", QUICK_ADDED_ORDER);
                    editor.commit();
                    tv_action_quick_title_sub.setText(getQuickActionSubName(QUICK_ADDED_ORDER));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                } else if (actionId == QUICK_ADDED_ASC_ORDER) {
                    SharedPreferences.Editor editor = uiSharedPrefer.edit();
                    editor.putInt("order_type", QUICK_ADDED_ASC_ORDER);
                    editor.commit();
                    tv_action_quick_title_sub.setText(getQuickActionSubName(QUICK_ADDED_ASC_ORDER));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                } else if (actionId == QUICK_PLAYED_ORDER) {
                    SharedPreferences.Editor editor = uiSharedPrefer.edit();
                    editor.putInt("order_type", QUICK_PLAYED_ORDER);
                    editor.commit();
                    tv_action_quick_title_sub.setText(getQuickActionSubName(QUICK_PLAYED_ORDER));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = new BlankFragment();
                    fragmentManager.beginTransaction().replace(R.id.content_frame_main, fragment).commit();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame_main, TabsMusicHomePagerFragment.newInstance())
                            .commit();
                }
                
            }
        });
        
        mMusicHomeQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        
        return mMusicHomeQuickAction;
    }
    
    /**
     * Maps a sort order to its display label for the quick-action sub-title; an unknown value
     * gives an empty string.
     */
    private String getQuickActionSubName(int type) {
        String actionName = "";
        if (type == QUICK_NAME_ORDER) {
            actionName = getString(R.string.action_name_order);
        } else if (type == QUICK_ADDED_ORDER) {
            actionName = getString(R.string.action_added_order);
        } else if (type == QUICK_ADDED_ASC_ORDER) {
            actionName = getString(R.string.action_added_asc_order);
        } else if (type == QUICK_NAME_DESC_ORDER) {
            actionName = getString(R.string.action_name_desc_order);
        } else if (type == QUICK_PLAYED_ORDER) {
            actionName = "최근재생순";
        }
        return actionName;
    }
    
    /**
     * Converts pixels to density-independent units as pixels / (densityDpi / 160), truncated
     * toward zero. Example: 300 px at 480 dpi gives 300 / 3 = 100; any exception returns 0.
     */
    public static int getPixelToDp(Context context, int pixel) {
        float dp = 0;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dp = pixel / (metrics.densityDpi / 160f);
        } catch (Exception e) {
            
        }
        
        return (int) dp;
    }
}
