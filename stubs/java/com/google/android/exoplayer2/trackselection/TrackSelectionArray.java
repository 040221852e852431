// Stand-in for ExoPlayer 2.4's TrackSelectionArray (not served): a parameter type only.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
