/*
 * Pairs a title with a Charset; a new instance has an empty title and uses UTF-8, which every Java
 * platform supports.
 */
package com.altanex.musicplayer.data;

import java.nio.charset.Charset;

public class TagEncodeData {
    Charset charSet = Charset.forName("UTF-8");
    String title = "";

    public TagEncodeData() {
    }

    public Charset getCharSet() {
        return charSet;
    }

    public void setCharSet(Charset charSet) {
        this.charSet = charSet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
