/*
 * Adds nothing to BasicFragment, so it has only the base service binding and listener forwarding.
 */
package com.altanex.musicplayer.fragment;

public class BlankFragment extends BasicFragment {

}
