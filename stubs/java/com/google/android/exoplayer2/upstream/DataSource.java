// Stand-in for ExoPlayer 2.4's DataSource (not served): reads a whole media.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Returns all the bytes at uri. */
    byte[] read(Uri uri) throws IOException;
}
