package com.torsarix.musico.trackplayer.constants;

/**
 * Constants of TrackPlayer
 */

public interface TrackPlayerConstants {
    /**
     * Plain ints rather than an enum, so TrackData.type accepts any number. These two are the only
     * values defined.
     */
    public interface PlayerTypes {
        /**
         * player type - Network
         */
        public static final int NETWORK_TRACK = 0;

        /**
         * player type - File
         */
        public static final int FILE_TRACK = 1;
    }

    /**
     * Player Error Type
     */
    public enum PlayerErrors {
        /**
         * No Network Connection Error
         */
        NO_NETWORK_CONNECTION_ERROR,

        /**
         * Common Network Error
         */
        NETWORK_ERROR,

        /**
         * Common File Not Found Error
         */
        FILE_NOT_FOUND_ERROR,

        /**
         * Common I/O Error
         */
        IO_ERROR,

        /**
         * Common Parsing Error
         */
        PARSING_ERROR,

        /**
         * Common Unknown Error
         */
        UNKNOWN_ERROR
    }
}
