/*
 * Calls each network manager the way a screen would and checks the value and status its listener
 * receives. Every request goes through call, which hands a recording listener to the request,
 * idles the main looper until that listener runs, and returns the delivered value. The listener
 * writes the status and param fields, and each test then asserts on them. call resets status to
 * null first, so each wait ends only on the new response. The success tests use whatever
 * TestHost.start brings up; the failure tests repoint the network with TestHost.pointNetworkAt at
 * a closed port, a local server that returns HTML, or a host that cannot resolve, and check the
 * status each case produces.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torsarix.musico.manager.network.MusicoNetworkManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.NetworkManager.ResponseStatus;
import com.torsarix.musico.manager.network.PlaylistNetworkManager;
import com.torsarix.musico.manager.network.SearchNetworkManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.model.network.PlaylistCoverData;
import com.torsarix.musico.model.network.PlaylistData;
import com.torsarix.musico.model.network.StreamingData;
import com.torsarix.musico.model.track.TrackData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * The app's network managers, called as the screens call them, against the API server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Last status handed to the listener by call. It is null until a response arrives, which is
     * the condition call's wait polls.
     */
    private ResponseStatus status;
    /**
     * Last value delivered with that status. call casts it to whatever type the calling test
     * assigns it to.
     */
    private Object param;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins from what start sets up; tests that repoint
        // the network do so after this.
        TestHost.start();
    }

    @Test
    public void versionCheckGivesTheLatestVersion() {
        call(listener -> new MusicoNetworkManager().getVersion(listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        // The version arrives as a boxed Integer, so it is compared with Integer.valueOf rather
        // than a primitive int.
        assertEquals(Integer.valueOf(1), param);
    }

    @Test
    public void chartsAndTheirTracks() {
        List<ChartData> charts = call(listener -> new SoundCloudNetworkManager().getCharts(listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertEquals(3, charts.size());
        ChartData first = charts.get(0);
        assertEquals("c1", first.getChartId());
        assertEquals("Top 50", first.getTitle());
        assertEquals("http://media.example:8080/images/charts/c1.png", first.getCoverUrl());
        assertEquals(7, first.getTrackCount());
        assertEquals(Date.from(Instant.parse("2017-08-01T00:00:00Z")), first.getDate());
        assertEquals("New & Hot", charts.get(1).getTitle());
        assertEquals(5, charts.get(1).getTrackCount());

        // The first chart's id from the previous response feeds the track request, chaining the
        // two calls as the chart screen does.
        List<TrackData> tracks = call(listener -> new SoundCloudNetworkManager().getTracks(first.getChartId(), listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertEquals(Arrays.asList("t01", "t02", "t03", "t04", "t05", "t06", "t07"), ids(tracks));
        assertEquals("Night Drive", tracks.get(0).getTitle());
        assertEquals("Moonlit Harbor", tracks.get(0).getUser());
        assertEquals(4000, tracks.get(0).getDuration());
        // Compares the exact class, so a subclass of TrackData would fail this check.
        assertEquals(TrackData.class, tracks.get(0).getClass());

        // A chart id with no tracks still yields SUCCESS and an empty list rather than a failure
        // status.
        List<TrackData> none = call(listener -> new SoundCloudNetworkManager().getTracks("c9", listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertTrue(none.isEmpty());
    }

    @Test
    public void streamingUrlLeadsToTheTracksAudio() throws Exception {
        StreamingData streaming = call(listener -> new SoundCloudNetworkManager().getStreamingUrl("t03", listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        byte[] audio;
        // The streaming location is an ordinary URL, read directly here without going through any
        // manager.
        try (InputStream in = new URL(streaming.getLocation()).openStream()) {
            audio = in.readAllBytes();
        }
        // In a WAV file, bytes 0–3 hold the RIFF tag and bytes 8–11 hold the WAVE tag.
        assertEquals("RIFF", new String(audio, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(audio, 8, 4, StandardCharsets.US_ASCII));
        // 3 s of 8 kHz 16-bit mono after the 44-byte header
        assertEquals(44 + 3 * 8000 * 2, audio.length);
    }

    @Test
    public void searchTracksPageByPage() {
        SearchNetworkManager search = new SearchNetworkManager();
        // Pages are numbered from 1. Page 1 returns five matches and page 2 returns the remaining
        // two.
        List<TrackData> first = call(listener -> search.getSearchResult("track", "night", 1, listener));
        assertEquals(Arrays.asList("t01", "t03", "t04", "t06", "t08"), ids(first));
        List<TrackData> second = call(listener -> search.getSearchResult("track", "night", 2, listener));
        assertEquals(Arrays.asList("t10", "t12"), ids(second));
        // Asking for a page past the last one gives a successful empty list, not an error.
        List<TrackData> past = call(listener -> search.getSearchResult("track", "night", 3, listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertTrue(past.isEmpty());
    }

    @Test
    public void searchPlaylistsThenOpenOne() {
        SearchNetworkManager search = new SearchNetworkManager();
        // The same search method with type "playlist" delivers PlaylistData; call's unchecked cast
        // follows the declared type of the variable.
        List<PlaylistData> found = call(listener -> search.getSearchResult("playlist", "harbor", 1, listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertEquals(1, found.size());
        PlaylistData playlist = found.get(0);
        assertEquals("p2", playlist.getPlaylistId());
        assertEquals("Harbor Mix", playlist.getTitle());
        assertEquals(3, playlist.getTrackCount());
        assertEquals("http://media.example:8080/images/playlists/p2-large.png", playlist.getThumbnailUrl());
        List<PlaylistData> past = call(listener -> search.getSearchResult("playlist", "harbor", 2, listener));
        assertTrue(past.isEmpty());

        // The playlist is opened with the id taken from the search result, as the search screen
        // would do.
        List<TrackData> tracks = call(listener -> search.getPlaylist(playlist.getPlaylistId(), listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertEquals(Arrays.asList("t02", "t05", "t09"), ids(tracks));
    }

    @Test
    public void playlistCoverChoices() {
        List<PlaylistCoverData> covers = call(listener -> new PlaylistNetworkManager().getPlaylistCover(listener));
        assertEquals(ResponseStatus.SUCCESS, status);
        assertEquals(4, covers.size());
        assertEquals("http://media.example:8080/images/playlist_cover/cover_1.png", covers.get(0).getCoverUrl());
        assertEquals("ok", covers.get(0).getStatus());
    }

    @Test
    public void serverNotRunningGivesAFailureStatus() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves
        // nothing listening there, so the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        TestHost.pointNetworkAt("http://api.service.example:" + port + "/");
        call(listener -> new MusicoNetworkManager().getVersion(listener));
        // A refused connection is reported as UNKNOWN, and the version request delivers 0 rather
        // than null.
        assertEquals(ResponseStatus.UNKNOWN, status);
        assertEquals(0, param);
    }

    @Test
    public void unreadableBodyGivesInvalidParsing() throws Exception {
        // A local server on an ephemeral port answers every path with 200 and an HTML body, so the
        // HTTP exchange succeeds but the body cannot be parsed.
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "<html>charts</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        try {
            // Keeps the API host name and swaps in the local server's port.
            TestHost.pointNetworkAt("http://api.service.example:" + garbage.getAddress().getPort() + "/");
            call(listener -> new SoundCloudNetworkManager().getCharts(listener));
            assertEquals(ResponseStatus.INVALID_PARSING, status);
            assertNull(param);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            garbage.stop(0);
        }
    }

    @Test
    public void unknownHostGivesUnknownHost() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, which produces
        // UNKNOWN_HOST.
        TestHost.pointNetworkAt("http://nowhere.invalid:8080/");
        call(listener -> new SearchNetworkManager().getSearchResult("track", "night", 1, listener));
        assertEquals(ResponseStatus.UNKNOWN_HOST, status);
        assertNull(param);
    }

    /**
     * Makes the request and runs the main looper until its listener is called there; returns the
     * delivered value.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(Consumer<NetworkManager.IResponse> request) {
        // Clearing status first makes the wait below end only when this request's listener runs,
        // not on a value left by an earlier call.
        status = null;
        // A one-element array lets the anonymous listener set a flag that this method reads
        // afterwards.
        final boolean[] onMain = new boolean[1];
        request.accept(new NetworkManager.IResponse() {
            @Override
            public <P> void onResponse(ResponseStatus responseStatus, P value) {
                // Records whether the callback ran on the main looper; the assertion after the
                // wait fails if a manager calls back from a worker thread.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                param = value;
                // status is written last, so by the time the wait sees it set, param already holds
                // the value.
                status = responseStatus;
            }
        });
        TestHost.idleUntil(() -> status != null);
        assertTrue("listener called on the main looper", onMain[0]);
        // The cast is unchecked, so a wrong expected type only shows up as a ClassCastException
        // where the caller assigns the result.
        return (T) param;
    }

    /**
     * Reduces tracks to their ids so that both order and membership can be checked with a single
     * list assertEquals.
     */
    private static List<String> ids(List<TrackData> tracks) {
        List<String> ids = new ArrayList<>();
        for (TrackData track : tracks) {
            ids.add(track.getTrackId());
        }
        return ids;
    }
}
