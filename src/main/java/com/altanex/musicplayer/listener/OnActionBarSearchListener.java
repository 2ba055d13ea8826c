package com.altanex.musicplayer.listener;

/**
 * Callbacks for a single-query search and for a search over several query terms.
 */
public interface OnActionBarSearchListener {

	// 서치 컴플릿
	void onSearchComplete(String query);

	void onSearchFinish();

	// 리절트 서치 컴플릿
	void onResultSearchComplete(String[] query);

	void onResultSearchFinish();
}
