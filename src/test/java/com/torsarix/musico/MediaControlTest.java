/*
 * Checks that PlayerService reacts to controls that arrive from outside any screen: its
 * notification buttons, media-button broadcasts, headset and Bluetooth broadcasts, and audio-focus
 * callbacks. Each test starts from a bound service holding three tracks, with an Events observer
 * attached. Most steps go through playAndWait, which clears the recorded statuses, runs one
 * action, waits for PLAYING and then checks the expected track index. Notification buttons are
 * clicked by inflating the posted notification's RemoteViews into a throwaway FrameLayout, so a
 * click sends whatever PendingIntent the service attached to that button.
 */
package com.torsarix.musico;

import static com.torsarix.musico.PlayerServiceTest.net;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.torsarix.musico.PlayerServiceTest.Events;
import com.torsarix.musico.interfaces.player.IPlayerListener.TrackStatus;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.DetailPlayerActivity;
import com.torsarix.musico.ui.activity.SplashActivity;
import com.torsarix.musico.ui.activity.TaskClearActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The controls outside the screens: the notification, media keys, listening devices and audio
 * focus.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerService service;
    /**
     * Collects the TrackStatus values the service reports. playAndWait empties it before each
     * action, so a wait only sees statuses caused by that action.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        service = TestHost.bindPlayerService();
        service.addObserver(events);
        // Three tracks leave room to step from index 0 to 1 with next and back to 0 with previous.
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u"), net("t03", "c", "u")));
    }

    @Test
    public void theNotificationButtonsActThroughTheirBroadcasts() throws Exception {
        playAndWait(service::playOrPauseTrack, 0);
        clickInNotification(R.id.noti_player_play_pause_btn);
        // The pause travels through a broadcast, so the test waits on the observer instead of
        // reading isPlaying at once.
        TestHost.idleUntil(() -> events.last() == TrackStatus.PAUSE);
        assertFalse(service.isPlaying());
        playAndWait(() -> clickInNotification(R.id.noti_player_play_pause_btn), 0);
        playAndWait(() -> clickInNotification(R.id.noti_player_next_btn), 1);
        playAndWait(() -> clickInNotification(R.id.noti_player_pre_btn), 0);

        // the tap opens the player; with no main screen the app starts at the splash
        notification().contentIntent.send();
        TestHost.idleFor(10);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DetailPlayerActivity.class.getName(), started.getStringExtra("landingActivity"));

        // close with a screen attached: pause and hide only
        clickInNotification(R.id.noti_player_cancel_btn);
        TestHost.idleFor(200);
        assertFalse(service.isPlaying());
        assertNull(notification());
        // The Events observer added in setUp is still registered here. The next test removes it to
        // reach the branch that stops the service.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closingTheNotificationWithNoScreenAttachedStopsTheService() throws Exception {
        playAndWait(service::playOrPauseTrack, 0);
        // With the only observer removed, the cancel button takes the path that starts
        // TaskClearActivity and stops the service itself.
        service.removeObserver(events);
        clickInNotification(R.id.noti_player_cancel_btn);
        TestHost.idleFor(200);

        assertFalse(service.isPlaying());
        assertEquals(TaskClearActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mediaButtonsControlThePlayer() {
        playAndWait(() -> press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), 0);
        // The extra 600 ms shows that a single press does not go on to skip: the index is still 0
        // afterwards.
        TestHost.idleFor(600);
        assertEquals(0, service.getCurrentTrackIdx());
        playAndWait(() -> press(KeyEvent.KEYCODE_MEDIA_NEXT), 1);
        playAndWait(() -> press(KeyEvent.KEYCODE_MEDIA_PREVIOUS), 0);
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        TestHost.idleFor(10);
        assertFalse(service.isPlaying());

        // a double press of the headset button: play, pause, then next
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // Nothing is pressed inside this action. Idling 600 ms is what lets the two earlier
        // presses resolve, and the expected index 1 confirms they were read as a double press.
        playAndWait(() -> TestHost.idleFor(600), 1);
    }

    @Test
    public void aHeadsetUnpluggedOrABluetoothDeviceDisconnectedPauses() {
        playAndWait(service::playOrPauseTrack, 0);
        // A state of 1 reports a headset plugged in, and playback must keep running. Only the
        // state 0 broadcast below pauses it.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestHost.idleFor(10);
        assertTrue(service.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestHost.idleFor(10);
        assertFalse(service.isPlaying());

        // Playback is resumed first so the Bluetooth disconnect has something to pause.
        playAndWait(service::playOrPauseTrack, 0);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
        TestHost.idleFor(10);
        assertFalse(service.isPlaying());
    }

    @Test
    public void focusLostPausesAndRegainedResumesOnlyWhatItPaused() {
        playAndWait(service::playOrPauseTrack, 0);
        // The listener comes from the shadow AudioManager's last focus request, which the service
        // made when playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        // A transient loss pauses, and the following gain resumes the same track at index 0.
        playAndWait(() -> focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN), 0);

        // paused by the user: focus coming back leaves it paused
        service.playOrPauseTrack();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        TestHost.idleFor(100);
        // The loss arrived while already paused, so the gain has nothing to resume and playback is
        // still off after 100 ms.
        assertFalse(service.isPlaying());
    }

    /** A key pressed on a headset or remote, as the system hands it to the app. */
    private void press(int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        TestHost.idleFor(10);
    }

    private Notification notification() {
        // Looks up the notification posted under id 100001. The result is null once it has been
        // cancelled, which the cancel test checks.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100001);
    }

    /** Clicks a button of the notification as it is shown. */
    private void clickInNotification(int viewId) {
        Notification shown = notification();
        assertNotNull(shown);
        FrameLayout parent = new FrameLayout(app);
        // apply inflates the RemoteViews into real views along with their click handlers, so
        // performClick sends that button's PendingIntent.
        parent.addView(shown.contentView.apply(app, parent));
        parent.findViewById(viewId).performClick();
        TestHost.idleFor(10);
    }

    private void playAndWait(Runnable action, int index) {
        events.statuses.clear();
        action.run();
        // The wait is on the observer rather than on a fixed time, so slow track preparation does
        // not fail the test. The index and isPlaying are read only after PLAYING arrives.
        TestHost.idleUntil(() -> events.last() == TrackStatus.PLAYING);
        assertEquals(index, service.getCurrentTrackIdx());
        assertTrue(service.isPlaying());
    }
}
