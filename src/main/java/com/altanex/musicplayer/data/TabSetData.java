package com.altanex.musicplayer.data;

/**
 * One row of tabs_order: a main tab, its position and whether it is shown (0 = shown).
 */
public class TabSetData {
	int id;
	String name = "";
	int order;
	int isView;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getIsView() {
		return isView;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}
}
