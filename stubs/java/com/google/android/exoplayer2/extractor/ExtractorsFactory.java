// Stand-in for ExoPlayer 2.4's ExtractorsFactory (not served): a parameter type only.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
