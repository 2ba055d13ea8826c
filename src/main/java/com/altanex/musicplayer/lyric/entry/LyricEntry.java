package com.altanex.musicplayer.lyric.entry;

/**
 * Every field starts as "", so a getter returns null only after its setter was given null.
 */
public class LyricEntry {
	String kid = "";
	String lyric = "";
	String syncLyric = "";
	
	/**
	 * @return the kid
	 */
	public String getKid() {
		return kid;
	}
	/**
	 * @param kid the kid to set
	 */
	public void setKid(String kid) {
		this.kid = kid;
	}
	/**
	 * @return the lyric
	 */
	public String getLyric() {
		return lyric;
	}
	/**
	 * @param lyric the lyric to set
	 */
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
	/**
	 * @return the syncLyric
	 */
	public String getSyncLyric() {
		return syncLyric;
	}
	/**
	 * @param syncLyric the syncLyric to set
	 */
	public void setSyncLyric(String syncLyric) {
		this.syncLyric = syncLyric;
	}
	
}
