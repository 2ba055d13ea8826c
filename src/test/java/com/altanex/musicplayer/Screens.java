package com.altanex.musicplayer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.data.SongData;

import java.util.ArrayList;
import java.util.List;

/** What the tests read off the screens: the names a list shows, the view showing a text. */
public class Screens {

	protected Screens() {
	}

	/** Names of the songs, albums or artists an adapter shows, in its order (header rows left out). */
	public static List<String> names(Adapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof SongData) {
				names.add(((SongData) item).getTitle());
			} else if (item instanceof AlbumData) {
				names.add(((AlbumData) item).getAlbum());
			} else if (item instanceof ArtistData) {
				names.add(((ArtistData) item).getArtist());
			}
		}
		return names;
	}

	public static List<String> titles(List<SongData> songs) {
		List<String> titles = new ArrayList<>();
		for (SongData song : songs) {
			titles.add(song.getTitle());
		}
		return titles;
	}

	/** The first view under the root showing the text. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The song list (lv_chart) shown on the screen under the view. */
	public static ListView songList(View view) {
		if (view instanceof ListView && view.getId() == R.id.lv_chart && view.getGlobalVisibleRect(new Rect())) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = songList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
