/*
 * Pairs a status string with a cover URL, mapped by Gson from the status and cover_url keys; the
 * constructor sets both through the setters.
 */
package com.torsarix.musico.model.network;

import com.google.gson.annotations.SerializedName;

public class PlaylistCoverData
{
    @SerializedName("status")
    private String status;

    @SerializedName("cover_url")
    private String coverUrl;

    public PlaylistCoverData(String status, String cover)
    {
        this.setStatus(status);
        this.setCoverUrl(cover);
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }
}
