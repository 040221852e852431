// Stand-in for ExoPlayer 2.4's DefaultLoadControl (not served): buffering is not modelled, so the values are not used.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                              long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
    }
}
