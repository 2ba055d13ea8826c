package com.altanex.musicplayer;

/**
 * Implemented by MusicPlayerService. Neither the service nor its callers use a member of it, so
 * it declares none.
 */
public interface IMusicPlayerServiceCont {
}
