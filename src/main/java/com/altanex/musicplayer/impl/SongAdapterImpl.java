/*
 * Contract for per-position selection (toggle, clear, count, read as SparseBooleanArray) plus
 * check-view and animation switches.
 */
package com.altanex.musicplayer.impl;

import android.util.SparseBooleanArray;

public interface SongAdapterImpl {

	void toggleSelection(int position);

	void removeSelection();

	void setCheckView(boolean isShow);

	SparseBooleanArray getSelectedIds();

	int getSelectedCount();

	void setShowAnimation(boolean isShow);
}
