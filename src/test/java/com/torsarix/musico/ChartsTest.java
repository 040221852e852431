/*
 * Robolectric tests of MainActivity's Charts tab and of DetailChartActivity. They cover the chart
 * grid and its new marks, opening a chart, network failures, the detail header and collapsing
 * toolbar, track selection, and playing tracks or adding them to the current or a stored playlist.
 * main() builds MainActivity once per test, and the later helpers reuse it. When a test needs a
 * particular response, serveOnly starts a local HttpServer that the network layer is pointed at,
 * and tearDown stops it.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torsarix.musico.databinding.ItemChartBinding;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.DetailChartActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.RealmList;

/**
 * Charts tab, a chart's detail screen and what its track list offers, run from MainActivity's
 * first tab against the API server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Null unless serveOnly ran in the current test; tearDown checks for that.
     */
    private HttpServer server;
    private PlayerService player;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Set by openChartsTab and then used by the tap helpers and assertions.
     */
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        player = TestHost.bindPlayerService();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void chartGridMarksNewChartsAndOneTapOpensOneChartAfterComingBack() {
        // With both stored dates at Aug 1, the grid below marks c2 as new and c1 as not new.
        long aug1 = date("2017-08-01"), aug8 = date("2017-08-08");
        SharedPreferenceUtils.setChartDate(RuntimeEnvironment.getApplication(), "c1", new Date(aug1));
        SharedPreferenceUtils.setChartDate(RuntimeEnvironment.getApplication(), "c2", new Date(aug1));
        openChartsTab();

        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] titles = {"Top 50", "New & Hot", "Chill"};
        int[] newMark = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            ItemChartBinding card = DataBindingUtil.getBinding(grid.getChildAt(i));
            // The card's background image arrives asynchronously, so each card waits for it before
            // its title and mark are checked.
            TestHost.idleUntil(() -> card.chartBgImg.getDrawable() != null);
            assertEquals(titles[i], card.chartTitleTxt.getText().toString());
            assertEquals(newMark[i], card.chartNewImg.getVisibility());
        }
        // c3 is seen for the first time: its date is stored and it is not new.
        assertEquals(date("2017-07-25"), SharedPreferenceUtils.getChartDate(main, "c3").getTime());

        // Taps the second card, which is chart c2.
        User.tap(grid, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailChartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", ((ChartData) opened.getSerializableExtra("chartData")).getChartId());
        // A single tap must start exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Opening c2 stores its current date, Aug 8, and that is why its new mark is gone after
        // the reload.
        assertEquals(aug8, SharedPreferenceUtils.getChartDate(main, "c2").getTime());

        // Back on the tab the charts load again; the opened chart is no longer new and a tap
        // opens a single screen.
        RecyclerView.Adapter before = grid.getAdapter();
        // Pause and resume make the tab load the charts again.
        mainController.pause().resume();
        // A different adapter object with three children shows that the reload has finished, not
        // just that the old grid is still there.
        TestHost.idleUntil(() -> grid.getAdapter() != before && grid.getChildCount() == 3);
        ItemChartBinding card = DataBindingUtil.getBinding(grid.getChildAt(1));
        assertEquals(View.GONE, card.chartNewImg.getVisibility());
        User.tap(grid, 0);
        assertEquals("c1", ((ChartData) shadowOf(main).getNextStartedActivity().getSerializableExtra("chartData")).getChartId());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failingOrEmptyServerShowsTheErrorStateAndToast() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so every request fails.
        TestHost.pointNetworkAt("http://127.0.0.1:1/");
        main();
        View state = main.findViewById(R.id.state_view);
        TestHost.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.error_msg_fail), ((TextView) state.findViewById(R.id.state_txt)).getText().toString());
        // A failure shows both the state view with the failure text and a toast.
        assertEquals(main.getString(R.string.error_msg_cant_load_data), ShadowToast.getTextOfLatestToast());

        // The toast record is reset so that the wait below can only be ended by a toast from the
        // reload.
        ShadowToast.reset();
        // An empty chart list is treated like a failure: the same toast appears and the state view
        // stays visible.
        serveOnly("{\"charts\":[]}");
        mainController.pause().resume();
        TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.error_msg_cant_load_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    @Test
    public void chartDetailShowsHeaderAndTracksAndTheToolbarTitleOnlyWhenCollapsed() {
        DetailChartActivity detail = openChart(0);
        ImageView cover = detail.findViewById(R.id.cover_img);
        TestHost.idleUntil(() -> cover.getDrawable() != null);
        assertEquals("Top 50", User.text(detail, R.id.title_txt));
        // The description counts the chart's tracks, seven here, matching the adapter count below.
        assertEquals("7 tracks", User.text(detail, R.id.description_txt));
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        assertEquals(7, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Night Drive", text(row, R.id.track_title_txt));
        assertEquals("Moonlit Harbor", text(row, R.id.track_user_txt));
        assertEquals("0:04", text(row, R.id.track_duration_txt));

        View toolbarTitle = detail.findViewById(R.id.toolbar_title_txt);
        assertEquals("Top 50", ((TextView) toolbarTitle).getText().toString());
        // While the bar is expanded the toolbar title is hidden. shownAlpha takes any running fade
        // into account, so the check holds whether or not it has ended.
        assertEquals(0f, shownAlpha(toolbarTitle), 0f);
        AppBarLayout appBar = detail.findViewById(R.id.app_bar);
        // animate false collapses the bar at once, and the 100 ms idle lets the title's change run
        // before alpha is read.
        appBar.setExpanded(false, false);
        TestHost.idleFor(100);
        assertEquals(1f, shownAlpha(toolbarTitle), 0f);
        appBar.setExpanded(true, false);
        TestHost.idleFor(100);
        assertEquals(0f, shownAlpha(toolbarTitle), 0f);

        detail.findViewById(R.id.toolbar_back_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void chartWhoseTracksAreNotFoundShowsTheErrorState() throws Exception {
        // The charts load from the default responses first. Only after that is the network pointed
        // at a server that answers every request with an empty track list.
        openChartsTab();
        serveOnly("{\"tracks\":[]}");
        User.tap(grid, 0);
        DetailChartActivity detail = Robolectric.buildActivity(DetailChartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View state = detail.findViewById(R.id.state_view);
        TestHost.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.error_msg_fail), text(state, R.id.state_txt));
        // With no tracks, the cover and the list are hidden and only the state view is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.cover_wrapper).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.list_view_wrapper).getVisibility());
    }

    @Test
    public void selectingTracksSwitchesTheBarAndSelectAllTogglesEveryTrack() {
        DetailChartActivity detail = openChart(0);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        TextView play = detail.findViewById(R.id.chart_tracks_all_play_txt);
        TextView selectAll = detail.findViewById(R.id.chart_tracks_all_select_txt);
        View save = detail.findViewById(R.id.chart_tracks_save_txt);

        // Tapping a row toggles its check. One checked row switches the play label and shows save,
        // and unchecking the last row switches both back.
        rows.getChildAt(2).performClick();
        assertEquals(detail.getString(R.string.play_selected_track), play.getText().toString());
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.track_check_img).getVisibility());
        rows.getChildAt(2).performClick();
        assertEquals(detail.getString(R.string.play_all_track), play.getText().toString());
        assertEquals(View.GONE, save.getVisibility());

        // Select all checks every row and its own label becomes deselect all; a second click
        // undoes this. The 100 ms idle lets the change reach the bound rows.
        selectAll.performClick();
        TestHost.idleFor(100);
        assertEquals(detail.getString(R.string.deselect_all_track), selectAll.getText().toString());
        assertEquals(detail.getString(R.string.play_selected_track), play.getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.track_check_img).getVisibility());
        selectAll.performClick();
        TestHost.idleFor(100);
        assertEquals(detail.getString(R.string.select_all_track), selectAll.getText().toString());
        assertEquals(detail.getString(R.string.play_all_track), play.getText().toString());
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.track_check_img).getVisibility());
    }

    @Test
    public void playAllAndPlaySelectedPutTracksAtTheHeadOfTheCurrentPlaylistAndPlayTheFirst() {
        DetailChartActivity detail = openChart(0);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);
        View play = detail.findViewById(R.id.chart_tracks_all_play_wrapper);

        // Play all puts the seven tracks into the empty current playlist and plays the first, t01.
        play.performClick();
        assertEquals(ids("t01", "t02", "t03", "t04", "t05", "t06", "t07"), ids(player.getTracks()));
        assertEquals("t01", player.getCurrentTrack().getTrackId());
        assertEquals("7 tracks added to Now playing.", ShadowToast.getTextOfLatestToast());
        TestHost.idleUntil(player::isPlaying);

        // Rows 1 and 2, which are t02 and t03, are selected, and playing them puts them before
        // t01. The count rises from 7 to 9, so tracks already in the list are added again rather
        // than moved.
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        play.performClick();
        assertEquals(ids("t02", "t03", "t01"), ids(player.getTracks()).subList(0, 3));
        assertEquals(9, player.getTrackCount());
        assertEquals("t02", player.getCurrentTrack().getTrackId());
        assertEquals("2 tracks added to Now playing.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuPlaysATrackOrAddsTracksToThePlaylistChosenInTheBottomDialog() {
        // An empty stored playlist with id "road". The playlist dialog then holds two entries: the
        // current playlist at 0 and Road at 1.
        DBManager.getInstance().createMyPlaylist(new MyPlaylistData("road", "Road", null, new RealmList<TrackData>()));
        DetailChartActivity detail = openChart(0);
        RecyclerView rows = detail.findViewById(R.id.tracks_view);

        // Menu play puts t04 at the head of the current playlist and plays it. The current
        // playlist later holds only t03 and t04, which shows it started empty here.
        rowMenu(rows, 3, R.id.menu_play);
        assertEquals("t04", player.getTracks().get(0).getTrackId());
        assertEquals("t04", player.getCurrentTrack().getTrackId());
        assertEquals("1 track added to Now playing.", ShadowToast.getTextOfLatestToast());

        // Adding t05 through the dialog changes only Road, not the current playlist.
        rowMenu(rows, 4, R.id.menu_add);
        chooseInDialog(1);
        assertEquals("t05", DBManager.getInstance().getMyPlaylist("road").getTrackList().get(0).getTrackId());
        assertEquals("1 track added to Road.", ShadowToast.getTextOfLatestToast());

        rowMenu(rows, 2, R.id.menu_add);
        // Adding t03 to the current playlist puts it at the head but leaves t04 playing.
        chooseInDialog(0);
        assertEquals(ids("t03", "t04"), ids(player.getTracks()));
        assertEquals("t04", player.getCurrentTrack().getTrackId());

        // The checked rows t01 and t02, saved into Road, go in front of the t05 already there,
        // giving t01, t02, t05.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        detail.findViewById(R.id.chart_tracks_save_txt).performClick();
        chooseInDialog(1);
        assertEquals(ids("t01", "t02", "t05"), ids(DBManager.getInstance().getMyPlaylist("road").getTrackList()));
        assertEquals("2 tracks added to Road.", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private MainActivity main() {
        // Built at most once per test; JUnit creates a new test instance for each test, so nothing
        // carries over.
        if (main == null) {
            mainController = Robolectric.buildActivity(MainActivity.class).setup();
            main = mainController.get();
        }
        return main;
    }

    private void openChartsTab() {
        grid = main().findViewById(R.id.charts_view);
        // The charts response is expected to hold three charts, so three children mean the grid
        // has been filled.
        TestHost.idleUntil(() -> grid.getChildCount() == 3);
    }

    private DetailChartActivity openChart(int position) {
        openChartsTab();
        User.tap(grid, position);
        // Robolectric records startActivity without launching anything, so the recorded intent is
        // used to build the detail activity here.
        DetailChartActivity detail = Robolectric.buildActivity(DetailChartActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestHost.idleUntil(() -> {
            RecyclerView rows = detail.findViewById(R.id.tracks_view);
            // The list is looked up again on each poll. More than three children is taken as the
            // sign that the tracks have loaded.
            return rows != null && rows.getChildCount() > 3;
        });
        return detail;
    }

    /** Opens a row's menu and chooses the item with the given id. */
    private static void rowMenu(RecyclerView rows, int position, int itemId) {
        // The menu button is inside the row at that child index. Child indexes match adapter
        // positions only while the list is scrolled to the top.
        rows.getChildAt(position).findViewById(R.id.track_menu_btn).performClick();
        User.chooseMenuItem(itemId);
    }

    private static void chooseInDialog(int position) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.musico_dialog_view);
        // Two entries are expected: the current playlist and the single stored playlist.
        TestHost.idleUntil(() -> items.getChildCount() == 2);
        User.tap(items, position);
    }

    /** The alpha the view is drawn with once its running alpha animation has ended. */
    private static float shownAlpha(View view) {
        // With no animation, the view's own alpha is the answer.
        Animation animation = view.getAnimation();
        if (animation == null) {
            return view.getAlpha();
        }
        Transformation transformation = new Transformation();
        // Starting at 0 and asking for the frame at 100000 ms puts any shorter animation past its
        // end.
        animation.setStartTime(0);
        animation.getTransformation(100000, transformation);
        // The animated alpha multiplies the view's own alpha. For example, a view alpha of 1 with
        // a fade that ends at 0 gives 0.
        return view.getAlpha() * transformation.getAlpha();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> ids(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    private static List<String> ids(List<TrackData> tracks) {
        List<String> ids = new ArrayList<>();
        for (TrackData track : tracks) {
            ids.add(track.getTrackId());
        }
        return ids;
    }

    private static long date(String day) {
        // Midnight UTC of the given day in epoch milliseconds, so "2017-08-01" gives the same
        // value whatever the device's time zone.
        return java.time.LocalDate.parse(day).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Points the app at a server on this machine that gives the one body for every request. */
    private void serveOnly(String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL ends in a slash, like the unreachable one used in the failure test.
        TestHost.pointNetworkAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
