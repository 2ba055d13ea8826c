/*
 * Older lock-screen activity that drives playback itself. It binds to the IMusicPlayer service in
 * onStart and unbinds in onStop. While bound, it listens for four broadcast actions that refresh
 * the current song or switch the play/pause icon. A three-page PagerAdapter builds the song page
 * at position 1 and blank pages at 0 and 2, and dragging off the middle page finishes the
 * activity. Button taps post Handler messages, and the handler issues the service calls on
 * short-lived worker threads.
 */
package com.altanex.musicplayer.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.ServiceUtil;
import com.altanex.musicplayer.utils.Utils;

public class StarLockScreenOld extends Activity {

    ImageView iv_lockscreen_homealbum;
    ViewPager mPager;
    LockScreenPagerAdapter adapter;
    /**
     * Set in onServiceConnected and cleared both on disconnect and in onStop.
     */
    IMusicPlayer mService;
    private ServiceUtil.ServiceToken mToken;
    /**
     * 1 when startPlayback last found the service playing, otherwise 0.
     */
    int mPlayMode = 0;

    // 3: update view, 6: next, 7: previous, 8: play/pause
    private final Handler mHandler = new Handler() {
        // Created with the activity, so it runs on the main thread, where the adapter updates in
        // startPlayback must happen. Codes other than 3, 6, 7 and 8 are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    startPlayback();
                    break;
                case 6:
                    nextPlay();
                    break;
                case 7:
                    prevPlay();
                    break;
                case 8:
                    pausePlay();
                    break;
            }
        }

    };

    /**
     * Every branch also requires the "callback" extra to equal "VIEWUPDATE"; an intent on these
     * actions without that extra does nothing.
     */
    private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            String cmd = intent.getStringExtra("callback");

            // Goes through the handler, so a burst of view-update broadcasts collapses into one
            // pending refresh, because runMessage drops any queued code 3 first.
            if ("com.altanex.musicplayer.viewupdate".equals(action) && "VIEWUPDATE".equals(cmd)) {
                runMessage(3);

            } else if ("com.altanex.musicplayer.playbackcomplete".equals(action) && "VIEWUPDATE".equals(cmd)) {

                Logger.d("treejsh", "PLAYBACK_COMPLETE_ACTION");
                try {
                    // Clearing the flag alone would not redraw anything. notifyDataSetChanged
                    // rebuilds the pages because getItemPosition returns POSITION_NONE.
                    adapter.setIsPlay(false);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Logger.error(e);
                }

            } else if ("com.altanex.musicplayer.changebuttonpause".equals(action) && "VIEWUPDATE".equals(cmd)) {
                try {
                    // The pause and play broadcasts change only the icon flag; the song shown
                    // stays the same.
                    adapter.setIsPlay(false);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if ("com.altanex.musicplayer.changebuttonplay".equals(action) && "VIEWUPDATE".equals(cmd)) {
                try {
                    adapter.setIsPlay(true);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    };

    ServiceConnection srvConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy, then fills the pager with the current song right
            // away.
            mService = IMusicPlayer.Stub.asInterface(service);
            startPlayback();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );

        iv_lockscreen_homealbum = (ImageView) findViewById(R.id.iv_lockscreen_homealbum);
        iv_lockscreen_homealbum.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());

        // Starts with a new SongData so the middle page can be built before the service connects;
        // startPlayback later replaces it with the current song.
        adapter = new LockScreenPagerAdapter(this, new SongData());
        mPager = (ViewPager) findViewById(R.id.lockscreen_pager);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(mPageChangeListener);
        // Opens on the middle page. Reaching page 0 or 2 by dragging finishes the activity.
        mPager.setCurrentItem(1);
    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps only idle (0) and dragging (1). A fling's settling state is skipped, so
        // onPageSelected still sees 1 after a swipe, while the initial setCurrentItem sees 0.
        int pageScrollState;

        @Override
        public void onPageSelected(int position) {

            if (pageScrollState == 1) {
                Logger.i("star", "finish~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                finish();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 1 || state == 0) {
                this.pageScrollState = state;
            }
        }
    };

    @Override
    protected void onStart() {
        // Binding returns a token that onStop hands back to unbind. Until onServiceConnected
        // fires, startPlayback returns early because mService is null.
        mToken = ServiceUtil.bindToService(this, srvConn);
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.altanex.musicplayer.viewupdate");
        commandFilter.addAction("com.altanex.musicplayer.playbackcomplete");
        commandFilter.addAction("com.altanex.musicplayer.changebuttonpause");
        commandFilter.addAction("com.altanex.musicplayer.changebuttonplay");
        registerReceiver(uiUpdateReceiver, commandFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: the bind token is released and the receiver is removed, so broadcasts
        // stop reaching the adapter while the activity is stopped.
        ServiceUtil.unbindFromService(mToken);
        mService = null;

        unregisterReceiver(uiUpdateReceiver);
        super.onStop();
    }

    /**
     * Toggles playback. isPlaying is read on the calling thread, and the actual pause or play runs
     * on a new thread so the handler returns without waiting on the remote call. Before playing,
     * if isInitialized is false, a track is opened with open(index, true), using getIndexShuffle
     * when shuffle mode is 1 and getIndex otherwise. Failures on either thread are only logged.
     */
    protected void pausePlay() {
        try {
            if (mService.isPlaying()) {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mService.pause();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
                t.start();
            } else {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!mService.isInitialized()) {
                                if (mService.getShuffleMode() == 1) {
                                    mService.open(mService.getIndexShuffle(), true);
                                } else {
                                    mService.open(mService.getIndex(), true);
                                }

                            }
                            mService.play();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
                t.start();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Requests the next track on a worker thread. Nothing is redrawn here; the song page changes
     * only when startPlayback runs again, for example from the viewupdate broadcast.
     */
    protected void nextPlay() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mService.next();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        t.start();
    }

    /**
     * Same pattern as nextPlay, but asks the service for the previous track.
     */
    protected void prevPlay() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mService.prev();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        t.start();
    }

    /**
     * Posts code what right away. It first removes any queued message with the same code, so
     * several quick taps before the handler runs collapse into one. The new message is obtained
     * before removeMessages but is not queued yet, so only older pending copies are dropped.
     */
    void runMessage(int what) {
        Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(what);
        mHandler.sendMessage(msg);
    }

    /**
     * Same as runMessage, but delayed by 300 ms. A second tap within that window replaces the
     * first, so a quick double tap on play toggles playback once instead of twice.
     */
    void runMessageDelayedForNextPlay(int what) {
        Message msg = mHandler.obtainMessage(what);
        mHandler.removeMessages(what);
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Returns early until the service is bound. It looks up the song for the service's current id
     * through MusicUtils, records the play state in both the adapter and mPlayMode, then notifies
     * the adapter so every page is rebuilt. An exception thrown before setSongData leaves the old
     * song on screen and is only logged.
     */
    private void startPlayback() {
        if (mService == null)
            return;
        SongData song = null;
        try {
            String songID = mService.getSongId();
            song = MusicUtils.getSongDataForDB(this, songID);
            if (mService.isPlaying()) {
                adapter.setIsPlay(true);
                mPlayMode = 1;
            } else {
                adapter.setIsPlay(false);
                mPlayMode = 0;
            }


            adapter.setSongData(song);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Three pages: 1 is the song page with controls, and 0 and 2 are blank. Each instantiateItem
     * inflates a new view and returns that view as the page key.
     */
    private class LockScreenPagerAdapter extends PagerAdapter {

        private boolean isPlay = false;
        private LayoutInflater mInflater;
        private SongData mSongData;
        private Context mContext;

        public LockScreenPagerAdapter(Context c, SongData songData) {
            mInflater = LayoutInflater.from(c);
            mSongData = songData;
            mContext = c;
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-create the live
         * pages. This is how new song data and the play flag reach the middle page.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }

        public void setSongData(SongData songData) {
            mSongData = songData;
        }

        Handler handler = new Handler();

        @Override
        public Object instantiateItem(View pager, int position) {
            View v = null;
            if (position == 1) {
                v = mInflater.inflate(R.layout.adapter_lockscreen, null);
                TextView tv_lockscreen_song = (TextView) v.findViewById(R.id.tv_lockscreen_song);
                TextView tv_lockscreen_artist = (TextView) v.findViewById(R.id.tv_lockscreen_artist);
                TextView tv_lockscreen_album = (TextView) v.findViewById(R.id.tv_lockscreen_album);
                ImageView iv_lockscreen_album = (ImageView) v.findViewById(R.id.iv_lockscreen_album);
                ImageView iv_lockscreen_blur = (ImageView) v.findViewById(R.id.iv_lockscreen_blur);
                ImageButton ib_lockscreen_play = (ImageButton) v.findViewById(R.id.ib_lockscreen_play);
                ImageButton ib_lockscreen_prev = (ImageButton) v.findViewById(R.id.ib_lockscreen_prev);
                ImageButton ib_lockscreen_next = (ImageButton) v.findViewById(R.id.ib_lockscreen_next);

                tv_lockscreen_song.setText(mSongData.getTitle());
                // A TextView must be selected for marquee scrolling to run, if the layout enables
                // it.
                tv_lockscreen_song.setSelected(true);
                tv_lockscreen_artist.setText(mSongData.getArtist());
                tv_lockscreen_album.setText(mSongData.getAlbum());

                Bitmap albumBitmap = null;
                // Long.parseLong throws on a null or non-numeric album id. The exception is caught
                // here, albumBitmap stays null, and the default art is used instead.
                String album_id = mSongData.getAlbum_id();
                try {
                    albumBitmap = getBitmap(album_id);
                } catch (Exception e) {
                    Logger.error(e);
                }

                // Both image views are drawn from the same source: a rounded copy in front and a
                // blur with radius 70 behind. When no album bitmap was found, the bundled default
                // drawable is used.
                try {
                    if (albumBitmap != null) {
                        iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(albumBitmap));
                        iv_lockscreen_blur.setImageBitmap(Utils.fastblur(albumBitmap, 70));
                    } else {
                        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_album_l);
                        iv_lockscreen_album.setImageBitmap(Utils.getRoundedCornerBitmap(bt));
                        iv_lockscreen_blur.setImageBitmap(Utils.fastblur(bt, 70));
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

                // The icon shows the action the button will take: pause while playing, play while
                // stopped.
                if (isPlay) {
                    ib_lockscreen_play.setImageResource(R.drawable.ic_action_pause_l);
                } else {
                    ib_lockscreen_play.setImageResource(R.drawable.ic_action_play_l);
                }

                ib_lockscreen_play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The icon flips immediately, based on the service's current state. The
                        // actual toggle happens 300 ms later through message 8.
                        try {
                            if (mService.isPlaying()) {
                                ((ImageButton) v).setImageResource(R.drawable.ic_action_play_l);
                            } else {
                                ((ImageButton) v).setImageResource(R.drawable.ic_action_pause_l);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        runMessageDelayedForNextPlay(8);
                    }
                });
                ib_lockscreen_prev.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        runMessage(7);
                    }
                });

                ib_lockscreen_next.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        runMessage(6);
                    }
                });

                Logger.i("star", mSongData.getTitle());
            } else if (position == 0 || position == 2) {
                v = mInflater.inflate(R.layout.adapter_lockscreen_blank, null);
            }
            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object o) {
            // Removes the same view object that instantiateItem returned for this page.
            View view = (View) o;
            ((ViewPager) pager).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return pager == obj;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private Bitmap getBitmap(String album_id) throws Exception {
            // Album ids are stored as decimal strings and parsed to the long that MusicUtils
            // expects.
            return MusicUtils.getAlbumBitmap(mContext, Long.parseLong(album_id));

        }

        public void setIsPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }
    }

    /**
     * Refreshes only the displayed song; unlike startPlayback, it does not touch the play flag or
     * mPlayMode. Exceptions from the service or the lookup are logged.
     */
    void changeAdapter() {
        SongData song = null;

        try {
            String songID = mService.getSongId();
            song = MusicUtils.getSongDataForDB(this, songID);
            adapter.setSongData(song);
            adapter.notifyDataSetChanged();

            Logger.i("star", "changeAdapter  " + song.getTitle());
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
