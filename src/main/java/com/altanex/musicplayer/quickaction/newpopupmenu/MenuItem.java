package com.altanex.musicplayer.quickaction.newpopupmenu;

import android.graphics.drawable.Drawable;

/**
 * One row of a PopupMenu: the id handed back on a tap, its title resource, an optional icon and
 * the list position the menu was opened for.
 */
public class MenuItem {
	private int mItemId;
	private int mTitleRes;
	private int mPosition;
	private Drawable mIcon;

	MenuItem(int itemId, int titleRes, int position) {
		this.mItemId = itemId;
		this.mTitleRes = titleRes;
		this.mPosition = position;
	}

	public int getItemId() {
		return mItemId;
	}

	int getTitleRes() {
		return mTitleRes;
	}

	/**
	 * The position given to PopupMenu.add (0 when none was given).
	 */
	public int getPosition() {
		return mPosition;
	}

	Drawable getIcon() {
		return mIcon;
	}

	public MenuItem setIcon(Drawable icon) {
		this.mIcon = icon;
		return this;
	}
}
