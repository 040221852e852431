/*
 * Robolectric tests of the sleep timer screen, which is reached from the settings screen of
 * MainActivity. setUp starts TestHost, binds PlayerService and opens TimerActivity through the
 * settings timer row. Each test then sets the minute and second pickers, clicks the start/cancel
 * button and lets time pass with TestHost.idleFor. It then checks the button text, whether the
 * picker is enabled, the service's remaining time, playback and the settings status label.
 */
package com.torsarix.musico;

import static com.torsarix.musico.SettingsTest.picker;
import static com.torsarix.musico.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsarix.musico.databinding.FragmentSettingsBinding;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.activity.TimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private PlayerService service;
    private ActivityController<MainActivity> main;
    private TimerActivity timer;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        service = TestHost.bindPlayerService();
        // The timer screen is opened from this settings binding, so MainActivity must already show
        // its settings screen.
        main = SettingsTest.openSettings();
        timer = SettingsTest.open(main, SettingsTest.settings(main).settingsTimerWrapper, TimerActivity.class);
    }

    @Test
    public void startedTimerCountsDownLocksThePickerAndCancelStopsIt() {
        // This sets 1 min 5 s, or 65 seconds, so one second after the start the pickers should
        // read 1 and 4.
        picker(timer, R.id.timer_picker_minutes).setValue(1);
        picker(timer, R.id.timer_picker_seconds).setValue(5);

        timer.findViewById(R.id.timer_start_cancel_button).performClick();
        TestHost.idleFor(10);
        assertEquals("Cancel", text(timer, R.id.timer_start_cancel_button));
        assertFalse(timer.findViewById(R.id.timer_picker_view).isEnabled());
        TestHost.idleFor(1000);
        assertEquals(1, picker(timer, R.id.timer_picker_minutes).getValue());
        assertEquals(4, picker(timer, R.id.timer_picker_seconds).getValue());

        timer.findViewById(R.id.timer_start_cancel_button).performClick();
        // Had the countdown gone on, two more seconds would leave 1:02. The seconds picker staying
        // at 4 and a remaining time of 0 show that it stopped.
        TestHost.idleFor(2000);
        assertEquals(0, service.getTimerRemainTime());
        assertEquals(4, picker(timer, R.id.timer_picker_seconds).getValue());
        assertEquals("Start", text(timer, R.id.timer_start_cancel_button));
        assertTrue(timer.findViewById(R.id.timer_picker_view).isEnabled());
    }

    @Test
    public void zeroTimeIsNotStartedAndAtZeroPlaybackPausesAndTheSettingsLabelGoesOff() {
        service.addTracks(TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks("c1", r)));
        service.playCurrentTrack();
        // Playback must be running, so that the pause at zero, and the lack of one after a
        // zero-time start, can be observed.
        TestHost.idleUntil(service::isPlaying);

        timer.findViewById(R.id.timer_start_cancel_button).performClick();
        TestHost.idleFor(1000);
        assertTrue(service.isPlaying());
        assertEquals("Start", text(timer, R.id.timer_start_cancel_button));

        picker(timer, R.id.timer_picker_seconds).setValue(2);
        // A countdown that has not ticked yet is replaced by the next start, not run beside it.
        service.startTimer(1000);
        timer.findViewById(R.id.timer_start_cancel_button).performClick();
        TestHost.idleFor(10);
        main.pause().resume();
        FragmentSettingsBinding settings = SettingsTest.settings(main);
        assertEquals("On", settings.settingsTimerStatusTxt.getText().toString());

        // The countdown is two seconds. At about 1.1 s playback still runs, which also shows that
        // the 1000 ms timer set above never fired. By about 2.1 s playback has paused.
        TestHost.idleFor(1100);
        assertTrue(service.isPlaying());
        TestHost.idleFor(1000);
        assertFalse(service.isPlaying());
        assertEquals(0, picker(timer, R.id.timer_picker_seconds).getValue());
        assertEquals("Start", text(timer, R.id.timer_start_cancel_button));
        assertTrue(timer.findViewById(R.id.timer_picker_view).isEnabled());
        assertEquals("Off", settings.settingsTimerStatusTxt.getText().toString());
    }
}
