// Stand-in for ExoPlayer 2.4's C (not served): the track type constant the app reads.
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
}
