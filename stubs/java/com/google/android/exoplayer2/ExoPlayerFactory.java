// Stand-in for ExoPlayer 2.4's ExoPlayerFactory (not served): a player that reads the media, then plays it on the renderers' clock.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * Buffering is not modelled, so loadControl is not used.
     */
    public static ExoPlayer newInstance(Renderer[] renderers, TrackSelector trackSelector,
                                        LoadControl loadControl) {
        return new Player(renderers, trackSelector);
    }

    /**
     * Its state lives on the Looper of the thread that created it: calls from other threads are
     * posted there. setPlayWhenReady() tells the listeners synchronously when the flag changes;
     * every other state change reaches them in a later message. prepare() reads the whole media on
     * a thread of its own, then the player is READY. While playing, the renderers are asked for
     * their position every TICK_MS; at the media's duration the player is ENDED.
     */
    private static final class Player implements ExoPlayer {
        /** Renderer time = media time + this offset. */
        private static final long RENDERER_TIME_OFFSET_US = 60000000L;
        private static final long TICK_MS = 10;

        private final Renderer[] renderers;
        private final TrackSelector trackSelector;
        private final Handler handler;
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Runnable ticker = this::tick;

        private volatile boolean released;
        private volatile boolean playWhenReady;
        private volatile int state = STATE_IDLE;
        private volatile long positionUs;
        private volatile MediaSource mediaSource;
        private long durationUs = -1;   // -1 until the media has been read

        Player(Renderer[] renderers, TrackSelector trackSelector) {
            this.renderers = renderers;
            this.trackSelector = trackSelector;
            Looper looper = Looper.myLooper();
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void addListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void prepare(final MediaSource source) {
            runOnLooper(() -> {
                if (mediaSource != null) {
                    mediaSource.release();
                }
                mediaSource = source;
                durationUs = -1;
                resetRenderers(0);
                changeState(STATE_BUFFERING);
                new Thread(() -> {
                    long loadedUs;
                    try {
                        loadedUs = source.load();
                    } catch (IOException e) {
                        loadedUs = -1;   // the source has reported it to its own listener
                    }
                    final long sourceDurationUs = loadedUs;
                    handler.post(() -> onLoaded(source, sourceDurationUs));
                }, "ExoPlayer stand-in loader").start();
            });
        }

        private void onLoaded(MediaSource source, long sourceDurationUs) {
            if (released || source != mediaSource) {
                return;
            }
            if (sourceDurationUs < 0) {
                changeState(STATE_IDLE);
                return;
            }
            durationUs = sourceDurationUs;
            TrackSelectionArray trackSelections = trackSelector.selectTracks(renderers);
            for (EventListener listener : listeners) {
                listener.onTracksChanged(new TrackGroupArray(), trackSelections);
            }
            changeState(STATE_READY);
        }

        @Override
        public void setPlayWhenReady(final boolean play) {
            runOnLooper(() -> {
                if (playWhenReady == play) {
                    return;
                }
                playWhenReady = play;
                updateClock();
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, state);
                }
            });
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        /**
         * Allowed before the media has been read; after ENDED the player is READY again.
         */
        @Override
        public void seekTo(final long positionMs) {
            runOnLooper(() -> {
                long us = Math.max(0, positionMs * 1000);
                resetRenderers(durationUs >= 0 ? Math.min(us, durationUs) : us);
                if (state == STATE_ENDED) {
                    changeState(STATE_READY);
                }
            });
        }

        @Override
        public long getCurrentPosition() {
            return positionUs / 1000;
        }

        /**
         * No callback, and no renderer call, after this.
         */
        @Override
        public void release() {
            released = true;
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
            if (mediaSource != null) {
                mediaSource.release();
            }
        }

        private void changeState(final int newState) {
            state = newState;
            updateClock();
            handler.post(() -> {
                if (!released) {
                    for (EventListener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, newState);
                    }
                }
            });
        }

        /**
         * The renderers' clocks and the ticker run only while READY with playWhenReady.
         */
        private void updateClock() {
            boolean playing = playWhenReady && state == STATE_READY;
            for (Renderer renderer : renderers) {
                if (playing) {
                    renderer.start();
                } else {
                    renderer.stop();
                }
            }
            handler.removeCallbacks(ticker);
            if (playing) {
                handler.postDelayed(ticker, TICK_MS);
            }
            updatePosition();
        }

        private void tick() {
            if (released) {
                return;
            }
            updatePosition();
            if (durationUs >= 0 && positionUs >= durationUs) {
                changeState(STATE_ENDED);
            } else {
                handler.postDelayed(ticker, TICK_MS);
            }
        }

        /** All renderers run on the same clock; the position is what they report. */
        private void updatePosition() {
            long us = positionUs;
            for (Renderer renderer : renderers) {
                us = renderer.getPositionUs() - RENDERER_TIME_OFFSET_US;
            }
            positionUs = durationUs >= 0 ? Math.min(us, durationUs) : us;
        }

        private void resetRenderers(long mediaPositionUs) {
            for (Renderer renderer : renderers) {
                renderer.resetPosition(mediaPositionUs + RENDERER_TIME_OFFSET_US);
            }
            positionUs = mediaPositionUs;
        }

        private void runOnLooper(final Runnable task) {
            if (Looper.myLooper() == handler.getLooper()) {
                if (!released) {
                    task.run();
                }
            } else {
                handler.post(() -> {
                    if (!released) {
                        task.run();
                    }
                });
            }
        }
    }
}
