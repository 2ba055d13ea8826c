/*
 * Mutable holder for a now-play id, a song id and an order number; a new instance has songId as an
 * empty string and both ints at 0.
 */
package com.altanex.musicplayer.data;

public class NowPlayData {
    int nowPlayId = 0;
    String songId = "";
    int orderNum = 0;

    public int getNowPlayId() {
        return nowPlayId;
    }

    public void setNowPlayId(int nowPlayId) {
        this.nowPlayId = nowPlayId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
