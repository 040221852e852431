/*
 * Robolectric tests of the alarm feature. They cover setting it on AlarmActivity, what
 * AlarmManager then holds, the toast of time left, playback when it fires, and rescheduling after
 * a reboot or clock change. Each test starts the host and binds PlayerService first, and reads
 * AlarmManager through Robolectric's shadow. Times depend on the device clock at run time, so
 * assertions allow one or two seconds of slack instead of exact values.
 */
package com.torsarix.musico;

import static com.torsarix.musico.SettingsTest.picker;
import static com.torsarix.musico.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.AlarmActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The day buttons in Sunday-first order. Passing all seven to switchPickAndSave clicks each
     * once, which makes an alarm repeat every day.
     */
    private static final int[] EVERY_DAY = {R.id.alarm_sun_button, R.id.alarm_mon_button, R.id.alarm_tues_button,
            R.id.alarm_wends_button, R.id.alarm_thurs_button, R.id.alarm_fri_button, R.id.alarm_satur_button};

    private Application app;
    private PlayerService service;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The host must be started before binding. The bound service is kept so that a later test
        // can compare it with the one a wake-up creates.
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        service = TestHost.bindPlayerService();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Switches the alarm on or off on the screen, picks the time and days, and saves.
     */
    private static void switchPickAndSave(AlarmActivity screen, int hours, int minutes, boolean am, int... days) {
        // The wrapper click toggles the alarm, so on a screen already showing On it switches the
        // alarm off.
        screen.findViewById(R.id.alarm_on_off_wrapper).performClick();
        picker(screen, R.id.alarm_picker_hours).setValue(hours);
        picker(screen, R.id.alarm_picker_minutes).setValue(minutes);
        // AM/PM is a toggle, so it is clicked only when the shown label differs from the wanted
        // half. For example, a label of AM with am false gives one click, to PM.
        if (text(screen, R.id.alarm_am_pm).equals("AM") != am) {
            screen.findViewById(R.id.alarm_am_pm).performClick();
        }
        for (int day : days) {
            screen.findViewById(day).performClick();
        }
        screen.findViewById(R.id.alarm_save_button).performClick();
    }

    private static AlarmActivity openAlarm() {
        return Robolectric.buildActivity(AlarmActivity.class).setup().get();
    }

    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The time left told by the toast, in milliseconds.
     */
    private static long toastedTimeLeft() {
        // Sums each number-and-unit pair found in the toast. For example, "5hr 12min" gives 5*3600
        // + 12*60 = 18720 s, returned as 18720000 ms.
        Matcher part = Pattern.compile("(\\d+)(d|hr|min|sec)").matcher(ShadowToast.getTextOfLatestToast());
        long seconds = 0;
        while (part.find()) {
            String unit = part.group(2);
            seconds += Long.parseLong(part.group(1))
                    * (unit.equals("d") ? 86400 : unit.equals("hr") ? 3600 : unit.equals("min") ? 60 : 1);
        }
        return seconds * 1000;
    }

    @Test
    public void pickedAndSavedAlarmIsScheduledWithItsTimeLeftAndSettingsShowsItOn() {
        ActivityController<MainActivity> main = SettingsTest.openSettings();
        AlarmActivity screen = SettingsTest.open(main, SettingsTest.settings(main).settingsAlarmWrapper, AlarmActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.alarm_content_layer).getVisibility());

        // 12:30 AM, every day: half past midnight.
        switchPickAndSave(screen, 12, 30, true, EVERY_DAY);
        // now is read after saving, so a trigger within one day of it is accepted. The toast is
        // allowed 2000 ms of slack for the time between it being shown and this reading.
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 12:30 AM must come out as hour 0 of the day, not 12.
        assertEquals(0, at(alarm.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at(alarm.triggerAtTime).get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime - now <= 86400000L);
        assertEquals(alarm.triggerAtTime - now, toastedTimeLeft(), 2000);
        assertTrue(screen.isFinishing());

        main.pause().resume();
        assertEquals("On", SettingsTest.settings(main).settingsAlarmStatusTxt.getText().toString());
    }

    @Test
    public void oneTimeAlarmAtHalfPastTwelvePmIsScheduledForNoon() {
        switchPickAndSave(openAlarm(), 12, 30, false);
        long now = System.currentTimeMillis();
        long trigger = alarms.peekNextScheduledAlarm().triggerAtTime;

        // 12:30 PM must be hour 12. With no day picked, the alarm is a one-time alarm and must
        // still fall within the next day.
        assertEquals(12, at(trigger).get(Calendar.HOUR_OF_DAY));
        assertTrue(trigger > now && trigger - now <= 86400000L);
        assertEquals(trigger - now, toastedTimeLeft(), 2000);
    }

    @Test
    public void alarmSwitchedOffAndSavedIsNoLongerScheduled() {
        switchPickAndSave(openAlarm(), 7, 0, true);
        // A one-time alarm leaves exactly one entry in AlarmManager.
        assertEquals(1, alarms.getScheduledAlarms().size());

        AlarmActivity screen = openAlarm();
        // A fresh screen shows the stored state, so one click on the wrapper here turns the alarm
        // off.
        assertEquals("On", text(screen, R.id.alarm_on_off_status));
        screen.findViewById(R.id.alarm_on_off_wrapper).performClick();
        screen.findViewById(R.id.alarm_save_button).performClick();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(SharedPreferenceUtils.getAlarm(app).isAlarmOn);
    }

    @Test
    public void oneTimeWakeUpStartsTheServicePlaysLouderAndTurnsTheAlarmOff() throws Exception {
        // The player gets tracks from chart c1 before the alarm is set, so that playback can start
        // when it rings.
        service.addTracks(TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks("c1", r)));
        switchPickAndSave(openAlarm(), 7, 0, true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The music volume is set to 0 so that the check below shows the wake-up raised it to 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // The process is gone when the alarm fires.
        TestHost.serviceController().destroy();
        // The service is destroyed and the host restarted before firing, so the alarm must create
        // a new PlayerService. assertNotSame checks that it did.
        TestHost.start();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestHost.idleUntil(() -> PlayerServiceHolder.getInstance().getPlayerService() != null
                && PlayerServiceHolder.getInstance().getPlayerService().isPlaying());

        PlayerService woken = PlayerServiceHolder.getInstance().getPlayerService();
        assertNotSame(service, woken);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After ringing, a one-time alarm is off in the service, in stored preferences and on the
        // settings screen, and nothing is left scheduled.
        assertFalse(woken.getAlarm().isAlarmOn);
        assertFalse(SharedPreferenceUtils.getAlarm(app).isAlarmOn);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("Off", SettingsTest.settings(SettingsTest.openSettings()).settingsAlarmStatusTxt.getText().toString());
    }

    @Test
    public void repeatingWakeUpPlaysAndSchedulesTheNextDay() {
        service.addTracks(TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks("c1", r)));
        // Set for the current minute, as it is when the alarm rings.
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR gives 0 at twelve o'clock, while the picker uses 12. For example, 00:15 is
        // entered as 12:15 AM.
        int hours = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        switchPickAndSave(openAlarm(), hours, now.get(Calendar.MINUTE), now.get(Calendar.AM_PM) == Calendar.AM, EVERY_DAY);
        ActivityController<MainActivity> main = SettingsTest.openSettings();

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestHost.idleUntil(service::isPlaying);
        TestHost.idleFor(1000);

        // The expected next ring is the same hour and minute tomorrow at second 0, matched within
        // 1 s.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(next.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        assertTrue(service.getAlarm().isAlarmOn);
        assertEquals("On", SettingsTest.settings(main).settingsAlarmStatusTxt.getText().toString());
    }

    @Test
    public void storedAlarmIsScheduledAgainAfterARebootOrAClockChange() {
        switchPickAndSave(openAlarm(), 7, 0, true);
        ShadowAlarmManager.ScheduledAlarm stored = alarms.peekNextScheduledAlarm();

        // Each pass cancels the held alarm first. Any matching alarm found afterwards can
        // therefore only come from how the broadcast was handled.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED}) {
            app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
            app.sendBroadcast(new Intent(action));
            TestHost.idleFor(10);
            // The rescheduled trigger must equal the one first saved, within 1 s.
            assertEquals(stored.triggerAtTime, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        }
    }
}
