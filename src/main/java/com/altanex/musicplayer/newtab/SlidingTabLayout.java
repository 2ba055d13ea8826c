package com.altanex.musicplayer.newtab;

import android.content.Context;
import android.util.AttributeSet;

import com.altanex.musicplayer.tab.PagerSlidingTabStrip;

/**
 * The tab row of SlidingTabsBasicFragment; the same strip as PagerSlidingTabStrip.
 */
public class SlidingTabLayout extends PagerSlidingTabStrip {

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
