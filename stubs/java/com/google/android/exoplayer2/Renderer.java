// Stand-in for ExoPlayer 2.4's Renderer (not served): the members the stand-in player drives.
package com.google.android.exoplayer2;

/**
 * A renderer here is only a clock in renderer time (media time plus the player's offset).
 */
public interface Renderer {

    int getTrackType();

    /** Sets the renderer time, in microseconds. */
    void resetPosition(long positionUs);

    /** Lets the renderer time advance with SystemClock.uptimeMillis(). */
    void start();

    /** Holds the renderer time where it is. */
    void stop();

    /** Returns the renderer time, in microseconds. */
    long getPositionUs();
}
