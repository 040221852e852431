/*
 * Stores a playlist in Realm, keyed by playlistId, with a title, a cover URL and a RealmList of
 * tracks. Title and cover are exposed through IMyPlaylistData.
 */
package com.torsarix.musico.model.myplaylist;

import com.torsarix.musico.model.track.TrackData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MyPlaylistData extends RealmObject implements IMyPlaylistData
{
    /**
     * As the primary key, playlistId must be unique among stored playlists.
     */
    @PrimaryKey
    private String playlistId;
    private String title;
    private String coverUrl;
    private RealmList<TrackData> trackList;

    /**
     * Realm needs this public no-argument constructor to create instances; trackList stays null
     * when this constructor is used.
     */
    public MyPlaylistData() {}

    /**
     * The given trackList is kept as is, not copied.
     */
    public MyPlaylistData(String playlistId, String title, String coverUrl, RealmList<TrackData> trackList)
    {
        this.playlistId = playlistId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.trackList = trackList;
    }

    public String getPlaylistID()
    {
        return playlistId;
    }
    public void setPlaylistID(String playlistId)
    {
        this.playlistId = playlistId;
    }

    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }
    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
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
