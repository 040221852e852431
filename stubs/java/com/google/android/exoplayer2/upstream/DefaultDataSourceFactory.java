// Stand-in for ExoPlayer 2.4's DefaultDataSourceFactory (not served): reads a local file (a path or a file:// Uri).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    @Override
    public DataSource createDataSource() {
        return uri -> {
            String scheme = uri.getScheme();
            if (scheme != null && !scheme.equals("file")) {
                throw new IOException("Not a file: " + uri);
            }
            return Files.readAllBytes(new File(scheme == null ? uri.toString() : uri.getPath()).toPath());
        };
    }
}
