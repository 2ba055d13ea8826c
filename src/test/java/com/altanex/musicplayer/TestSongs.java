package com.altanex.musicplayer;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;

/** Makes small tagged MP3 files (about one second of silent frames) for the tests. */
public final class TestSongs {

	private TestSongs() {
	}

	public static File mp3(File file, String title, String artist, String album, String track, String genre) throws Exception {
		file.getParentFile().mkdirs();
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < 40; i++) {
				out.write(frame);
			}
		}
		AudioFile audio = AudioFileIO.read(file);
		Tag tag = audio.getTagOrCreateAndSetDefault();
		tag.setField(FieldKey.TITLE, title);
		tag.setField(FieldKey.ARTIST, artist);
		tag.setField(FieldKey.ALBUM, album);
		tag.setField(FieldKey.TRACK, track);
		if (genre != null) {
			tag.setField(FieldKey.GENRE, genre);
		}
		audio.commit();
		return file;
	}

	/** Three songs: two of one album by one artist, one of another album and artist. */
	public static File threeSongs(File dir) throws Exception {
		mp3(new File(dir, "a/01 Blue Sky.mp3"), "Blue Sky", "Anna", "First Light", "1", "Pop");
		mp3(new File(dir, "a/02 Cold River.mp3"), "Cold River", "Anna", "First Light", "2", "Pop");
		mp3(new File(dir, "b/Drum Song.mp3"), "Drum Song", "Ben", "Second Wind", "1", "Rock");
		return dir;
	}
}
