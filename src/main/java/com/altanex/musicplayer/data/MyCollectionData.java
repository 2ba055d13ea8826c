/*
 * Empty base type that MyCollectionListData extends; it holds no state.
 */
package com.altanex.musicplayer.data;

public class MyCollectionData {

    public MyCollectionData() {
        super();
    }

}
