// Stand-in for ExoPlayer 2.4's PlaybackParameters (not served): a parameter type only.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
