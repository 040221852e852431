package com.torsarix.musico.trackplayer.interfaces;

import com.torsarix.musico.trackplayer.constants.TrackPlayerConstants;
import com.torsarix.musico.trackplayer.model.TrackData;

/**
 * On Play Result Listener
 */

public interface OnPlayResultListener {
    /**
     * Triggered when an error occurs
     *
     * @param error {@link TrackPlayerConstants.PlayerErrors}
     * @param data  {@link TrackData}
     */
    public void onFailure(TrackPlayerConstants.PlayerErrors error, TrackData data);
}
