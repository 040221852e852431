/*
 * Runs music playback as a bound Android service built around a PlayerManager, adding a foreground
 * notification, listening-device buttons, audio focus, call-state checks, a sleep timer, an alarm
 * and a bluetooth screen helper. Clients bind, get this instance through PlayerBinder and call its
 * public methods, most of which forward to one of the managers. Each play request first passes
 * prepareForPlayback, which refuses during a call and otherwise resets pausedByFocus and refreshes
 * audio focus. A PlayerManager observer drives the notification: a PLAYING status enters
 * foreground state and an emptied track list leaves it. onCreate builds the helpers in order and
 * onDestroy releases them, removing observers before clearing each manager.
 */
package com.torsarix.musico.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.torsarix.musico.R;
import com.torsarix.musico.helper.AudioFocusHelper;
import com.torsarix.musico.helper.BluetoothScreenHelper;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.manager.ListeningDeviceManager;
import com.torsarix.musico.manager.MusicoAlarmManager;
import com.torsarix.musico.manager.MusicoTimerManager;
import com.torsarix.musico.manager.PlayerManager;
import com.torsarix.musico.model.alarm.AlarmData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.activity.TaskClearActivity;
import com.torsarix.musico.ui.builder.NotiPlayerViewBuilder;
import com.torsarix.musico.utils.ActivityLandingUtils;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.List;

public class PlayerService extends Service {
    /**
     * One binder instance is returned from every onBind; clients reach the service by casting it
     * to PlayerBinder and calling getService.
     */
    private final IBinder binder = new PlayerBinder();

    private final static String TAG = "Musico - PlayerService";

    private IPlayerListener playerListener;
    private NotiPlayerViewBuilder notiPlayerView;
    private BroadcastReceiver notiReceiver;
    /**
     * Makes startForeground run once per foreground period; startForegroundNotification sets it
     * and stopForegroundNotification clears it.
     */
    private boolean isForeground;
    private TelephonyManager telephonyManager;
    private PlayerManager playerManager;
    private ListeningDeviceManager listeningDeviceManager;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Set only when a focus loss paused a track that was playing, so regaining focus resumes just
     * that case; a pause made while focus is held leaves it false and focus regain does not
     * restart playback.
     */
    private boolean pausedByFocus;
    private MusicoTimerManager timerManager;
    private MusicoTimerManager.ITimerResult timerListener;
    private MusicoAlarmManager alarmManager;
    private BluetoothScreenHelper bluetoothScreenHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        MusicoLog.d(TAG, "onCreate()");

        isForeground = false;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // playerManager must exist before registerPlayerObserver adds the listener to it; that
        // listener uses notiPlayerView and bluetoothScreenHelper, which are only assigned further
        // down.
        playerManager = new PlayerManager(this);
        registerPlayerObserver();

        notiPlayerView = new NotiPlayerViewBuilder(this);
        registerNotiReceiver();

        initListeningDevice();

        // Starts false so regaining focus does nothing until a focus loss has actually paused
        // playback.
        pausedByFocus = false;
        initAudioFocus();

        initTimer();
        initAlarm();
        initBluetoothScreen();
    }

    /**
     * Synchronized with stopForegroundNotification so the isForeground check and update are not
     * interleaved; repeated PLAYING events after the first do nothing until the notification is
     * stopped.
     */
    private synchronized void startForegroundNotification() {
        MusicoLog.d(TAG, "doStartForeground()");

        if(isForeground == false) {
            MusicoLog.d(TAG, "call startForeground()");
            startForeground(Constants.NotificationId.PLAYER_CONTROLLER_NOTI,
                    notiPlayerView.getNotification());

            isForeground = true;
        }
    }

    private synchronized void stopForegroundNotification() {
        MusicoLog.d(TAG, "doStopForeground()");

        // Runs even when not in foreground; passing true removes the foreground notification, then
        // the custom player view is hidden as well.
        stopForeground(true);
        notiPlayerView.hidePlayerView();

        isForeground = false;
    }

    @Override
    public void onDestroy() {
        MusicoLog.d(TAG, "onDestroy()");

        // Teardown runs roughly in reverse of onCreate, and each observer is removed before its
        // manager is cleared.
        alarmManager.clear();

        timerManager.removeObserver(timerListener);
        timerManager.clear();

        audioFocusHelper.clear();
        listeningDeviceManager.clear();

        notiPlayerView.hidePlayerView();
        unregisterNotiReceiver();

        bluetoothScreenHelper.clear();

        // playerManager is released last, after the helpers that call into the service have been
        // cleared.
        playerManager.removeObserver(playerListener);
        playerManager.clear();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MusicoLog.d(TAG, "onBind()");

        return binder;
    }

    private void registerPlayerObserver() {
        playerListener = new IPlayerListener() {
            @Override
            public void onTrackCountsChanged() {
            }

            @Override
            public void onTrackChanged(int position, TrackData newTrack) {
                notiPlayerView.updateTrack(newTrack);

                bluetoothScreenHelper.updateTrack(newTrack);
            }

            @Override
            public void onTrackStatusChanged(TrackStatus status) {
                // Any status other than PLAYING shows the paused state but does not leave
                // foreground, so the notification stays while paused.
                notiPlayerView.updateTrackStatus((status == TrackStatus.PLAYING));

                if(status == TrackStatus.PLAYING) {
                    startForegroundNotification();
                }
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onTrackMoved(int oldPos, int newPos, int totalCounts) {

            }

            // Emptying the track list is the only player event that takes the service out of
            // foreground.
            @Override
            public void onTracklistEmptied() {
                stopForegroundNotification();
            }
        };

        playerManager.addObserver(playerListener);
    }

    private void initListeningDevice() {
        // Device buttons go through the same service methods as the notification, so play actions
        // also get the call check and focus refresh; a disconnect pauses.
        listeningDeviceManager = new ListeningDeviceManager(this,
                new ListeningDeviceManager.IEventResult() {
                    @Override
                    public void onPlayOrPauseClicked() {
                        playOrPauseTrack();
                    }

                    @Override
                    public void onPauseClicked() {
                        pauseTrack();
                    }

                    @Override
                    public void onNextClicked() {
                        playNextTrack();
                    }

                    @Override
                    public void onPrevClicked() {
                        playPreTrack();
                    }

                    @Override
                    public void onDeviceDisconnected() {
                        pauseTrack();
                    }
                });
    }

    private void registerNotiReceiver() {
        // The null check stops a second registration; unregisterNotiReceiver resets the field so
        // the receiver can be registered again.
        if(notiReceiver == null) {
            notiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    MusicoLog.d(TAG, "onReceive(). action : " + action);

                    if (playerManager == null) {
                        MusicoLog.e(TAG, "player manager is null");
                        return;
                    }

                    // Action strings must match the ones added to the filter below exactly, or the
                    // broadcast is received but ignored.
                    if (action.equals("com.torsarix.musico.notiplayer.prev_track")) {
                        playPreTrack();
                    } else if (action.equals("com.torsarix.musico.notiplayer.next_track")) {
                        playNextTrack();
                    } else if (action.equals("com.torsarix.musico.notiplayer.play_or_pause_track")) {
                        playOrPauseTrack();
                    } else if (action.equals("com.torsarix.musico.notiplayer.hide_noti")) {
                        // Pauses, leaves foreground and may stop the whole service, see
                        // hideNotiAndStop.
                        hideNotiAndStop();
                    } else if(action.equals("com.torsarix.musico.notiplayer.laning_track")) {
                        ActivityLandingUtils.landingDetailPlayerActivity(PlayerService.this);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.torsarix.musico.notiplayer.prev_track");
            intentFilter.addAction("com.torsarix.musico.notiplayer.next_track");
            intentFilter.addAction("com.torsarix.musico.notiplayer.play_or_pause_track");
            intentFilter.addAction("com.torsarix.musico.notiplayer.hide_noti");
            intentFilter.addAction("com.torsarix.musico.notiplayer.laning_track");

            registerReceiver(notiReceiver, intentFilter);
        }
    }

    private void initAudioFocus() {
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(),
                new AudioFocusHelper.IAudioFocusResult() {
                    @Override
                    public void onFocus(boolean isFocus) {
                        MusicoLog.d(TAG, "onFocus(). " + isFocus);

                        // Gaining focus resumes only if a focus loss had paused playback; losing
                        // it pauses only if a track is playing.
                        if (isFocus) {
                            resumePlaybackOnFocus();
                        } else {
                            pausePlaybackOnFocusLoss();
                        }
                    }
                });
    }

    private void initTimer() {
        timerManager = new MusicoTimerManager();

        // Only onFinish acts: when the sleep timer ends playback is paused, while ticks and
        // cancellation are just logged.
        timerListener = new MusicoTimerManager.ITimerResult() {
            @Override
            public void onTick(long remainTimeMs) {
                MusicoLog.d(TAG, "onTick(). " + remainTimeMs);
            }

            @Override
            public void onCancel() {
                MusicoLog.d(TAG, "onCancel()");
            }

            @Override
            public void onFinish() {
                MusicoLog.d(TAG, "onFinish()");

                pauseTrack();
            }
        };

        timerManager.addObserver(timerListener);
    }

    private void initAlarm() {
        alarmManager = new MusicoAlarmManager(this);
    }

    private void initBluetoothScreen() {
        bluetoothScreenHelper = new BluetoothScreenHelper(getApplicationContext());
    }

    private void resumePlaybackOnFocus() {
        MusicoLog.d(TAG, "onAudioFocusEnabled()");

        // The flag is cleared before playCurrentTrack, which clears it again in
        // prepareForPlayback; if a call is active the resume is refused and the flag stays false.
        if (pausedByFocus) {
            MusicoLog.d(TAG, "resume the track");

            pausedByFocus = false;
            playCurrentTrack();
        }
    }

    private void pausePlaybackOnFocusLoss() {
        MusicoLog.d(TAG, "onAudioFocusDisabled()");

        // Nothing is recorded when already paused, so focus regain will not start a track the user
        // had stopped.
        if(isPlaying()) {
            MusicoLog.d(TAG, "puase the track");

            pausedByFocus = true;
            pauseTrack();
        }
    }

    private boolean isInCall() {
        // Ringing and off-hook both count as in a call, since only idle passes.
        return ((telephonyManager.getCallState() !=
                TelephonyManager.CALL_STATE_IDLE));
    }

    private void unregisterNotiReceiver() {
        if(notiReceiver != null) {
            unregisterReceiver(notiReceiver);
            notiReceiver = null;
        }
    }

    /**
     * Observers added here go straight to playerManager, and hideNotiAndStop counts them to decide
     * whether to stop.
     */
    public boolean addObserver(IPlayerListener listener) {
        return playerManager.addObserver(listener);
    }

    public boolean removeObserver(IPlayerListener listener) {
        return playerManager.removeObserver(listener);
    }

    private void hideNotiAndStop() {
        // Calls the manager directly; pausing needs no call check.
        playerManager.pauseTrack();
        stopForegroundNotification();

        // The service's own playerListener is one observer, so a count of 1 means no other client
        // is listening. With one extra observer added through addObserver the count is 2, and the
        // service keeps running with the notification hidden.
        if (playerManager.getObserverCounts() <= 1) {
            MusicoLog.d(TAG, "stop service");

            //close activity
            TaskClearActivity.clear(this);

            stopSelf();
        }
    }

    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    /**
     * List edits are synchronized on the service so edits from different threads run one at a
     * time; the playback methods are not synchronized.
     */
    public synchronized boolean addTrack(int position, TrackData trackData) {
        return playerManager.addTrack(position, trackData);
    }

    public synchronized boolean addTracks(List<TrackData> trackListData) {
        return playerManager.addTracks(trackListData);
    }

    public synchronized boolean deleteTrack(int position) {
        return playerManager.deleteTrack(position);
    }

    public synchronized boolean deleteTracks(List<Integer> trackPosList) {
        return playerManager.deleteTracks(trackPosList);
    }

    public synchronized boolean moveTrack(int fromIndex, int toIndex) {
        return playerManager.moveTrack(fromIndex, toIndex);
    }

    /**
     * Returns false and shows a toast while a call is active; otherwise clears pausedByFocus, so
     * an explicit play cancels a pending focus resume, and refreshes audio focus before the caller
     * starts playback.
     */
    private boolean prepareForPlayback() {
        boolean ret = false;

        MusicoLog.d(TAG, "checkPlayState()");

        if(isInCall()) {
            MusicoLog.d(TAG, "Can't any action when calling");

            ToastUtils.showToast(this, R.string.error_msg_cant_any_action_when_calling, TAG);
        } else {
            MusicoLog.d(TAG, "Refresh audioFocusListener.");

            pausedByFocus = false;

            audioFocusHelper.refreshAudioFocus();

            ret = true;
        }

        return ret;
    }

    public void playTrack(int index) {
        // Each play method in this class is gated the same way, so none of them starts playback
        // during a call.
        if(prepareForPlayback()) {
            playerManager.playTrack(index);
        }
    }

    public void playCurrentTrack() {
        if(prepareForPlayback()) {
            playerManager.playCurrentTrack();
        }
    }

    public void playPreTrack() {
        if(prepareForPlayback()) {
            playerManager.playPreTrack();
        }
    }

    public void playNextTrack() {
        if(prepareForPlayback()) {
            playerManager.playNextTrack();
        }
    }

    /**
     * Allowed at any time, including during a call, and leaves pausedByFocus unchanged.
     */
    public void pauseTrack() {
        playerManager.pauseTrack();
    }

    public void playOrPauseTrack() {
        // A pause, like pauseTrack, skips the call check.
        if(isPlaying() || prepareForPlayback()) {
            playerManager.playOrPauseTrack();
        }
    }

    public long getSeekTime() {
        return playerManager.getSeekTime();
    }

    public void setSeekTime(long seekMs) {
        playerManager.setSeekTime(seekMs);
    }

    public TrackData getCurrentTrack() {
        return playerManager.getCurrentTrack();
    }

    public int getCurrentTrackIdx() {
        return playerManager.getCurrentTrackIdx();
    }

    public List<TrackData> getTracks() {
        return playerManager.getTracks();
    }

    public int getTrackCount() {
        return playerManager.getTrackCount();
    }

    public int getRepeatMode() {
        return playerManager.getRepeatMode();
    }

    public int switchRepeatMode() {
        return playerManager.switchRepeatMode();
    }

    public int getShuffleMode() {
        return playerManager.getShuffleMode();
    }

    public int switchShuffleMode() {
        return playerManager.switchShuffleMode();
    }

    public long getTimerRemainTime() {
        return timerManager.getRemainTime();
    }

    public boolean addTimerObserver(MusicoTimerManager.ITimerResult listener) {
        return timerManager.addObserver(listener);
    }

    public boolean removeTimerObserver(MusicoTimerManager.ITimerResult listener) {
        return timerManager.removeObserver(listener);
    }

    /**
     * Observers added with addTimerObserver receive onFinish alongside timerListener, which pauses
     * playback.
     */
    public void startTimer(long timerValueMs) {
        timerManager.startTimer(timerValueMs);
    }

    public void cancelTimer() {
        timerManager.cancelTimer();
    }

    public AlarmData getAlarm() {
        return alarmManager.getAlarm();
    }

    public boolean registerAlarm(@NonNull AlarmData data) {
        return alarmManager.registerAlarm(data);
    }

    public void wakeUp() {
        MusicoLog.d(TAG, "wakeUp()");

        // Continues only when alarmManager.wakeUp reports true; otherwise it only logs an error.
        if(alarmManager.wakeUp() == false) {
            MusicoLog.e(TAG, "mAlarmManager.wakeUp() is false.");
        } else {
            // Starts the current track only if nothing is playing, through the same call check as
            // other play requests.
            if(isPlaying() == false) {
                playCurrentTrack();
            }

            MusicoLog.d(TAG, "volume : " + audioFocusHelper.getAudioVolume());

            // A volume of 0 or below is raised to 1 so the wake-up playback can be heard; a higher
            // level is kept.
            if (audioFocusHelper.getAudioVolume() <= 0) {
                audioFocusHelper.setAudioVolume(1);
            }
        }
    }

    public boolean addAlarmObserver(MusicoAlarmManager.IAlarmListener listener) {
        return alarmManager.addObserver(listener);
    }

    public boolean removeAlarmObserver(MusicoAlarmManager.IAlarmListener listener) {
        return alarmManager.removeObserver(listener);
    }

    /**
     * Local binder whose only job is to hand bound clients this service instance.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
