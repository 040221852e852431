/*
 * Holds an in-memory playlist with a title, a fixed cover URL and an ArrayList of tracks. Both
 * constructors go through initialize, so the list is set the same way either way.
 */
package com.torsarix.musico.model.myplaylist;

import android.support.annotation.NonNull;

import com.torsarix.musico.model.track.TrackData;

import java.util.ArrayList;

public class MyLocalPlaylistData implements IMyPlaylistData
{
    private static final String TAG = MyLocalPlaylistData.class.getSimpleName();
    private String title;
    private String coverUrl;
    private ArrayList<TrackData> trackList;

    public MyLocalPlaylistData(String playlistWording)
    {
        initialize(playlistWording, new ArrayList<TrackData>());
    }

    public MyLocalPlaylistData(String playlistWording, ArrayList<TrackData> trackList)
    {
        initialize(playlistWording, trackList);
    }

    private void initialize(String title, ArrayList<TrackData> trackList)
    {
        this.title = title;
        this.coverUrl = "http://media.example:8080/images/playlist_cover/my_playlist_img_2.webp";

        // A null list is replaced by an empty one, so after construction getTrackList never
        // returns null.
        if (trackList != null)
        {
            this.trackList = trackList;
        }

        else
        {
            this.trackList = new ArrayList<>();
        }
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getCoverUrl()
    {
        return coverUrl;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change this playlist.
     */
    public ArrayList<TrackData> getTrackList()
    {
        return trackList;
    }

    public void setTrackList(@NonNull ArrayList<TrackData> trackList)
    {
        this.trackList = trackList;
    }
}
