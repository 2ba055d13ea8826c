/*
 * Activity shown over the keyguard. It switches to the light theme when MyApplication.MY_THEME is
 * 1, fills the background with the system wallpaper, and hosts a three-page ViewPager whose middle
 * page is a LockScreenFragment between two BlankFragments. It opens on page 1, so a drag in either
 * direction lands on a blank page, and the page-change listener then finishes the activity.
 */
package com.altanex.musicplayer.lockscreen;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.BlankFragment;
import com.altanex.musicplayer.fragment.lockscreen.LockScreenFragment;

public class StarLockScreen extends FragmentActivity {

    ImageView iv_lockscreen_homealbum;
    ViewPager mPager;
    LockPagerAdapter lockPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the inflated views take on the light style.
        if (MyApplication.MY_THEME == 1) {
            setTheme(R.style.appTheme_Light);
        }
        setContentView(R.layout.activity_lockscreen);

        // These flags let the window appear above the lock screen and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        );

        iv_lockscreen_homealbum = (ImageView) findViewById(R.id.iv_lockscreen_homealbum);
        iv_lockscreen_homealbum.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());

        lockPagerAdapter = new LockPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.lockscreen_pager);
        mPager.setAdapter(lockPagerAdapter);
        mPager.setOnPageChangeListener(mPageChangeListener);
        // This initial jump happens while pageScrollState is still 0, so it does not finish the
        // activity.
        mPager.setCurrentItem(1);
    }

    private class LockPagerAdapter extends FragmentStatePagerAdapter {
        public LockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Only position 1 gets real content; positions 0 and 2 are the blank pages a swipe
            // lands on.
            if (position == 1) {
                fragment = new LockScreenFragment();
            } else {
                fragment = new BlankFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Holds the last scroll state, updated only for 0 (idle) and 1 (dragging). State 2
        // (settling) is ignored, so a drag that ends in a fling still reads as 1 when
        // onPageSelected fires.
        int pageScrollState;

        @Override
        public void onPageSelected(int position) {

            // a page change started by a drag closes the lock screen
            if (pageScrollState == 1) {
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

}
