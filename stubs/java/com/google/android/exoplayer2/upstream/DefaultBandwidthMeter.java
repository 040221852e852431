// Stand-in for ExoPlayer 2.4's DefaultBandwidthMeter (not served): nothing reads its estimate, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener<Object> {
}
