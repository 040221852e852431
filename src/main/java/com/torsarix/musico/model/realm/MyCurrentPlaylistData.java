/*
 * Realm record pairing a playlist id, used as primary key, with a RealmList of tracks.
 */
package com.torsarix.musico.model.realm;

import com.torsarix.musico.model.track.TrackData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MyCurrentPlaylistData extends RealmObject
{
    @PrimaryKey
    private String playlistId;
    private RealmList<TrackData> trackList;

    /**
     * The list is created up front, so a new object returns an empty list, not null.
     */
    public MyCurrentPlaylistData()
    {
        this.trackList = new RealmList<>();
    }

    public RealmList<TrackData> getTrackList()
    {
        return trackList;
    }

    public void setTrackList(RealmList<TrackData> trackList)
    {
        this.trackList = trackList;
    }

}
