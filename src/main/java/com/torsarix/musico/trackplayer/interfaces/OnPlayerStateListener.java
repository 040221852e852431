package com.torsarix.musico.trackplayer.interfaces;

/**
 * On Player StateListener
 */

public interface OnPlayerStateListener {
    /**
     * Triggered when change play state
     *
     * @param isPlaying true/false
     */
    public void onChangePlayState(boolean isPlaying);

    /**
     * Triggered when the music finished playing
     *
     */
    public void onEndedTrack();

    /**
     * Triggered when errors occur in music
     *
     */
    public void onError(Exception e);

    /**
     * Triggered when the seek time has moved
     *
     * @param seekTime time to move to
     */
    public void onMovedSeekTime(long seekTime);
}
