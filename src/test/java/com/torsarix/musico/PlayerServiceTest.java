/*
 * Drives the music player service through Robolectric and checks what a listener, the
 * notification, toasts and stored preferences show. Each test binds a fresh service in setUp and
 * registers one Events listener, which records track changes, statuses and progress. The play
 * helpers then wait on those records, and they clear the statuses first so that only the newest
 * action counts. Tracks are built either as network tracks or as short WAV files in a temporary
 * folder, and file tracks end quickly enough to test what happens at a track's end.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.interfaces.player.IPlayerListener.TrackStatus;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.model.track.TrackTypes;
import com.torsarix.musico.manager.PlayerManager;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Robolectric runner provides the application context, shadows for services, notifications,
 * telephony and toasts, and virtual time that the idle helpers advance.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Gives each test a new directory, which is deleted afterwards, to hold the WAV files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PlayerService service;
    /**
     * JUnit makes a new test instance for each test method, so the recorded lists start empty in
     * every test.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The host is started before the service is bound from it.
        TestHost.start();
        service = TestHost.bindPlayerService();
        // The observer is added before any play call, so the very first status reports are
        // recorded.
        service.addObserver(events);
    }

    @Test
    public void playsNetworkTrackAndShowsItInTheNotification() {
        service.addTrack(0, net("t01", "Night Drive", "Moonlit Harbor"));
        service.playTrack(0);
        // Waiting on PLAYING is needed because loading and starting happen while the host idles,
        // not inside playTrack.
        TestHost.idleUntil(() -> events.has(TrackStatus.PLAYING));

        assertEquals("t01", events.changed.get(events.changed.size() - 1).getTrackId());
        TestHost.idleFor(1500);
        assertTrue(service.isPlaying());
        // Seek time is in milliseconds, with a 50 ms tolerance for the step size of the idle loop.
        assertEquals(1500, service.getSeekTime(), 50);
        // progress is reported in µs of media time
        assertEquals(1500000, events.progress, 50000);

        // Checks which notification id the service last put in the foreground, then reads that
        // notification back from the manager.
        assertEquals(100001, shadowOf(service).getLastForegroundNotificationId());
        FrameLayout shown = new FrameLayout(context());
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // RemoteViews must be applied to a parent before findViewById can reach the title and user
        // text views.
        shown.addView(shadowOf(nm).getNotification(100001).contentView.apply(context(), shown));
        assertEquals("Night Drive", ((TextView) shown.findViewById(R.id.noti_player_title_txt)).getText().toString());
        assertEquals("Moonlit Harbor", ((TextView) shown.findViewById(R.id.noti_player_user_txt)).getText().toString());
    }

    @Test
    public void playsFileTrackAndDropsOneWhoseFileIsGoneThenPlaysTheNext() throws Exception {
        TrackData kept = file(tmp.newFile("kept.wav"), 2000);
        File goneFile = tmp.newFile("gone.wav");
        TrackData gone = file(goneFile, 2000);
        // The file is deleted only after the track has been built, so the track still points at a
        // path that no longer exists; the assert makes sure the delete really happened.
        assertTrue(goneFile.delete());
        service.addTracks(Arrays.asList(gone, kept));
        service.playTrack(0);
        TestHost.idleUntil(() -> events.has(TrackStatus.PLAYING));

        assertEquals("Track file not found: " + goneFile.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, service.getTrackCount());
        assertEquals(kept.getTrackId(), service.getCurrentTrack().getTrackId());
        TestHost.idleFor(500);
        // About 500 ms after start shows that the kept file track really plays.
        assertEquals(500, service.getSeekTime(), 50);
    }

    @Test
    public void playPauseTogglesAndNextPreviousWrap() {
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u"), net("t03", "c", "u")));
        // nothing loaded yet: the toggle starts the current track
        act(service::playOrPauseTrack, 0);
        TestHost.idleFor(300);
        service.playOrPauseTrack();
        TestHost.idleFor(300);
        // The second toggle, 300 ms in, pauses the track and reports PAUSE.
        assertFalse(service.isPlaying());
        assertEquals(TrackStatus.PAUSE, events.last());
        long pausedAt = service.getSeekTime();
        act(service::playOrPauseTrack, 0);
        // Resuming keeps the paused position, within 20 ms.
        assertEquals(pausedAt, service.getSeekTime(), 20);

        // At index 0, about 300 ms in, which is under a second, previous wraps to the last index,
        // 2; next then wraps from 2 to 0 and moves on to 1.
        act(service::playPreTrack, 2);
        act(service::playNextTrack, 0);
        act(service::playNextTrack, 1);
    }

    @Test
    public void previousRestartsTheCurrentTrackOnceItHasPlayedOverASecond() {
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u")));
        act(() -> service.playTrack(1), 1);
        // Playing 1200 ms passes the one-second point, so previous restarts index 1 instead of
        // moving.
        TestHost.idleFor(1200);
        act(service::playPreTrack, 1);
        assertTrue(service.getSeekTime() < 200);
        // Right after the restart the position is under a second, so previous now moves to index
        // 0.
        act(service::playPreTrack, 0);
    }

    @Test
    public void playActionsAreRefusedDuringACall() {
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u")));
        act(() -> service.playTrack(0), 0);
        // The shadow sets a ringing call state, which the service checks before it acts on next.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        service.playNextTrack();
        TestHost.idleFor(300);
        assertEquals("This can't be done during a call.", ShadowToast.getTextOfLatestToast());
        // The refused next leaves both the index and playback unchanged.
        assertEquals(0, service.getCurrentTrackIdx());
        assertTrue(service.isPlaying());
    }

    @Test
    public void editsKeepTheCurrentTrackAndEmptyingTheListHidesThePlayer() {
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u"), net("t03", "c", "u")));
        act(() -> service.playTrack(1), 1);
        // List is t04, t01, t02, t03 after the insert, and the current index shifts from 1 to 2 so
        // it stays on t02.
        service.addTrack(0, net("t04", "d", "u"));
        // Moving index 3 to the front gives the order in the comment below, and pushes t02 to
        // index 3.
        service.moveTrack(3, 0);
        // t03, t04, t01, t02
        assertEquals(3, service.getCurrentTrackIdx());
        assertEquals("t02", service.getCurrentTrack().getTrackId());

        // deleting the current track plays the next one (wrapping here)
        act(() -> service.deleteTracks(Arrays.asList(1, 3)), 0);
        assertEquals("t03", service.getCurrentTrack().getTrackId());
        assertEquals(2, service.getTrackCount());

        // Emptying the list stops playback, leaves the foreground and cancels the notification.
        service.deleteTracks(Arrays.asList(0, 1));
        TestHost.idleFor(200);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100001));
    }

    @Test
    public void modesAreStoredAndTrackEndsFollowThem() throws Exception {
        // Each file lasts 300 ms, so track ends come within a few idle steps.
        service.addTracks(Arrays.asList(file(tmp.newFile("a.wav"), 300), file(tmp.newFile("b.wav"), 300),
                file(tmp.newFile("c.wav"), 300)));
        // Starting from the default, repeat mode cycles REPEAT_ALL_TRACKS, then REPEAT_ONE_TRACK,
        // then NO_REPEAT_TRACKS; each switch is also written to shared preferences.
        assertEquals(PlayerManager.RepeatMode.REPEAT_ALL_TRACKS, service.switchRepeatMode());
        assertEquals(PlayerManager.RepeatMode.REPEAT_ALL_TRACKS, SharedPreferenceUtils.getRepeatMode(context()));
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_ON, service.switchShuffleMode());
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_ON, SharedPreferenceUtils.getShuffleMode(context()));
        // shuffled, next visits every track once before coming back
        List<Integer> visited = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Minus one skips the index check, since the shuffled order is not fixed.
            act(service::playNextTrack, -1);
            visited.add(service.getCurrentTrackIdx());
        }
        Collections.sort(visited);
        // Three next calls must give three different indices, so the sorted list is exactly 0, 1,
        // 2.
        assertEquals(Arrays.asList(0, 1, 2), visited);
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_OFF, service.switchShuffleMode());

        // repeat all: the last track's end plays the first
        act(() -> service.playTrack(2), 2);
        // Repeat all: the end of index 2 goes on to index 0.
        awaitEndThenPlaying(0);
        // repeat one: the track plays again
        assertEquals(PlayerManager.RepeatMode.REPEAT_ONE_TRACK, service.switchRepeatMode());
        awaitEndThenPlaying(0);
        // and with shuffle on: each of these plays again too
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_ON, service.switchShuffleMode());
        for (int track : new int[]{1, 0}) {
            // The enhanced-for variable is effectively final in each pass, so the lambda may
            // capture it.
            act(() -> service.playTrack(track), track);
            awaitEndThenPlaying(track);
        }
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_OFF, service.switchShuffleMode());
        // no repeat, at the last track: pause at its start
        assertEquals(PlayerManager.RepeatMode.NO_REPEAT_TRACKS, service.switchRepeatMode());
        act(() -> service.playTrack(2), 2);
        // act cleared the statuses, so this PAUSE is the one reported at the end of the last
        // track.
        TestHost.idleUntil(() -> events.last() == TrackStatus.PAUSE);
        assertFalse(service.isPlaying());
        assertEquals(2, service.getCurrentTrackIdx());
        // With no repeat the last track stays current, rewound to 0 ms.
        assertEquals(0, service.getSeekTime());
    }

    @Test
    public void seekBeforeTheFirstLoadAppliesAtThatLoadAndLaterSeeksMove() {
        service.addTrack(0, net("t04", "Northern Night", "Nova Reyes"));
        // The seek is stored before any track is loaded and applied when the toggle loads track 0.
        service.setSeekTime(2000);
        act(service::playOrPauseTrack, 0);
        assertEquals(2000, service.getSeekTime(), 30);
        service.setSeekTime(4500);
        TestHost.idleFor(500);
        // Seeking to 4500 and then playing 500 ms: 4500 + 500 = 5000 ms, or 5,000,000 µs of
        // progress.
        assertEquals(5000, service.getSeekTime(), 30);
        assertEquals(5000000, events.progress, 30000);
    }

    @Test
    public void aPlayErrorIsReportedAndTheNextTriedAtMostFiveTimesInARow() {
        service.addTracks(Arrays.asList(net("x1", "bad", "u"), net("t01", "a", "u")));
        // Track x1 fails to play, so the service reports FAILED_PLAYING, shows a toast and moves
        // on to t01.
        service.playTrack(0);
        TestHost.idleUntil(() -> events.has(TrackStatus.PLAYING));
        assertEquals("t01", service.getCurrentTrack().getTrackId());
        assertTrue(events.has(TrackStatus.FAILED_PLAYING));
        assertEquals("Can't play this track.", ShadowToast.getTextOfLatestToast());

        List<TrackData> bad = new ArrayList<>();
        for (int i = 2; i <= 7; i++) {
            bad.add(net("x" + i, "bad", "u"));
        }
        service.addTracks(bad);
        // Cleared so that only this run's failures are counted.
        events.statuses.clear();
        service.playTrack(0);
        TestHost.idleUntil(() -> Collections.frequency(events.statuses, TrackStatus.FAILED_PLAYING) == 5);
        // Another 3 s of idling checks that no sixth attempt follows once five failures in a row
        // have been reached.
        TestHost.idleFor(3000);
        assertEquals(5, Collections.frequency(events.statuses, TrackStatus.FAILED_PLAYING));
        // After five failures the player stops at index 4 and is not playing.
        assertEquals(4, service.getCurrentTrackIdx());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aNewServiceRestoresThePlaylistTheLastIndexAndTheModes() {
        service.addTracks(Arrays.asList(net("t01", "a", "u"), net("t02", "b", "u"), net("t03", "c", "u")));
        act(() -> service.playTrack(1), 1);
        // From the defaults, a single switch each gives REPEAT_ALL_TRACKS and SHUFFLE_ON.
        service.switchRepeatMode();
        service.switchShuffleMode();
        // Destroying the bound service is what the restore below depends on.
        TestHost.serviceController().destroy();

        // The service is only created, not bound, and it still reloads the stored playlist, index
        // and modes.
        PlayerService again = Robolectric.buildService(PlayerService.class).create().get();
        assertEquals(3, again.getTrackCount());
        assertEquals("t02", again.getCurrentTrack().getTrackId());
        assertEquals(PlayerManager.RepeatMode.REPEAT_ALL_TRACKS, again.getRepeatMode());
        assertEquals(PlayerManager.ShuffleMode.SHUFFLE_ON, again.getShuffleMode());
    }

    @Test
    public void theHolderBindsTheServiceAndReportsWhenItCannot() throws Exception {
        // The service bound through the holder is the same object the host controller holds.
        assertSame(TestHost.serviceController().get(), service);

        // Clearing the static singleton by reflection makes getInstance build a new holder that
        // has to bind again.
        TestHost.setStatic(PlayerServiceHolder.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication())
                .declareComponentUnbindable(new ComponentName(context(), PlayerService.class));
        // A one-slot array lets the lambda write the result; null means the callback has not run
        // yet.
        final Boolean[] result = new Boolean[1];
        PlayerServiceHolder.getInstance().init(context(), isInitialized -> result[0] = isInitialized);
        TestHost.idleUntil(() -> result[0] != null);
        assertFalse(result[0]);
        assertNull(PlayerServiceHolder.getInstance().getPlayerService());
    }

    /** Runs a play action and waits until the track at the index plays. */
    private void act(Runnable action, int index) {
        // Clearing the statuses first stops a PLAYING left from an earlier action from ending the
        // wait at once.
        events.statuses.clear();
        action.run();
        TestHost.idleUntil(() -> events.has(TrackStatus.PLAYING));
        if (index >= 0) {
            assertEquals(index, service.getCurrentTrackIdx());
        }
        assertTrue(service.isPlaying());
    }

    /** Waits until the current track ends and the one at the index plays. */
    private void awaitEndThenPlaying(int index) {
        // The change count taken here makes the wait need a new onTrackChanged, since the current
        // track is already playing and a repeat can keep the same index.
        int changes = events.changed.size();
        events.statuses.clear();
        TestHost.idleUntil(() -> events.changed.size() > changes && events.has(TrackStatus.PLAYING));
        assertEquals(index, service.getCurrentTrackIdx());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static TrackData net(String id, String title, String user) {
        TrackData track = new TrackData();
        track.setDataType(TrackTypes.NETWORK_TRACK);
        track.setTrackId(id);
        track.setTitle(title);
        track.setUser(user);
        return track;
    }

    /** A silent 8 kHz, 8-bit mono WAV of the given length, as a file track. */
    static TrackData file(File wav, long ms) throws Exception {
        // At 8000 samples a second and 1 byte per sample there are 8 bytes per ms, so 2000 ms
        // gives 16000 data bytes.
        int size = (int) (ms * 8);
        // The header is 44 bytes; RIFF stores its numbers little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size excludes the first 8 bytes: 44 - 8 + size = 36 + size.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes());
        // fmt chunk: length 16, PCM format 1, 1 channel, 8000 Hz, byte rate 8000, block align 1, 8
        // bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }
        // The absolute path becomes the track id, which matches the path given in the not-found
        // toast.
        TrackData track = net(wav.getAbsolutePath(), wav.getName(), "me");
        track.setDataType(TrackTypes.FILE_TRACK);
        return track;
    }

    /** What a screen hears from the player. */
    static class Events implements IPlayerListener {
        /**
         * Synchronized wrappers let listener callbacks add entries while wait predicates on the
         * test thread read them.
         */
        final List<TrackData> changed = Collections.synchronizedList(new ArrayList<TrackData>());
        final List<TrackStatus> statuses = Collections.synchronizedList(new ArrayList<TrackStatus>());
        /**
         * Holds only the latest reported value; volatile makes each write visible to the test
         * thread.
         */
        volatile int progress;

        boolean has(TrackStatus status) {
            return statuses.contains(status);
        }

        TrackStatus last() {
            // Returns null when nothing has been reported yet.
            return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
        }

        @Override
        public void onTrackChanged(int currentIndex, TrackData currentTrack) {
            changed.add(currentTrack);
        }

        @Override
        public void onProgressChanged(int progress) {
            this.progress = progress;
        }

        @Override
        public void onTrackStatusChanged(TrackStatus trackStatus) {
            statuses.add(trackStatus);
        }

        /**
         * No test here checks moves, count changes or emptying through the listener.
         */
        @Override
        public void onTrackMoved(int fromPosition, int toPosition, int currentPosition) {
        }

        @Override
        public void onTrackCountsChanged() {
        }

        @Override
        public void onTracklistEmptied() {
        }
    }
}
