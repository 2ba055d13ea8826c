package com.altanex.musicplayer.common;

/**
 * <pre>
 * 음악 플레이어의 Configuration 정보를 제어.
 * </pre>
 */
public class StarConfig {

    // Tab 제어
    public static String curruntTabTag = "real";

    /**
     * A compile-time constant that javac inlines into the classes reading it. Changing it requires
     * rebuilding those classes.
     */
    public static final boolean ISSTRICTMODE = false;
}
