/*
 * Drives the mini player, the detail player's track view and the current-playlist list view with
 * clicks, pager drags and touch events against a PlayerService bound in setUp, then checks both
 * the views and the service's state. playChart loads a chart's tracks into the service and starts
 * the first one. openDetail taps a mini player button on MainActivity and builds
 * DetailPlayerActivity from the Intent that tap starts, so the screen gets the same extras the app
 * would send. Playback and view updates run on the looper, so each step either waits with
 * TestHost.idleUntil on a visible condition or idles a fixed span with idleFor before asserting.
 * Icons are compared through the icon helper, which reads the resource id each drawable was
 * created from.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.tracksview.adapter.BaseTracksViewAdapter;
import com.torsarix.musico.ui.activity.DetailChartActivity;
import com.torsarix.musico.ui.activity.DetailPlayerActivity;
import com.torsarix.musico.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    /**
     * Service that every test drives directly with addTracks and playTrack, and whose state each
     * test reads to confirm what the screens did.
     */
    private PlayerService player;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Frames come with the clock instead of pushing it on: a playing screen redraws every
        // tick, and each redraw would otherwise move the clock a frame ahead.
        ShadowChoreographer.setPaused(true);
        // Bound after frames are paused; activities built later in each test are expected to show
        // whatever this service is playing.
        player = TestHost.bindPlayerService();
    }

    @Test
    public void miniPlayerShowsTheTrackAndItsButtonsAct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mini = main.findViewById(R.id.main_mini_player_view);
        // With nothing queued, tapping the bar or its list button starts no activity, and the
        // empty-state text is shown instead.
        mini.findViewById(R.id.mini_player_wrapper).performClick();
        mini.findViewById(R.id.mini_player_list_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, mini.findViewById(R.id.mini_player_empty_txt).getVisibility());

        playChart("c1");
        TextView title = mini.findViewById(R.id.mini_player_title_txt);
        TextView user = mini.findViewById(R.id.mini_player_user_txt);
        ImageView playPause = mini.findViewById(R.id.mini_player_play_pause_btn);
        SeekBar seekBar = mini.findViewById(R.id.mini_player_seek_bar);
        // The pause icon shows that playback has started, so the 1500 ms idle below is measured
        // from a playing state.
        TestHost.idleUntil(() -> icon(playPause) == R.drawable.ic_pausebtn_b_24);
        TestHost.idleFor(1500);
        assertEquals("Night Drive", title.getText().toString());
        assertEquals("Moonlit Harbor", user.getText().toString());
        // The bar counts 1000 units per millisecond, so the 4000 ms track gives a max of 4000 ×
        // 1000 = 4,000,000.
        assertEquals(4000 * 1000, seekBar.getMax());
        // After 1500 ms of playback the progress must fall within 100 ms either side, that is
        // between 1,400,000 and 1,600,000.
        assertTrue(seekBar.getProgress() >= 1400 * 1000 && seekBar.getProgress() <= 1600 * 1000);

        playPause.performClick();
        // One click pauses playback: the icon turns back to play and the service reports that it
        // is not playing.
        TestHost.idleUntil(() -> icon(playPause) == R.drawable.ic_playbtn_b_24);
        assertFalse(player.isPlaying());

        mini.findViewById(R.id.mini_player_next_btn).performClick();
        // Next moves to index 1. The wait holds until the bar shows the new title and the pause
        // icon together, meaning the new track is playing.
        TestHost.idleUntil(() -> "Harbor Lights".equals(title.getText().toString())
                && icon(playPause) == R.drawable.ic_pausebtn_b_24);
        assertEquals(1, player.getCurrentTrackIdx());

        // Once tracks are queued, the wrapper opens the detail player in TRACK mode and the list
        // button opens it in LIST mode.
        mini.findViewById(R.id.mini_player_wrapper).performClick();
        assertDetail(shadowOf(main).getNextStartedActivity(), DetailPlayerActivity.DetailPlayerType.TRACK);
        mini.findViewById(R.id.mini_player_list_btn).performClick();
        assertDetail(shadowOf(main).getNextStartedActivity(), DetailPlayerActivity.DetailPlayerType.LIST);

        // the same bar on a detail screen
        ChartData chart = TestHost.<List<ChartData>>fetch(r -> new SoundCloudNetworkManager().getCharts(r)).get(0);
        // The chart is passed as the "chartData" extra, the way the chart detail screen receives
        // it.
        DetailChartActivity detailChart = Robolectric.buildActivity(DetailChartActivity.class,
                new Intent().putExtra("chartData", chart)).setup().get();
        View chartMini = detailChart.findViewById(R.id.mini_player_view);
        // A newly built screen's bar shows the service's current track and state at once, without
        // idling.
        assertEquals("Harbor Lights", ((TextView) chartMini.findViewById(R.id.mini_player_title_txt)).getText().toString());
        assertEquals(R.drawable.ic_pausebtn_b_24, icon((ImageView) chartMini.findViewById(R.id.mini_player_play_pause_btn)));
        chartMini.findViewById(R.id.mini_player_wrapper).performClick();
        assertDetail(shadowOf(detailChart).getNextStartedActivity(), DetailPlayerActivity.DetailPlayerType.TRACK);
    }

    @Test
    public void trackViewFollowsPlaybackAndItsControlsAct() {
        List<TrackData> tracks = TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks("c1", r));
        // Gives only the first track an image URL that does not load; the loop below checks that
        // only its page falls back to the default art.
        tracks.get(0).setThumbnailUrl("http://media.example:8080/gone-large.png");
        player.addTracks(tracks);
        player.playTrack(0);
        DetailPlayerActivity detail = openDetail(R.id.mini_player_wrapper);
        ViewPager pager = detail.findViewById(R.id.detail_player_track_view_pager);
        SeekBar seekBar = detail.findViewById(R.id.detail_player_track_seek_bar);
        TextView playTime = detail.findViewById(R.id.detail_player_track_playtime_txt);
        TextView title = detail.findViewById(R.id.detail_player_track_title_txt);
        ImageView play = detail.findViewById(R.id.detail_player_below_bar_play_btn);
        TextView index = detail.findViewById(R.id.detail_player_below_bar_track_index_txt);
        // The pager has one page per queued track and starts on the playing index, 0.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        TestHost.idleUntil(() -> icon(play) == R.drawable.ic_pause_w_32);
        // Idling 2100 ms carries the progress past 2000 ms, which the time label shows as "0:02".
        TestHost.idleFor(2100);
        // Only the first track's art is missing, so only the first page shows the default image.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView art = page.findViewById(R.id.detail_player_track_thumbnail_img);
            // The page whose left edge lies in the left half of the pager is the current first
            // page. -1 means the drawable was not created from a resource, so that page shows a
            // loaded image.
            int expected = page.getLeft() < pager.getWidth() / 2 ? R.drawable.ic_play_default_b_72_normal : -1;
            assertEquals(expected, shadowOf(art.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Night Drive", title.getText().toString());
        assertEquals("Moonlit Harbor", ((TextView) detail.findViewById(R.id.detail_player_track_username_txt)).getText().toString());
        // The index label is 1-based: position 0 of 7 is shown as "1/7".
        assertEquals("1/7", index.getText().toString());
        assertEquals(4000 * 1000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 2000 * 1000);
        assertEquals("0:02", playTime.getText().toString());
        assertEquals("0:04", ((TextView) detail.findViewById(R.id.detail_player_track_duration_txt)).getText().toString());

        // Dragging to a quarter of the bar's width on a 4000 ms track seeks to about 1000 ms. The
        // 900–1300 window allows for the padding offset and the 100 ms of playback that follows.
        drag(seekBar, 0.25f);
        TestHost.idleFor(100);
        assertTrue(player.getSeekTime() >= 900 && player.getSeekTime() < 1300);
        assertEquals("0:01", playTime.getText().toString());
        assertEquals(View.VISIBLE, pager.getVisibility());

        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so the pager settles on the
        // next page and the player switches to track 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        TestHost.idleUntil(() -> "Harbor Lights".equals(title.getText().toString()) && player.isPlaying());
        assertEquals(1, player.getCurrentTrackIdx());
        assertEquals("2/7", index.getText().toString());

        // Pausing first shows that next also resumes playback, since the wait below expects the
        // pause icon back on page 2.
        play.performClick();
        TestHost.idleUntil(() -> icon(play) == R.drawable.ic_play_w_32);
        detail.findViewById(R.id.detail_player_below_bar_next_btn).performClick();
        TestHost.idleUntil(() -> pager.getCurrentItem() == 2 && icon(play) == R.drawable.ic_pause_w_32);
        assertEquals("Midnight Coffee", title.getText().toString());
        // Previous from page 2 returns to index 1 and keeps the track playing.
        detail.findViewById(R.id.detail_player_below_bar_pre_btn).performClick();
        TestHost.idleUntil(() -> pager.getCurrentItem() == 1 && player.isPlaying());
        assertEquals(1, player.getCurrentTrackIdx());
    }

    @Test
    public void repeatShuffleAndSwitchButtonsCycleAndCloseSlidesDown() {
        playChart("c1");
        DetailPlayerActivity detail = openDetail(R.id.mini_player_wrapper);
        ImageView repeat = detail.findViewById(R.id.detail_player_above_bar_replay_btn);
        ImageView shuffle = detail.findViewById(R.id.detail_player_above_bar_shuffle_btn);
        // Repeat starts in its off icon. Two clicks move it through two different activated icons,
        // and a third click, tested later, returns it to off.
        assertEquals(R.drawable.ic_replay_w_24_normal, icon(repeat));
        repeat.performClick();
        assertEquals(R.drawable.ic_replay_o_24_activated, icon(repeat));
        repeat.performClick();
        assertEquals(R.drawable.ic_replay1_o_24_activated, icon(repeat));
        shuffle.performClick();
        assertEquals(R.drawable.ic_shuffle_o_24_activated, icon(shuffle));

        View switching = detail.findViewById(R.id.detail_player_below_bar_switching_btn);
        View trackView = detail.findViewById(R.id.detail_player_track_view_pager);
        // Switching hides the track pager and shows the list container along with the lower seek
        // bar.
        switching.performClick();
        TestHost.idleFor(100);
        assertTrue(detail.findViewById(R.id.current_playlist_tracks_container).isShown());
        assertFalse(trackView.isShown());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_player_below_bar_seek_bar).getVisibility());
        // A second click restores the track view at once, with no idle needed.
        switching.performClick();
        assertTrue(trackView.isShown());
        assertFalse(detail.findViewById(R.id.current_playlist_tracks_container).isShown());

        // The back button finishes the screen with the out_to_bottom exit animation; a system back
        // press below does the same.
        detail.findViewById(R.id.detail_player_above_bar_back_btn).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(R.anim.out_to_bottom, shadowOf(detail).getPendingTransitionExitAnimationResourceId());

        // the modes are kept for the next opening
        DetailPlayerActivity again = openDetail(R.id.mini_player_wrapper);
        repeat = again.findViewById(R.id.detail_player_above_bar_replay_btn);
        assertEquals(R.drawable.ic_replay1_o_24_activated, icon(repeat));
        assertEquals(R.drawable.ic_shuffle_o_24_activated, icon((ImageView) again.findViewById(R.id.detail_player_above_bar_shuffle_btn)));
        // From the second activated state, one more click completes the cycle and returns to the
        // off icon.
        repeat.performClick();
        assertEquals(R.drawable.ic_replay_w_24_normal, icon(repeat));
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(R.anim.out_to_bottom, shadowOf(again).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void listViewMarksThePlayingTrackAndATapPlaysIt() {
        // The list screen opens here while the current playlist is still empty.
        DetailPlayerActivity detail = Robolectric.buildActivity(DetailPlayerActivity.class,
                new Intent().putExtra("detailPlayerType", DetailPlayerActivity.DetailPlayerType.LIST)).setup().get();
        // Tracks arrive only after the list screen is up, so the list has to update from the
        // service.
        playChart("c1");
        TestHost.idleUntil(player::isPlaying);
        TestHost.idleFor(100);
        // The list opened empty takes the tracks in place rather than gaining a second list.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.detail_player_list_view)).getChildCount());
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        SeekBar seekBar = detail.findViewById(R.id.detail_player_below_bar_seek_bar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(4000 * 1000, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);
        // the switch button shows the track's art
        assertEquals(-1, icon((ImageView) detail.findViewById(R.id.detail_player_below_bar_switching_btn)));
        // Chart c1 has seven tracks, so seven rows.
        assertEquals(7, rows.getAdapter().getItemCount());
        // The playing row's equalizer is animated, while the other rows hide theirs.
        assertTrue(equalizer(rows, 0).getDrawable() instanceof AnimationDrawable);
        assertEquals(View.GONE, equalizer(rows, 1).getVisibility());

        // Tapping row 3 plays index 3; the equalizer moves to that row and the label shows "4/7".
        row(rows, 3).performClick();
        TestHost.idleUntil(() -> player.getCurrentTrackIdx() == 3 && player.isPlaying());
        TestHost.idleFor(100);
        assertEquals(View.VISIBLE, equalizer(rows, 3).getVisibility());
        assertEquals(View.GONE, equalizer(rows, 0).getVisibility());
        assertEquals("4/7", ((TextView) detail.findViewById(R.id.detail_player_below_bar_track_index_txt)).getText().toString());

        // Pausing replaces the playing row's animation with a still pause drawable.
        detail.findViewById(R.id.detail_player_below_bar_play_btn).performClick();
        TestHost.idleFor(100);
        assertEquals(R.drawable.ic_equalizer_o_16_pause, icon(equalizer(rows, 3)));
    }

    @Test
    public void editModeDeletesAfterAConfirmAndEmptyingTheListClosesThePlayer() {
        playChart("c1");
        DetailPlayerActivity detail = openDetail(R.id.mini_player_list_btn);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        TestHost.idleUntil(player::isPlaying);
        View delete = detail.findViewById(R.id.current_playlist_tracks_delete_txt);
        // Edit mode shows the delete button, which stays disabled until at least one row is
        // selected.
        detail.findViewById(R.id.current_playlist_tracks_edit_txt).performClick();
        TestHost.idleFor(100);
        assertTrue(delete.isShown());
        assertFalse(delete.isEnabled());

        // In edit mode, a tap selects a row instead of playing it; rows 0 and 2 are selected here.
        row(rows, 0).performClick();
        row(rows, 2).performClick();
        assertTrue(delete.isEnabled());
        delete.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is open, but nothing is removed until it is accepted, so all 7 tracks
        // remain.
        assertEquals(7, player.getTrackCount());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Removing the playing row 0 and row 2 leaves 7 − 2 = 5 tracks. Playback moves to Harbor
        // Lights, which was at index 1 and now sits at index 0.
        TestHost.idleUntil(() -> player.isPlaying() && "Harbor Lights".equals(player.getCurrentTrack().getTitle()));
        TestHost.idleFor(100);
        assertEquals(5, player.getTrackCount());
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Harbor Lights", ((TextView) row(rows, 0).findViewById(R.id.track_title_txt)).getText().toString());
        assertEquals("Northern Night", ((TextView) row(rows, 1).findViewById(R.id.track_title_txt)).getText().toString());
        assertEquals(View.VISIBLE, equalizer(rows, 0).getVisibility());

        // The all-play wrapper in edit mode selects all five remaining rows.
        detail.findViewById(R.id.current_playlist_tracks_all_play_wrapper).performClick();
        assertEquals(5, ((BaseTracksViewAdapter) rows.getAdapter()).getSelectedItemsCount());
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting every track empties the service and closes the player with the out_to_bottom
        // animation.
        TestHost.idleUntil(detail::isFinishing);
        assertEquals(0, player.getTrackCount());
        assertEquals(R.anim.out_to_bottom, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void deletingTracksAboveThePlayingOneKeepsItPlayingInTheTrackView() {
        playChart("c1");
        DetailPlayerActivity detail = openDetail(R.id.mini_player_list_btn);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        // Tapping row 4 plays the fifth track.
        row(rows, 4).performClick();
        TestHost.idleUntil(() -> player.getCurrentTrackIdx() == 4 && player.isPlaying());
        View switching = detail.findViewById(R.id.detail_player_below_bar_switching_btn);
        switching.performClick();
        // One second lets the pager scroll to the playing page before its position is checked.
        TestHost.idleFor(1000);
        ViewPager pager = detail.findViewById(R.id.detail_player_track_view_pager);
        assertEquals(4, pager.getCurrentItem());

        switching.performClick();
        TestHost.idleFor(100);
        detail.findViewById(R.id.current_playlist_tracks_edit_txt).performClick();
        // Selects rows 0–2, all of which sit above the playing track.
        for (int i = 0; i < 3; i++) {
            row(rows, i).performClick();
        }
        detail.findViewById(R.id.current_playlist_tracks_delete_txt).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.idleFor(100);
        // Removing three rows above it shifts the playing index from 4 to 4 − 3 = 1.
        assertEquals(1, player.getCurrentTrackIdx());
        // Back in the track view, the pager follows the shifted index to page 1 and the same track
        // is still playing.
        switching.performClick();
        TestHost.idleFor(1000);
        assertEquals("Slow Tide", player.getCurrentTrack().getTitle());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Slow Tide", ((TextView) detail.findViewById(R.id.detail_player_track_title_txt)).getText().toString());
    }

    @Test
    public void editModeSavesTheSelectionToAPlaylistAndReordersByDrag() {
        // Creates one empty saved playlist, m1, so the save dialog lists exactly one entry.
        DBManager.getInstance().createMyPlaylist(new MyPlaylistData("m1", "Road trip", null, new RealmList<TrackData>()));
        playChart("c1");
        DetailPlayerActivity detail = openDetail(R.id.mini_player_list_btn);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        TestHost.idleUntil(player::isPlaying);
        detail.findViewById(R.id.current_playlist_tracks_edit_txt).performClick();
        TestHost.idleFor(100);

        // Selects rows 1 and 2, which are Harbor Lights and Midnight Coffee.
        row(rows, 1).performClick();
        row(rows, 2).performClick();
        detail.findViewById(R.id.current_playlist_tracks_save_txt).performClick();
        TestHost.idleFor(100);
        RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.musico_dialog_view);
        assertEquals(1, playlists.getAdapter().getItemCount());
        // Tapping the dialog's only entry adds the selection to m1 in list order.
        User.tap(playlists, 0);
        List<TrackData> saved = DBManager.getInstance().getMyPlaylistTrackData("m1");
        assertEquals(2, saved.size());
        assertEquals("Harbor Lights", saved.get(0).getTitle());
        assertEquals("Midnight Coffee", saved.get(1).getTitle());

        // drag the playing first row below the third with a finger
        User.drag(rows, 0, 2);
        // Moving row 0 to position 2 shifts rows 1 and 2 up by one, and the playing index follows
        // its track from 0 to 2.
        List<TrackData> tracks = player.getTracks();
        assertEquals("Harbor Lights", tracks.get(0).getTitle());
        assertEquals("Midnight Coffee", tracks.get(1).getTitle());
        assertEquals("Night Drive", tracks.get(2).getTitle());
        assertEquals(2, player.getCurrentTrackIdx());
        // Scrolls to the top and idles so that rows 0–2 are laid out before their titles are read.
        rows.scrollToPosition(0);
        TestHost.idleFor(100);
        for (int i = 0; i < 3; i++) {
            assertEquals(tracks.get(i).getTitle(), ((TextView) row(rows, i).findViewById(R.id.track_title_txt)).getText().toString());
        }
        // The equalizer follows the playing track to row 2.
        assertEquals(View.VISIBLE, equalizer(rows, 2).getVisibility());
        assertEquals(View.GONE, equalizer(rows, 0).getVisibility());
    }

    /**
     * Checks both the target class and the detailPlayerType extra; the default of -1 makes a
     * missing extra fail.
     */
    private static void assertDetail(Intent intent, int type) {
        assertEquals(DetailPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("detailPlayerType", -1));
    }

    /**
     * Robolectric's drawable shadow reports the resource id a drawable was created from, or -1 if
     * it was not created from a resource.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Only rows that are currently laid out have a holder; for any other position this throws a
     * NullPointerException.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView equalizer(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.track_equalizer_img);
    }

    /**
     * Puts a chart's tracks in the current playlist as the app does, then plays the first.
     */
    private void playChart(String chartId) {
        // fetch waits for the network result, so the tracks are queued before playback starts.
        player.addTracks(TestHost.fetch(r -> new SoundCloudNetworkManager().getTracks(chartId, r)));
        player.playTrack(0);
    }

    /**
     * Opens DetailPlayerActivity from the Intent the mini player on MainActivity starts.
     */
    private DetailPlayerActivity openDetail(int miniButtonId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_mini_player_view).findViewById(miniButtonId).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pauses and stops MainActivity, as leaving it would, before the detail screen is built.
        main.pause().stop();
        DetailPlayerActivity detail = Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup().get();
        // A 100 ms idle lets the new screen pick up the service's current state.
        TestHost.idleFor(100);
        return detail;
    }

    /**
     * Drags a seek bar with touch events from its start to the given fraction of its width.
     */
    private static void drag(SeekBar seekBar, float fraction) {
        // Vertical middle of the bar.
        float y = seekBar.getHeight() / 2f;
        // x lies within the track between the paddings; for example, width 200 with 10 px padding
        // each side gives a 180 px track, and a fraction of 0.25 gives x = 10 + 45 = 55.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // Down just inside the left padding, then move and up at the target point, with event
        // times 10 ms apart so the bar sees one continuous gesture.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seekBar.getPaddingLeft() + 1, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }
}
