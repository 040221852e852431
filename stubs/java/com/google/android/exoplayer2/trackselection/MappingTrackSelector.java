// Stand-in for ExoPlayer 2.4's MappingTrackSelector (not served): maps the media's audio track to the renderers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Renderer;

public abstract class MappingTrackSelector extends TrackSelector {
    private volatile MappedTrackInfo currentMappedTrackInfo;

    /** Null until a source has been read. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * The media is taken to hold one audio track: playable when a renderer plays audio.
     */
    @Override
    public TrackSelectionArray selectTracks(Renderer[] renderers) {
        int audioSupport = MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                audioSupport = MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS;
            }
        }
        currentMappedTrackInfo = new MappedTrackInfo(audioSupport);
        return new TrackSelectionArray();
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int audioSupport;

        MappedTrackInfo(int audioSupport) {
            this.audioSupport = audioSupport;
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return trackType == C.TRACK_TYPE_AUDIO ? audioSupport : RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
