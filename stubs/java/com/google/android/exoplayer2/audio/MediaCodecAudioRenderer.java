// Stand-in for ExoPlayer 2.4's MediaCodecAudioRenderer (not served): no decoding, only the clock the player takes the position from.
package com.google.android.exoplayer2.audio;

import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer implements Renderer {
    private long positionUs;        // renderer time when last reset, started or stopped
    private long startedAtMs = -1;  // SystemClock.uptimeMillis() at that moment while started, else -1

    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector) {
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_AUDIO;
    }

    @Override
    public void resetPosition(long positionUs) {
        this.positionUs = positionUs;
        if (startedAtMs >= 0) {
            startedAtMs = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void start() {
        if (startedAtMs < 0) {
            startedAtMs = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void stop() {
        positionUs = clockUs();
        startedAtMs = -1;
    }

    /**
     * Renderer time: the media position plus the player's offset of 60,000,000 µs.
     */
    @Override
    public long getPositionUs() {
        return clockUs();
    }

    // Not getPositionUs(): subclasses override it.
    private long clockUs() {
        return startedAtMs < 0 ? positionUs : positionUs + (SystemClock.uptimeMillis() - startedAtMs) * 1000;
    }
}
