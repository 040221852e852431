/*
 * Drives the search screen end to end under Robolectric and checks both what it shows and which
 * search requests reach the server. setUp starts the host and binds the player. It then rebuilds
 * the app's Retrofit around an OkHttp client whose extra interceptor records the query string of
 * every /search request in searches. Finally it opens the search screen from MainActivity's third
 * page. Each test types through searchFor, waits with TestHost.idleUntil on what the helpers read
 * back, and compares the recorded queries as an ordered list. Exact paging and
 * one-request-per-action rules are provable only this way.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.activity.DetailSearchActivity;
import com.torsarix.musico.ui.activity.DetailSearchPlaylistActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.view.StateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.RealmList;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Queries of the search requests the app sent, e.g. "type=track&query=night&page=2". */
    private final List<String> searches = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Kept so tests can check which tracks a play or play-all action put into the player.
     */
    private PlayerService player;
    /**
     * The controller is kept, not just the activity, so a test can recreate the screen as on a
     * rotation.
     */
    private ActivityController<DetailSearchActivity> searchScreen;
    private DetailSearchActivity search;

    @Before
    public void setUp() throws Exception {
        // Must run before anything touches NetworkManager, since it drops the singletons and
        // restarts the Application.
        TestHost.start();
        player = TestHost.bindPlayerService();
        // The wrapped Retrofit is taken from the fresh NetworkManager, so it carries the base URL
        // and converters the app set up.
        Retrofit original = NetworkManager.getInstance().getRetrofit();
        // newBuilder keeps the app's own client settings and interceptors and appends one that
        // only observes: requests outside /search are not recorded, and every request still
        // proceeds unchanged.
        OkHttpClient client = ((OkHttpClient) original.callFactory()).newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().startsWith("/search")) {
                searches.add(chain.request().url().query());
            }
            return chain.proceed(chain.request());
        }).build();
        // Installed before any activity starts, so every search the screens send passes the
        // recorder.
        TestHost.setRetrofit(original.newBuilder().client(client).build());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // Lets the page change settle so the search box on page 2 is laid out before it is
        // clicked.
        TestHost.idleFor(100);
        main.findViewById(R.id.search_wrapper).performClick();
        // Robolectric records started activities instead of launching them, so the intent is
        // checked and the next screen is built from it by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailSearchActivity.class.getName(), next.getComponent().getClassName());
        searchScreen = Robolectric.buildActivity(DetailSearchActivity.class, next).setup();
        search = searchScreen.get();
    }

    @Test
    public void queryBoxSearchesTheTabOnSearchActionOrEnterAndClears() {
        EditText query = search.findViewById(R.id.detail_search_query_txt);
        View delete = search.findViewById(R.id.detail_search_delete_btn);
        InputMethodManager imm = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);

        // An empty query is not searched.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Half a second of looper time gives any request the empty query might have sent a chance
        // to be recorded.
        TestHost.idleFor(500);
        assertTrue(searches.isEmpty());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.detail_search_view_pager).getVisibility());

        query.setText("nightx");
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting index 5 of "nightx" drops the "x" and leaves "night"; the clear button stays
        // while any text remains.
        query.getText().delete(5, 6);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", query.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        // Clearing the box also keeps the soft keyboard up for new input.
        assertTrue(shadowOf(imm).isSoftInputVisible());

        query.setText("night");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The server answers "night" with five tracks; the first recorded query proves the empty
        // query before it sent nothing.
        TestHost.idleUntil(() -> trackTitles().size() == 5);
        assertEquals("type=track&query=night&page=1", searches.get(0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.VISIBLE, search.findViewById(R.id.detail_search_view_pager).getVisibility());

        query.setText("harbor");
        // Focus is needed so the Enter events dispatched to the activity reach the query box.
        query.requestFocus();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestHost.idleUntil(() -> trackTitles().size() == 4);
        // Exactly one "harbor" query means the down and up events together start a single search.
        assertEquals(1, Collections.frequency(searches, "type=track&query=harbor&page=1"));

        search.findViewById(R.id.detail_search_back_btn).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void tracksTabPagesOnScrollUntilTheServerHasNoMore() {
        searchFor("night");
        TestHost.idleUntil(() -> trackTitles().size() == 5);
        RecyclerView list = search.findViewById(R.id.tracks_view);
        list.scrollBy(0, 10000);
        TestHost.idleUntil(() -> trackTitles().size() == 7);
        list.scrollBy(0, 10000);
        // A fixed wait, because nothing visible changes when no page arrives.
        TestHost.idleFor(1000);
        list.scrollBy(0, 10000);
        TestHost.idleFor(1000);
        assertEquals(7, trackTitles().size());
        assertEquals("[type=track&query=night&page=1, type=track&query=night&page=2, type=track&query=night&page=3]",
                searches.toString());
    }

    @Test
    public void trackRowMenuPlaysTheTrackOrAddsItToAPlaylist() {
        // The playlist is created before searching, so the add dialog lists it.
        DBManager.getInstance().createMyPlaylist(new MyPlaylistData("mine", "Mine", null, new RealmList<TrackData>()));
        searchFor("harbor");
        TestHost.idleUntil(() -> trackTitles().size() == 4);
        RecyclerView list = search.findViewById(R.id.tracks_view);
        // Lets the list lay out its rows after the data arrives, so getChildAt finds them.
        TestHost.idleFor(100);

        // Tapping a row opens its menu; "play" must put that row's track first in the player.
        list.getChildAt(1).performClick();
        User.chooseMenuItem(R.id.menu_play);
        TestHost.idleFor(100);
        assertEquals(trackTitles().get(1), player.getTracks().get(0).getTitle());

        list.getChildAt(2).performClick();
        User.chooseMenuItem(R.id.menu_add);
        TestHost.idleFor(100);
        RecyclerView dialogList = ShadowDialog.getLatestDialog().findViewById(R.id.musico_dialog_view);
        // The tap goes to position 1 of the dialog's list, and the assertion shows the track lands
        // first in "mine".
        User.tap(dialogList, 1);
        TestHost.idleFor(100);
        assertEquals(trackTitles().get(2), DBManager.getInstance().getMyPlaylistTrackData("mine").get(0).getTitle());
    }

    @Test
    public void tracksTabShowsNoResultAndServerFailure() throws Exception {
        // After a rotation the search reaches the tab that is shown.
        search = searchScreen.recreate().get();
        // "zzz" matches nothing, so the tab shows the no-result message rather than an empty list.
        searchFor("zzz");
        StateView state = search.findViewById(R.id.state_view);
        TestHost.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.error_msg_no_result), ((TextView) state.findViewById(R.id.state_txt)).getText().toString());

        // The new Retrofit is built from the current one, so it keeps the recording client but
        // sends to a base URL where requests fail.
        TestHost.pointNetworkAt("http://127.0.0.1:9/");
        searchFor("night");
        // The wait is on the text, not on visibility, because the state view is already visible
        // from the no-result search.
        TestHost.idleUntil(() -> ((TextView) state.findViewById(R.id.state_txt)).getText().toString()
                .equals(search.getString(R.string.error_msg_fail)));
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    @Test
    public void playlistsTabListsPagesAndSearchesAgainOnlyForAnotherQuery() {
        searchFor("night");
        TestHost.idleUntil(() -> trackTitles().size() == 5);
        ViewPager pager = search.findViewById(R.id.detail_search_view_pager);
        pager.setCurrentItem(1);
        TestHost.idleUntil(() -> playlistRows().getChildCount() == 1);
        View row = playlistRows().getChildAt(0);
        assertEquals("Night Songs", ((TextView) row.findViewById(R.id.playlist_title_txt)).getText().toString());
        assertEquals("5 tracks", ((TextView) row.findViewById(R.id.playlist_count_txt)).getText().toString());
        ImageView art = row.findViewById(R.id.playlist_thumbnail_img);
        // Artwork arrives after the row is shown, so the drawable is awaited separately.
        TestHost.idleUntil(() -> art.getDrawable() != null);
        playlistRows().scrollBy(0, 10000);
        TestHost.idleFor(1000);
        assertTrue(searches.contains("type=playlist&query=night&page=2"));

        // Back and forth with the same query searches neither tab again.
        searches.clear();
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        // A second's wait leaves time for any request the tab switch might trigger.
        TestHost.idleFor(1000);
        assertTrue(searches.toString(), searches.isEmpty());

        // "a" finds all three; Private Tapes has no artwork. Only the new search's pages load.
        searchFor("a");
        // Child count equals the adapter's item count, so all three rows fit on screen.
        TestHost.idleUntil(() -> playlistRows().getChildCount() == 3);
        assertEquals(3, playlistRows().getAdapter().getItemCount());
        assertEquals("Private Tapes", ((TextView) playlistRows().getChildAt(2).findViewById(R.id.playlist_title_txt)).getText().toString());
        // A playlist without artwork falls back to this bundled drawable.
        assertEquals(R.drawable.ic_cell_default_b_16_normal, shadowOf(((ImageView) playlistRows().getChildAt(2)
                .findViewById(R.id.playlist_thumbnail_img)).getDrawable()).getCreatedFromResId());
        playlistRows().scrollBy(0, 10000);
        TestHost.idleFor(1000);
        // searches was cleared before, so the exact list shows the new query went only to the
        // shown playlists tab, with page 2 loaded on scroll.
        assertEquals("[type=playlist&query=a&page=1, type=playlist&query=a&page=2]", searches.toString());
    }

    @Test
    public void tappingAPlaylistShowsItsTracks() {
        searchFor("night");
        search.<ViewPager>findViewById(R.id.detail_search_view_pager).setCurrentItem(1);
        TestHost.idleUntil(() -> playlistRows().getChildCount() == 1);
        playlistRows().getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        DetailSearchPlaylistActivity detail = Robolectric.buildActivity(DetailSearchPlaylistActivity.class, next).setup().get();
        // The track list is added once the playlist's tracks load, so its presence is awaited.
        TestHost.idleUntil(() -> detail.findViewById(R.id.tracks_view) != null);
        assertEquals("Night Songs", ((TextView) detail.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("5 tracks", ((TextView) detail.findViewById(R.id.description_txt)).getText().toString());
        RecyclerView tracks = detail.findViewById(R.id.tracks_view);
        assertEquals(5, tracks.getAdapter().getItemCount());
        TestHost.idleFor(100);
        View play = detail.findViewById(R.id.search_tracks_all_play_wrapper);
        tracks.getChildAt(1).performClick();
        assertEquals(detail.getString(R.string.play_selected_track),
                ((TextView) detail.findViewById(R.id.search_tracks_all_play_txt)).getText().toString());
        play.performClick();
        assertEquals("Northern Night", player.getTracks().get(0).getTitle());
        tracks.getChildAt(1).performClick();
        play.performClick();
        assertEquals(6, player.getTrackCount());

        // "tapes" finds Private Tapes, which has no tracks.
        searchFor("tapes");
        // Both count and title are awaited, because the "night" results already show one row.
        TestHost.idleUntil(() -> playlistRows().getChildCount() == 1
                && "Private Tapes".equals(((TextView) playlistRows().getChildAt(0).findViewById(R.id.playlist_title_txt)).getText().toString()));
        playlistRows().getChildAt(0).performClick();
        DetailSearchPlaylistActivity empty = Robolectric.buildActivity(DetailSearchPlaylistActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        StateView state = empty.findViewById(R.id.state_view);
        // An empty playlist shows the no-result-or-private message in its state view.
        TestHost.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.error_msg_no_result_or_private_music),
                ((TextView) state.findViewById(R.id.state_txt)).getText().toString());
    }

    ////////////////////////////////////////
    // helpers
    ////////////////////////////////////////

    private void searchFor(String text) {
        // Fires the keyboard's search action, the same path as the search key.
        EditText query = search.findViewById(R.id.detail_search_query_txt);
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns an empty list while the tracks view is not yet inflated, so idleUntil conditions can
     * poll before results arrive.
     */
    private List<String> trackTitles() {
        List<String> titles = new ArrayList<>();
        // Looked up through the search field on each call, so it follows the activity after a
        // recreate.
        TracksView tracks = search.findViewById(R.id.tracks_wrapper);
        if (tracks != null) {
            for (TrackData track : tracks.getAllTracks()) {
                titles.add(track.getTitle());
            }
        }
        return titles;
    }

    /**
     * Looked up fresh on each call, since the playlists tab may rebuild its list.
     */
    private RecyclerView playlistRows() {
        return search.findViewById(R.id.search_playlist_recycler_view);
    }
}
