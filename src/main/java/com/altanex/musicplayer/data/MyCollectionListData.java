/*
 * Mutable holder for a collection list entry: a title, an edited string, a sequence number, song
 * and order counts, a list of strings and an untyped object. Every value is read and written only
 * through plain getters and setters.
 */
package com.altanex.musicplayer.data;

import java.util.ArrayList;

public class MyCollectionListData extends MyCollectionData{
    private String strListTitle = null;
    private String stredited = null;
    private int nseqno = 0;
    private int	nSongCnt = 0;
    private int nOrderNo = 0;

    /**
     * Starts at -1, while the other counters start at 0.
     */
    private int webSongCount = -1;
    private ArrayList<String> nKidsList = new ArrayList<String>();

    private Object mOverLap = null;

    public MyCollectionListData() {
        super();
    }

    public int getnOrderNo() {
        return nOrderNo;
    }

    public void setnOrderNo(int nOrderNo) {
        this.nOrderNo = nOrderNo;
    }

    public String getStrListTitle() {
        return strListTitle;
    }

    public void setStrListTitle(String mTtile) {
        this.strListTitle = mTtile;
    }

    public int getNseqno() {
        return nseqno;
    }

    public void setNseqno(int seqidNo) {
        this.nseqno = seqidNo;
    }

    public String getStrEdited() {
        return stredited;
    }

    public void setStredited(String strEdi) {
        this.stredited = strEdi;
    }

    public int getnSongCnt() {
        return nSongCnt;
    }

    public void setnSongCnt(int nSongCnt) {
        this.nSongCnt = nSongCnt;
    }

    public int getWebSongCount() {
        return webSongCount;
    }

    public void setWebSongCount(int webSongCount) {
        this.webSongCount = webSongCount;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes show up here;
     * passing null replaces the default empty list with null.
     */
    public void setKidsList(ArrayList<String> list) {
        nKidsList = list;
    }

    /**
     * Returns the internal list, not a copy, so callers can change it in place.
     */
    public ArrayList<String> getKidsList() {
        return nKidsList;
    }
    public Object getmOverLap() {
        return mOverLap;
    }

    public void setmOverLap(Object mOverLap) {
        this.mOverLap = mOverLap;
    }
}
