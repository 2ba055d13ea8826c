package com.altanex.musicplayer.fragment.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Screen for UI_TYPE 25 (web view): a full-screen WebView. No screen opens it.
 */
public class StarWebviewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new WebView(getActivity());
	}
}
