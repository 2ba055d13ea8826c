package com.altanex.musicplayer.data;

/**
 * One choice row of a settings dialog.
 */
public class SettingData {
	String name = "";
	boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
