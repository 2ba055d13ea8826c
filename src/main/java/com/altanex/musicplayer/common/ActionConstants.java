package com.altanex.musicplayer.common;

/**
 * <pre>
 * 정의되지 않은 액션들 정의
 * </pre>
 */
public class ActionConstants {
    /**
     * Broadcast action string. Senders and receivers must use exactly this value.
     */
    public static final String ACTION_REFRESH_PLAYLIST = "com.altanex.musicplayer.refreshplaylist";
}
