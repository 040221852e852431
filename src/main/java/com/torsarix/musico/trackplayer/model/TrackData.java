package com.torsarix.musico.trackplayer.model;

/**
 * Track Data for Music Media Player
 */

public class TrackData {
    /**
     * @param type The type of music player (NETWORK_TRACK / FILE_TRACK)
     * @param key The key of Player (Url / File Path)
     */
    public TrackData(int type, String key) {
        // Neither value is checked. Type is expected to be one of the
        // TrackPlayerConstants.PlayerTypes values.
        this.type = type;
        this.key = key;
    }

    /**
     * The type of music player (NETWORK_TRACK / FILE_TRACK)
     */
    public int type;

    /**
     * The key of Player (Url / File Path)
     */
    public String key;

}
