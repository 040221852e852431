// Stand-in for ExoPlayer 2.4's OkHttp extension OkHttpDataSourceFactory (not served): reads a URL through the given OkHttp call factory.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    /**
     * Transfers are not reported to the listener.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
                                   TransferListener<? super DataSource> listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    /**
     * An HTTP status other than 2xx is a failed read.
     */
    @Override
    public DataSource createDataSource() {
        return uri -> {
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .header("User-Agent", userAgent)
                    .build();
            try (Response response = callFactory.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + uri);
                }
                return response.body().bytes();
            }
        };
    }
}
