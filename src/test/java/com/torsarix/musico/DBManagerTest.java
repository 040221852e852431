/*
 * Exercises DBManager's playlist storage end to end. A playlist is created, renamed and given
 * tracks by position. The Musico application's onCreate is then run again so the store is read
 * back from its file, and the title, cover URL and track order are checked. Finally the playlist
 * is removed and the store reloaded once more to confirm nothing is left. The two private helpers
 * build minimal TrackData values and turn the stored tracks into a list of titles for comparison.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Only the id and title are set; the title alone is what the order checks compare.
     */
    private static TrackData track(String id, String title) {
        TrackData track = new TrackData();
        track.setTrackId(id);
        track.setTitle(title);
        return track;
    }

    @Test
    public void storedPlaylistIsFoundRenamedGivenTracksKeptOverARestartAndDeleted() {
        DBManager db = DBManager.getInstance();
        db.createMyPlaylist(new MyPlaylistData("p-1", "Road", "http://media.example:8080/images/c1.png", new RealmList<TrackData>()));

        db.changeMyPlaylistTitle("p-1", "Road trip");
        // t1 and t3 go in at index 0, then t2 at index 1. The expected order One, Two, Three
        // therefore shows that saveTrack puts a track between the existing ones.
        db.saveTracks("p-1", 0, Arrays.asList(track("t1", "One"), track("t3", "Three")));
        db.saveTrack("p-1", 1, track("t2", "Two"));

        // The next start of the app loads the store from its file.
        ((Musico) RuntimeEnvironment.getApplication()).onCreate();

        MyPlaylistData stored = db.getMyPlaylist("p-1");
        assertEquals("Road trip", stored.getTitle());
        assertEquals("http://media.example:8080/images/c1.png", db.getMyPlaylistCoverUrl("p-1"));
        assertEquals(Arrays.asList("One", "Two", "Three"), titles(db, "p-1"));

        db.removeMyPlaylist("p-1");
        assertNull(db.getMyPlaylist("p-1"));
        ((Musico) RuntimeEnvironment.getApplication()).onCreate();
        // This counts every stored playlist rather than asking for p-1, so any leftover playlist
        // after the reload fails the test.
        assertEquals(0, db.getAllMyPlaylist().size());
    }

    private static List<String> titles(DBManager db, String playlistId) {
        List<String> titles = new ArrayList<>();
        for (TrackData track : db.getMyPlaylistTrackData(playlistId)) {
            titles.add(track.getTitle());
        }
        return titles;
    }
}
