// Stand-in for ExoPlayer 2.4's TrackSelector (not served): the member the stand-in player calls.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Renderer;

public abstract class TrackSelector {

    /** Called when a source has been read. */
    public abstract TrackSelectionArray selectTracks(Renderer[] renderers);
}
