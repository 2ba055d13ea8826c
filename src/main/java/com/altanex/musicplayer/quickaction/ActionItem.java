package com.altanex.musicplayer.quickaction;

/**
 * One row of a QuickAction: the id handed back on a tap and the title shown.
 */
public class ActionItem {
	private int mActionId;
	private String mTitle;

	public ActionItem(int actionId, String title) {
		this.mActionId = actionId;
		this.mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}
}
