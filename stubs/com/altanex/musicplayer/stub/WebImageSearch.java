package com.altanex.musicplayer.stub;

/*
 * Stands in for a web image search (album cover pictures found by keywords), which can't be had
 * here. It looks in the folder named by the system property "image.search.dir" for image files
 * whose names contain one of the keywords (any case) and returns them as file: URLs, sorted by
 * name. No folder, no keyword or no match gives an empty array.
 */

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class WebImageSearch {
	public static final String FOLDER_PROPERTY = "image.search.dir";

	private WebImageSearch() {
	}

	public static String[] search(String... keywords) {
		ArrayList<String> urls = new ArrayList<String>();
		String dir = System.getProperty(FOLDER_PROPERTY);
		File[] files = dir == null ? null : new File(dir).listFiles();

		if (files == null) {
			return new String[0];
		}

		Arrays.sort(files);

		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.ROOT);

			if (file.isFile() && name.matches(".*\\.(jpe?g|png|gif|bmp|webp)") && contains(name, keywords)) {
				urls.add(file.toURI().toString());
			}
		}

		return urls.toArray(new String[urls.size()]);
	}

	private static boolean contains(String name, String[] keywords) {
		for (String keyword : keywords) {
			if (keyword != null && keyword.trim().length() > 0 && name.contains(keyword.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}

		return false;
	}
}
