// Stand-in for ExoPlayer 2.4's MediaSource (not served): the members the stand-in player calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Reads the media (blocking) and returns its duration in microseconds. A failure is also
     * reported to the source's own listener.
     */
    long load() throws IOException;

    /** The source reports nothing after this. */
    void release();
}
