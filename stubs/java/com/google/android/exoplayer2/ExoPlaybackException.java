// Stand-in for ExoPlayer 2.4's ExoPlaybackException (not served): a parameter type only.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
