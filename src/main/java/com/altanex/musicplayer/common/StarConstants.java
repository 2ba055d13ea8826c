package com.altanex.musicplayer.common;

public class StarConstants {

	public static final String GA_TRACKING_ID = "UA-00000000-0";

	/*
	 * Music Service 에서 취급하는 setting 관련 action
	 */
	// 일반적인 queue 처리, 종류에 사용하면 안됨.
	public static final int QUEUE_ALL_CHANGE = 0;
	// 리스트의 제일 마지막에 추가
	public static final int QUEUE_ADD_LAST = 1;
	// 쉬었다가 하나 넣고 재생
	public static final int QUEUE_ADD_PLAY = 2;

	/*
	 * SelectMode 에 전달된 값이 일반 적인 값인지 브라디오 인트로 값인지 구분하기 위함.
	 */
	public static final String SELECT_MODE_ACTION = "com.altanex.musicplayer.selectmode";
	/**
	 * Extra values that tell a normal select-mode request apart from an intro request under
	 * SELECT_MODE_ACTION.
	 */
	public static final String SELECT_MODE_PLAY = "SELECT_MODE_PLAY";
	public static final String SELECT_MODE_INTRO = "SELECT_MODE_INTRO";

	// Player Image Size
	public static final int ALBUM_SIZE_XLARGE = 500;
	/**
	 * XLARGE and LARGE share the same size, 500.
	 */
	public static final int ALBUM_SIZE_LARGE = 500;
	public static final int ALBUM_SIZE_MIDDLE = 300;
	/**
	 * The round variant is larger than MIDDLE, 350 against 300.
	 */
	public static final int ALBUM_SIZE_MIDDLE_ROUND = 350;

	// List Image Size
	public static final int ALBUM_SIZE_SMALL = 160;
}
