// Stand-in for ExoPlayer 2.4's TrackGroupArray (not served): a parameter type only.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
