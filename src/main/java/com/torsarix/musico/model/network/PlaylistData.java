/*
 * Read-only playlist record filled by Gson: each field is bound to a JSON key by @SerializedName
 * and exposed only through getters. Implementing Serializable lets it be written with standard
 * Java serialization.
 */
package com.torsarix.musico.model.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaylistData implements Serializable {

    @SerializedName("id")
    private String playlistId;

    @SerializedName("user")
    private String user;

    @SerializedName("title")
    private String title;

    @SerializedName("permalink_url")
    private String permalinkUrl;

    @SerializedName("uri")
    private String uri;

    /**
     * The artwork_url key lands in thumbnailUrl, so it is read through getThumbnailUrl.
     */
    @SerializedName("artwork_url")
    private String thumbnailUrl;

    /**
     * Stays 0 when the JSON has no track_count key.
     */
    @SerializedName("track_count")
    private int trackCount;

    @SerializedName("tracks_uri")
    private String tracksUri;


    public String getPlaylistId() { return this.playlistId; }

    public String getUser() { return this.user; }

    public String getTitle() { return this.title; }

    public String getPermalinkUrl() { return permalinkUrl; }

    public String getUri() { return this.uri; }

    public String getThumbnailUrl() { return this.thumbnailUrl; }

    public int getTrackCount() { return this.trackCount; }

    public String getTracksUri() { return this.tracksUri; }
}
