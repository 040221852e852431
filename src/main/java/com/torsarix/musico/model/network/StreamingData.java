/*
 * Gson-mapped reply with a status and a location from the matching keys; each stays null if its
 * key is absent.
 */
package com.torsarix.musico.model.network;

import com.google.gson.annotations.SerializedName;

public class StreamingData
{
    @SerializedName("status")
    private String status;

    @SerializedName("location")
    private String location;

    public StreamingData() {}

    public String getStatus()
    {
        return status;
    }

    public String getLocation()
    {
        return location;
    }
}
