// Stand-in for ExoPlayer 2.4's DefaultAllocator (not served): buffering is not modelled, so the values are not used.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
