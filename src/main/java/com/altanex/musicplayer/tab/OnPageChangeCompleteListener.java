/*
 * Callback interface that receives only page scroll-state changes.
 */
package com.altanex.musicplayer.tab;

public interface OnPageChangeCompleteListener {
	void onPageScrollStateChanged(final int state);
}
