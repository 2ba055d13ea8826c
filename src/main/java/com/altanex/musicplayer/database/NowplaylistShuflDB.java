package com.altanex.musicplayer.database;

/**
 * Played Song list shuffle info
 *
 */
public class NowplaylistShuflDB {

}
