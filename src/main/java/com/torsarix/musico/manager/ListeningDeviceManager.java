/*
 * Listens for media button presses and for wired headset or Bluetooth disconnection, and forwards
 * them to one IEventResult. The constructor builds a MediaButtonHelper whose callbacks relay to
 * that listener, registers a broadcast receiver for three actions, and registers
 * MediaButtonReceiver with the AudioManager. Received key events go to the helper, while plug and
 * connection changes are reduced to a single disconnect callback. clear() undoes the registrations
 * and drops the listener and context, ending the manager's useful life.
 */
package com.torsarix.musico.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.torsarix.musico.broadcast.MediaButtonReceiver;
import com.torsarix.musico.helper.MediaButtonHelper;
import com.torsarix.musico.utils.MusicoLog;

// 기기와 연관된 (미디어 이벤트, 헤드셋 이벤트 등) 매니저
public class ListeningDeviceManager {

    private static final String TAG = "Musico - ListeningDeviceManager";
    /**
     * App-specific action whose intent carries the pressed KeyEvent under Intent.EXTRA_KEY_EVENT;
     * the receiver passes that event straight to the helper.
     */
    private static final String MUSICO_MEDIABUTTON = "com.torsarix.musico.playerservice.media_button";

    private Context context;
    private IEventResult eventListener; // control에 대한 결과를 받아서 처리하기 위한 이벤트리스너

    private BroadcastReceiver receiver;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private MediaButtonHelper mediaButtonHelper;

    public ListeningDeviceManager(@NonNull Context context, @NonNull IEventResult eventListener) {
        this.context = context;
        this.eventListener = eventListener;

        // AudioManager 초기화
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The helper must exist before the receiver is registered, since a media button broadcast
        // calls straight into it.
        initMediaButtonHelper();
        registerHeadsetReceiver();

        if (mediaButtonComponent == null) {
            mediaButtonComponent = new ComponentName(context, MediaButtonReceiver.class);
            audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        }
    }

    /**
     * Unregisters the media button component and the receiver, then clears the helper and nulls
     * the listener and context; with context gone, the object cannot be set up or used again.
     */
    public void clear() {
        if (mediaButtonComponent != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        }

        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        mediaButtonHelper.clear();
        eventListener = null;
        context = null;
    }

    private void initMediaButtonHelper() {
        // 미디어 버튼 이벤트를 처리할 helper 생성.
        mediaButtonHelper = new MediaButtonHelper(new Handler(), new MediaButtonHelper.IEventResult() {
            @Override
            public void onPlayOrPauseClicked() {
                if (eventListener != null) {
                    eventListener.onPlayOrPauseClicked();
                }
            }

            @Override
            public void onPauseClicked() {
                if (eventListener != null) {
                    eventListener.onPauseClicked();
                }
            }

            @Override
            public void onNextClicked() {
                if (eventListener != null) {
                    eventListener.onNextClicked();
                }
            }

            @Override
            public void onPrevClicked() {
                if (eventListener != null) {
                    eventListener.onPrevClicked();
                }
            }
        });
    }


    // 버튼에 대한 이벤트를 받기 위한 리시버
    private void registerHeadsetReceiver() {
        // 리시버 생성
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                MusicoLog.d(TAG, "onReceive(). action : " + action);

                if (action.equals(MUSICO_MEDIABUTTON)) {
                    KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    mediaButtonHelper.onMediaButtonClicked(keyEvent);

                } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    // ACTION_HEADSET_PLUG reports 0 in its state extra when a headset is
                    // unplugged; -1 is the default when the extra is absent and is never treated
                    // as a disconnect.
                    handleDeviceState(intent.getIntExtra("state", -1));

                } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                    // Bluetooth's disconnected connection state is also 0, so both sources can
                    // share handleDeviceState.
                    handleDeviceState(intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1));
                }
            }
        };

        // 리시버에 필터 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSICO_MEDIABUTTON);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);   //If device is pluged or unplug.
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED); // If device is connected or unconnected.

        // 리시버 등록
        context.registerReceiver(receiver, filter);
    }

    /**
     * Only the value 0 triggers a callback, so plugging a headset in or connecting a device
     * produces no event.
     */
    private void handleDeviceState(int state) {
        MusicoLog.d(TAG, "onDeviceDisconnected(). state : " + state);

        // state 0 을 연결 해제로 간주함.
        if (state == 0 && eventListener != null) {
            MusicoLog.d(TAG, "device is disconnected.");
            eventListener.onDeviceDisconnected();
        }
    }

    public interface IEventResult {
        // 연결 해제
        void onDeviceDisconnected();

        // 미디어 버튼
        void onPlayOrPauseClicked();
        void onPauseClicked();
        void onNextClicked();
        void onPrevClicked();

    }
}
