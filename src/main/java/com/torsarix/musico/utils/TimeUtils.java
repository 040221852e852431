package com.torsarix.musico.utils;

import com.torsarix.musico.model.time.TimeData;

import java.util.Locale;

public class TimeUtils {

    /**
     * A clock label for a play position or duration in milliseconds: "m:ss", or "h:mm:ss" from
     * one hour on, e.g. 215000 gives "3:35".
     */
    public static String getTimeStamp(long milliseconds) {
        TimeData time = new TimeData(milliseconds);
        int hours = time.days * 24 + time.hours;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, time.minutes, time.seconds);
        }
        return String.format(Locale.US, "%d:%02d", time.minutes, time.seconds);
    }
}
