/*
 * Callbacks for switching edit mode and for reporting the selected count.
 */
package com.altanex.musicplayer.listener;

public interface OnActionBarEditModeListener {

	public void onChangeEditMode(boolean isEditmode);

	public void onSetSelectNum(int selectNum);
}
