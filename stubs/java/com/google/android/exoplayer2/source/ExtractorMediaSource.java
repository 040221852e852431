// Stand-in for ExoPlayer 2.4's ExtractorMediaSource (not served): reads the media through its data source and takes the duration from a WAV header.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    /** Media other than WAV is not parsed: it is taken to last this long. */
    private static final long UNKNOWN_DURATION_US = 30000000L;

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private volatile boolean released;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * A failed read is posted to the listener on the event handler, then rethrown.
     */
    @Override
    public long load() throws IOException {
        try {
            return durationUs(dataSourceFactory.createDataSource().read(uri));
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> {
                    if (!released) {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }

    @Override
    public void release() {
        released = true;
    }

    /**
     * WAV: the data chunk's size divided by the fmt chunk's byte rate.
     */
    private static long durationUs(byte[] media) throws IOException {
        if (media.length == 0) {
            throw new IOException("Empty media");
        }
        if (media.length < 12 || !"RIFF".equals(chunkId(media, 0)) || !"WAVE".equals(chunkId(media, 8))) {
            return UNKNOWN_DURATION_US;
        }
        ByteBuffer buffer = ByteBuffer.wrap(media).order(ByteOrder.LITTLE_ENDIAN);
        long byteRate = 0;
        long pos = 12;
        while (pos + 8 <= media.length) {
            String id = chunkId(media, (int) pos);
            long size = buffer.getInt((int) pos + 4) & 0xffffffffL;
            if (id.equals("fmt ") && pos + 20 <= media.length) {
                byteRate = buffer.getInt((int) pos + 16) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                return Math.min(size, media.length - pos - 8) * 1000000L / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
        throw new IOException("WAV without fmt and data chunks");
    }

    private static String chunkId(byte[] media, int pos) {
        return new String(media, pos, 4, StandardCharsets.US_ASCII);
    }
}
