/*
 * Gives each listed name a distinct integer constant: _all is 0, and the others run from 1 to 5.
 */
package com.torsarix.musico;

public class BR {
    public static final int SettingsFragment = 1;
    public static final int _all = 0;
    public static final int chart = 2;
    public static final int cover = 3;
    public static final int myPlaylist = 4;
    public static final int myPlaylistFragment = 5;
}
