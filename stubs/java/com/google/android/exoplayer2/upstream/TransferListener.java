// Stand-in for ExoPlayer 2.4's TransferListener (not served): a parameter type only; transfers are not reported.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
