/*
 * Groups callback interfaces. Most extend MessageListener, so implementers also supply
 * loadCompleate, and each adds its own payload callback: a preset, a charset, search strings or a
 * bitmap, a file path, or a theme or play-mode choice.
 */
package com.altanex.musicplayer.listener;

import android.content.Context;
import android.graphics.Bitmap;

import com.altanex.musicplayer.data.EqPresetsData;

import java.nio.charset.Charset;

public interface BaseMessageListener {

	public interface MessageListener {

		void loadCompleate();
	}

	public interface EqPresetMessageListener extends MessageListener {

		void setPreset(EqPresetsData preset);
	}

	public interface TagEncodeListMessageListener extends MessageListener {

		void setEncode(Charset charSet);
	}

	public interface AutoSearchMessageListener extends MessageListener {

		void search(String title, String artist, String album);

		void setBitmap(Bitmap albumImg);
	}

	public interface PlaylistAddMessageListener extends MessageListener {

		public void nowPlayligListAddComplete();
	}

	public interface FileDeleteMessageListener extends MessageListener {

		/**
		 * This overload sits beside the inherited no-argument loadCompleate, so implementers must
		 * provide both.
		 */
		public void loadCompleate(String filePath);
	}

	/**
	 * Does not extend MessageListener, so implementers supply only these two callbacks.
	 */
	public interface StartAndEndMessageListener {

		public void startCompleate();

		public void endCompleate();
	}

	public interface ThemeSelectMessageListener extends MessageListener {

		void select(int theme);
		
		void select(Context context, int playMode);
	}

}
