/*
 * Holds a chart entry that Gson fills from JSON keys such as id, cover_url and track_count. It can
 * also tell whether the chart's date is later than the one saved in shared preferences under its
 * id.
 */
package com.torsarix.musico.model.network;

import android.content.Context;

import com.torsarix.musico.utils.SharedPreferenceUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ChartData implements Serializable
{
    @SerializedName("id")
    private String chartId;

    @SerializedName("title")
    private String title;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("uri")
    private String uri;

    @SerializedName("track_count")
    private int trackCount;

    @SerializedName("date")
    private Date date;

    public String getChartId()
    {
        return chartId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getUri()
    {
        return uri;
    }

    public int getTrackCount()
    {
        return trackCount;
    }

    public Date getDate()
    {
        return date;
    }

    public boolean isNewChart(Context context)
    {
        if (date != null)
        {
            final Date CHART_DATE = SharedPreferenceUtils.getChartDate(context, this.chartId);

            // A saved time of 0 counts as no record, so the chart's date is saved and false is
            // returned: a chart is never new the first time it is seen.
            if (CHART_DATE.getTime() == 0)
            {
                SharedPreferenceUtils.setChartDate(context, this.chartId, this.date);
                return false;
            }

            else
            {
                // The saved date is not updated here; with 1000 ms saved and a chart date of 2000
                // ms, this returns true on every call.
                return (this.date.getTime() > CHART_DATE.getTime());
            }
        }

        return false;
    }
}
