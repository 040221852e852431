/*
 * Plays one audio track at a time through an ExoPlayer built with a single audio renderer.
 * playTrack starts a PlayerThread that turns TrackData into an ExtractorMediaSource, from a
 * streaming location fetched over the network or from a local file path, then calls prepareTrack,
 * which starts playback and applies any seek requested before the first load. Player events and
 * renderer positions go to the OnPlayerStateListener, while load failures go to the
 * OnPlayResultListener, posted through UIUtils.postOnMainHandler. loadingComplete and
 * seekTimeBeforeLoading are shared by seeking, preparation and error handling; clear releases the
 * player and drops the references the renderer and thread hold.
 */
package com.torsarix.musico.trackplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.torsarix.musico.MusicoThread;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.model.network.StreamingData;
import com.torsarix.musico.trackplayer.constants.TrackPlayerConstants;
import com.torsarix.musico.trackplayer.interfaces.OnPlayResultListener;
import com.torsarix.musico.trackplayer.interfaces.OnPlayerStateListener;
import com.torsarix.musico.trackplayer.model.TrackData;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

public class TrackPlayer {
    public static final String TAG = "Musico - TrackPlayer";

    private Context context;
    private ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * The thread loading the current track; on each playTrack the old one is cleared and replaced.
     */
    private PlayerThread playerThread;

    private OnPlayerStateListener stateListener;
    private ExoPlayer.EventListener eventListener;
    /**
     * False until the first prepareTrack, and set back to false by handleError; while false, seeks
     * are stored instead of being sent to the player.
     */
    private boolean loadingComplete;
    /**
     * A seek in milliseconds requested while loading was not complete; prepareTrack applies it
     * once and resets it to 0.
     */
    private long seekTimeBeforeLoading;
    /**
     * new Handler() takes the looper of the thread running the constructor, so that thread must
     * have one; media source events are delivered through it.
     */
    private Handler handler;
    private TrackRenderer renderer;

    public TrackPlayer(@NonNull Context context, @NonNull OnPlayerStateListener listener) {
        MusicoLog.d(TAG, "TrackPlayer()");

        this.context = context;
        this.stateListener = listener;
        loadingComplete = false;
        seekTimeBeforeLoading = 0;
        handler = new Handler();

        // Passing this TrackPlayer lets the renderer check isPlaying before it reports a position.
        renderer = new TrackRenderer(MediaCodecSelector.DEFAULT, new PositionListener() {
            @Override
            public void onPositionChanged(long timeUs) {
                if(stateListener != null) {
                    // report the position shifted back by one minute
                    stateListener.onMovedSeekTime(timeUs - 60000000L);
                }
            }
        }, this);

        // Only an audio renderer is given, so only audio tracks can be rendered; onTracksChanged
        // below checks for exactly that.
        Renderer[] renderers = new Renderer[1];
        renderers[0] = renderer;

        trackSelector=new DefaultTrackSelector();
        // 16 * 1024 * 1024 = 16,777,216 bytes per allocation, and true trims the allocator on
        // reset; the fifth argument, 50000, is the buffer in milliseconds needed to resume after a
        // rebuffer.
        player = ExoPlayerFactory.newInstance(renderers, trackSelector, new DefaultLoadControl(
                new DefaultAllocator(true, 16 * 1024 * 1024),
                150000,   // loading control min buffer
                300000,    // loading control max buffer
                25000L,    // loading control bufferForPlayback buffer
                50000L));

        // Runs last, after player and trackSelector exist, because the callbacks use both.
        initEventListener();
    }

    private void initEventListener() {
        eventListener = new ExoPlayer.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                MusicoLog.d(TAG, "onLoadingChanged(). isLoading : " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                MusicoLog.d(TAG, "onPlayerStateChanged(). playWhenReady : " + playWhenReady
                        + ", playbackState : " + playbackState);

                // Only READY reports play or pause; other states are ignored except ENDED, which
                // is reported only while playWhenReady is still true, so a track that ends while
                // paused raises no onEndedTrack.
                if(playbackState == ExoPlayer.STATE_READY) {
                    stateListener.onChangePlayState(playWhenReady);
                } else if (playbackState == ExoPlayer.STATE_ENDED && isPlaying()) {
                    stateListener.onEndedTrack();
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                MusicoLog.d(TAG, "onTimelineChanged(). timeline : " + timeline
                        + ", manifest : " + manifest);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {
                MusicoLog.d(TAG, "onTracksChanged(). " + trackSelections);

                if (trackSelections != null) {
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    // Raises an error when the audio renderer sees audio tracks but can play none
                    // of them; a source with no audio tracks at all does not reach this branch.
                    if (mappedTrackInfo != null && mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {

                        stateListener.onError(new Exception("onTracksChanged(). hasOnlyUnplayableTracks"));
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                MusicoLog.e(TAG, "onPlayerError(). " + error.toString());
                // Player errors go to stateListener, not to the OnPlayResultListener used for load
                // failures.
                stateListener.onError(error);
            }

            @Override
            public void onPositionDiscontinuity() {
                MusicoLog.d(TAG, "onPositionDiscontinuity()");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                MusicoLog.d(TAG, "onPlaybackParametersChanged()");
            }
        };

        player.addListener(eventListener);
    }

    public void clear() {
        MusicoLog.d(TAG, "clear()");

        // The listener is removed before release, so state changes caused by release are not
        // forwarded to stateListener.
        player.removeListener(eventListener);
        player.release();
        // Drops the renderer's back references, so it stops reporting positions even if it is
        // polled again.
        renderer.clearReferences();
        context = null;

        if (playerThread != null) {
            // Clearing the thread nulls its listener and player references, so a network response
            // that arrives later is dropped.
            playerThread.clear();
            playerThread = null;
        }
    }

    /**
     * Returns the intent to play, not actual audio output: it stays true while buffering after
     * resumeTrack.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Returns true on every call; in this class failures reach playResultListener only later,
     * through onFailure on the main handler.
     */
    public boolean playTrack(TrackData data, OnPlayResultListener playResultListener) {
        MusicoLog.d(TAG, "[+] playTrack(). data : " + data.key);

        // An older thread still waiting on the network is cleared, so its result cannot prepare a
        // stale track over the new one.
        if (playerThread != null) {
            // cancel current player thread
            playerThread.clear();
        }

        playerThread = new PlayerThread(data, playResultListener, this);
        playerThread.start();

        MusicoLog.d(TAG, "[-] playTrack(). data : " + data);
        return true;
    }

    public void pauseTrack() {
        player.setPlayWhenReady(false);
    }

    public void resumeTrack() {
        player.setPlayWhenReady(true);
    }

    /**
     * Before loading completes, returns the pending seek instead of the player position, so a
     * caller reads back the value it set.
     */
    public long getSeekTime() {
        return loadingComplete ? player.getCurrentPosition() : seekTimeBeforeLoading;
    }

    /**
     * Example: setSeekTime(30000) before loading stores 30000, and the next prepareTrack seeks
     * there and resets it to 0; after loading it seeks at once.
     */
    public void setSeekTime(long timeMs) {
        MusicoLog.d(TAG, "setSeekTime(). time : " + timeMs);
        if(loadingComplete) {
            player.seekTo(timeMs);
            seekTimeBeforeLoading = 0;
        } else {
            seekTimeBeforeLoading = timeMs;
        }
    }

    /**
     * Called by PlayerThread once a media source is built; autoplay is set before the seek.
     */
    private void prepareTrack(MediaSource mediaSource) {
        MusicoLog.d(TAG, "prepareTrack()");

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);  // set autoplay

        // Once loadingComplete is true, each later track starts at 0; a stored seek is used only
        // on the first load or after handleError has reset the flag.
        if(loadingComplete) {
            player.seekTo(0);   // start from beginning.
        } else {
            loadingComplete = true;
            MusicoLog.d(TAG, "mSeekTimeBeforeLoading : " + seekTimeBeforeLoading);
            player.seekTo(seekTimeBeforeLoading);
        }
        // Reset in both branches, so a stored seek is applied at most once.
        seekTimeBeforeLoading = 0;
    }

    public boolean isLoadingComplete() {
        return loadingComplete;
    }


    /**
     * Builds the media source for a track and hands it to the player.
     */
    private static class PlayerThread extends MusicoThread {
        /**
         * data, resultListener and trackPlayer are set once; onClear nulls the last two, so
         * callbacks arriving after the thread is cleared have nothing to act on.
         */
        private TrackData data;
        private OnPlayResultListener resultListener;
        private TrackPlayer trackPlayer;

        public PlayerThread(TrackData data, OnPlayResultListener resultListener,
                            TrackPlayer trackPlayer) {
            this.data = data;
            this.resultListener = resultListener;
            this.trackPlayer = trackPlayer;
        }

        @Override
        protected void onClear() {
            MusicoLog.d("Musico - PlayerThread", "onClear()");
            resultListener = null;
            trackPlayer = null;
        }

        /**
         * The Runnable runs through postOnMainHandler, so the loadingComplete reset and the
         * failure callback happen on the main handler, not on this thread.
         */
        private void handleError(final TrackPlayerConstants.PlayerErrors error, final TrackData data) {
            // using UI thread handler here
            UIUtils.postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    MusicoLog.e("Musico - PlayerThread", "handleError(). error : "
                            + error + ", data : " + data);

                    if (isStop()) {
                        // caution - when this thread was stopped,
                        // main ui handler can't be stopped as same time.
                        MusicoLog.e("Musico - PlayerThread", "Current PlayerThread was already stoped. skip this error routine.");
                    } else {
                        if (trackPlayer != null) {
                            // With the flag reset, the next setSeekTime is stored for the next
                            // prepareTrack instead of moving the current player.
                            trackPlayer.loadingComplete = false;
                        }

                        if (resultListener != null) {
                            // Exceptions thrown by the listener are logged and swallowed, so they
                            // do not escape the posted Runnable.
                            try {
                                resultListener.onFailure(error, data);
                            } catch (Exception e) {
                                MusicoLog.e("Musico - PlayerThread", "Exception : " + e.toString());
                            }
                        }
                    }
                }
            });
        }

        private void playNetworkTrack(final TrackData data) {
            MusicoLog.d("Musico - PlayerThread", "onPlayNetworkTrack(). data : " + data);

            // A new network manager per track; its callback touches this thread's state only after
            // the isStop and null checks below.
            SoundCloudNetworkManager networkManager = new SoundCloudNetworkManager();
            networkManager.getStreamingUrl(data.key, new NetworkManager.IResponse() {
                @Override
                public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                    MusicoLog.d("Musico - PlayerThread", "onResponse(). statusCode : "
                            + statusCode + ", response : " + response);

                    if (isStop()) {
                        MusicoLog.e("Musico - PlayerThread", "isStop() == true. stop this thread");
                        return;
                    }

                    if (resultListener == null || trackPlayer == null) {
                        MusicoLog.e("Musico - PlayerThread", "mPlayResultListener or mTrackPlayer is null");
                        return;
                    }

                    // NO_NETWORK maps to NO_NETWORK_CONNECTION_ERROR; every other non-success
                    // status maps to NETWORK_ERROR.
                    if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                        MusicoLog.e("Musico - PlayerThread", "statusCode is not success. " + statusCode);
                        if(statusCode == NetworkManager.ResponseStatus.NO_NETWORK) {
                            handleError(TrackPlayerConstants.PlayerErrors.NO_NETWORK_CONNECTION_ERROR, data);
                        } else {
                            handleError(TrackPlayerConstants.PlayerErrors.NETWORK_ERROR, data);
                        }
                        return;
                    }

                    try {
                        // A response of another type throws ClassCastException and is reported as
                        // PARSING_ERROR; any other exception in this block becomes UNKNOWN_ERROR.
                        StreamingData streamingData = (StreamingData) response;
                        MusicoLog.d("Musico - PlayerThread", "streamingData.location : " + streamingData.getLocation());

                        Uri uri = Uri.parse(streamingData.getLocation());

                        OkHttpClient client = new OkHttpClient.Builder().build();
                        OkHttpDataSourceFactory okHttpDataSourceFactory =
                                new OkHttpDataSourceFactory(
                                        client,
                                        Util.getUserAgent(trackPlayer.context, "Musico"),
                                        new DefaultBandwidthMeter()
                                );
                        // Load events come through trackPlayer.handler; a load failure becomes
                        // IO_ERROR via handleError.
                        ExtractorMediaSource mediaSource = new ExtractorMediaSource(
                                uri,
                                okHttpDataSourceFactory,
                                new DefaultExtractorsFactory(),
                                trackPlayer.handler,
                                new ExtractorMediaSource.EventListener() {
                                    @Override
                                    public void onLoadError(IOException error) {
                                        MusicoLog.e("Musico - PlayerThread", "onLoadError(). error : " + error);
                                        handleError(TrackPlayerConstants.PlayerErrors.IO_ERROR, data);
                                    }
                                });

                        trackPlayer.prepareTrack(mediaSource);
                    } catch (ClassCastException e) {
                        MusicoLog.e("Musico - PlayerThread", "ClassCastException : " + e.toString());
                        handleError(TrackPlayerConstants.PlayerErrors.PARSING_ERROR, data);
                    } catch (Exception e) {
                        MusicoLog.e("Musico - PlayerThread", "Exception : " + e.toString());
                        handleError(TrackPlayerConstants.PlayerErrors.UNKNOWN_ERROR, data);
                    }
                }
            });
        }

        /**
         * Here data.key is used as a file path; exceptions in this method are only logged, so only
         * a missing file or a load error reaches resultListener.
         */
        private void playFileTrack(final TrackData data) {
            MusicoLog.d("Musico - PlayerThread", "onPlayFileTrack(). data : " + data);

            if (resultListener == null || trackPlayer == null) {
                MusicoLog.e("Musico - PlayerThread", "mPlayResultListener or mTrackPlayer is null");
                return;
            }

            // file path check
            try {
                File targetFile = new File(data.key);
                // A missing file is reported as FILE_NOT_FOUND_ERROR before any media source is
                // built.
                if (!targetFile.exists()) {
                    handleError(TrackPlayerConstants.PlayerErrors.FILE_NOT_FOUND_ERROR, data);
                    return;
                }

                // DefaultDataSourceFactory can read the file URI built from the same path below.
                DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(
                        trackPlayer.context, Util.getUserAgent(trackPlayer.context, "Musico"));
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(
                        Uri.fromFile(new File(data.key)),
                        defaultDataSourceFactory,
                        new DefaultExtractorsFactory(),
                        trackPlayer.handler,
                        new ExtractorMediaSource.EventListener() {
                            @Override
                            public void onLoadError(IOException error) {
                                MusicoLog.e("Musico - PlayerThread", "onLoadError(). error : " + error);
                                handleError(TrackPlayerConstants.PlayerErrors.IO_ERROR, data);
                            }
                        });
                trackPlayer.prepareTrack(mediaSource);
            } catch (NullPointerException e) {
                MusicoLog.e("Musico - PlayerThread", "NullPointerException : " + e.toString());
            } catch (Exception e) {
                MusicoLog.e("Musico - PlayerThread", "Exception : " + e.toString());
            }
        }

        /**
         * Synchronized on this thread object; it dispatches on data.type, and a type other than
         * NETWORK_TRACK or FILE_TRACK does nothing and reports nothing.
         */
        @Override
        protected synchronized void onRun() {
            MusicoLog.d("Musico - PlayerThread", "onRun(). type : " + data.type);

            if (data == null) {
                // this can't be null.
                MusicoLog.e("Musico - PlayerThread", "mData is null");
                return;
            }

            try {
                if (data.type == TrackPlayerConstants.PlayerTypes.NETWORK_TRACK) {
                    // play network track
                    playNetworkTrack(data);
                } else if (data.type == TrackPlayerConstants.PlayerTypes.FILE_TRACK) {
                    // play file track
                    playFileTrack(data);
                }
            } catch (Exception e) {
                MusicoLog.e("Musico - PlayerThread", "Exception : " + e.toString());
            }
        }
    }



    /**
     * Receives the renderer position in microseconds.
     */
    private interface PositionListener {
        void onPositionChanged(long timeUs);
    }

    /**
     * Audio renderer that passes its position to the listener each time the player asks for it
     * while the track is playing.
     */
    public static class TrackRenderer extends MediaCodecAudioRenderer {
        private PositionListener positionListener;
        private TrackPlayer trackPlayer;

        public TrackRenderer(MediaCodecSelector mediaCodecSelector,
                             PositionListener listener, TrackPlayer trackPlayer) {
            super(mediaCodecSelector);

            this.positionListener = listener;
            this.trackPlayer = trackPlayer;
        }

        private void clearReferences() {
            positionListener = null;
            trackPlayer = null;
        }

        /**
         * The player polls this as its media clock, so the listener runs on every poll; every
         * Throwable is caught so a listener failure never breaks the position query.
         */
        @Override
        public long getPositionUs() {
            try {
                if(positionListener != null && trackPlayer != null && trackPlayer.isPlaying()) {
                    positionListener.onPositionChanged(super.getPositionUs());
                }
            } catch (VerifyError e) {
                MusicoLog.e(TAG, "VerifyError : " + e.toString());
            } catch (Exception e) {
                MusicoLog.e(TAG, "Exception : " + e.toString());
            } catch (Throwable e) {
                MusicoLog.e(TAG, "Throwable : " + e.toString());
            }

            // Calls super again instead of reusing the reported value, so the renderer's current
            // position is returned even when nothing was reported.
            return super.getPositionUs();
        }
    }
}
