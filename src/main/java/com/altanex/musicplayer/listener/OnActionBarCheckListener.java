/*
 * Single callback that passes a boolean check-visibility change to the implementer.
 */
package com.altanex.musicplayer.listener;

public interface OnActionBarCheckListener {

	public void onCheckVisiable(boolean isCheckVisiable);
}
