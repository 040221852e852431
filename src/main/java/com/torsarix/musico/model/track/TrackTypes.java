/*
 * Defines the two track type codes, 0 and 1, and a range check that TrackData.setDataType uses to
 * accept only those.
 */
package com.torsarix.musico.model.track;

public final class TrackTypes {
    public static final int NETWORK_TRACK = 0;
    public static final int FILE_TRACK = 1;

    /**
     * 원하는 type인지 판별
     */
    public static boolean isTrackType(int type) {
        if (type >= NETWORK_TRACK && type <= FILE_TRACK) return true;

        return false;
    }
}
