// Stand-in for ExoPlayer 2.4's DefaultExtractorsFactory (not served): ExtractorMediaSource does the little parsing there is.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
