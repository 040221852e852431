// Stand-in for ExoPlayer 2.4's LoadControl (not served): a parameter type only.
package com.google.android.exoplayer2;

public interface LoadControl {
}
