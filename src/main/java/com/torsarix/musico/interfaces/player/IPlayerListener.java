/*
 * Callbacks the player uses to report a track change with its index, playback progress, a
 * TrackStatus change, reordering, count changes and an emptied list.
 */
package com.torsarix.musico.interfaces.player;

import com.torsarix.musico.model.track.TrackData;

public interface IPlayerListener {

    enum TrackStatus {
        PLAYING,
        PAUSE,
        FAILED_PLAYING,
        NO_NETWORK
    }

    void onTrackChanged(int currentIndex, TrackData currentTrack);

    void onProgressChanged(int progress);

    void onTrackStatusChanged(TrackStatus trackStatus);

    void onTrackMoved(int fromPosition, int toPosition, int totalCounts);

    void onTrackCountsChanged();

    void onTracklistEmptied();
}
