// Stand-in for ExoPlayer 2.4's MediaCodecSelector (not served): nothing is decoded, so it only has to exist.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
