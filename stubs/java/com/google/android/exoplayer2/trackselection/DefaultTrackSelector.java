// Stand-in for ExoPlayer 2.4's DefaultTrackSelector (not served): MappingTrackSelector does the work.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
}
