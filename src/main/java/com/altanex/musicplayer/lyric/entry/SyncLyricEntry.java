package com.altanex.musicplayer.lyric.entry;

/**
 * One line of a synced lyric, shown by LyricAdapter through getLyric().
 */
public class SyncLyricEntry extends LyricEntry {
}
