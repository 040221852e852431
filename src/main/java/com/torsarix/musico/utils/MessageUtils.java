/*
 * Builds localized user-facing strings for track counts, playlist additions and remaining time
 * from string resources. The count methods pick the singular resource only when the count is
 * exactly 1 and otherwise pass the number into a format resource. They catch any Exception and
 * return an empty string, so a null context or missing resource gives "" instead of a crash.
 */
package com.torsarix.musico.utils;

import android.content.Context;

import com.torsarix.musico.R;
import com.torsarix.musico.model.time.TimeData;

public class MessageUtils {
    public static final String TAG = MusicoLog.TAG_PREFIX + "MessageUtils";

    /**
     * A count of 0 or a negative count also takes the counted branch; for example, 0 is formatted
     * into the delete_pd_track resource.
     */
    public static final String deleteTrack(Context context, int tracks) {
        String message = "";
        if (tracks == 1) {
            try {
                message = context.getString(R.string.delete_1_track);
            } catch (Exception e) {
                //Neglect for exception
            }
        } else {
            try {
                message = context.getString(R.string.delete_pd_track, tracks);
            } catch (Exception e) {
                //Neglect for exception
            }
        }

        return message;
    }

    public static final String addTrack(Context context, int tracks, String playListName) {
        String message = "";
        if (tracks == 1) {
            try {
                message = context.getString(R.string.add_1_track_to_ps, playListName);
            } catch (Exception e) {
                //Neglect for exception
            }
        } else {
            try {
                message = context.getString(R.string.add_pd_track_to_ps, tracks, playListName);
            } catch (Exception e) {
                //Neglect for exception
            }
        }

        return message;
    }

    /**
     * playlistNameResId is a string resource id. Its text is looked up and used as the playlist name.
     */
    public static final String addTrack(Context context, int tracks, int playlistNameResId) {
        String message = "";
        if (tracks == 1) {
            try {
                // The name lookup and the message format both sit inside the try, so an invalid
                // playlistNameResId also yields an empty string.
                message = context.getString(R.string.add_1_track_to_ps, context.getResources().getString(playlistNameResId));
            } catch (Exception e) {
                //Neglect for exception
            }
        } else {
            try {
                message = context.getString(R.string.add_pd_track_to_ps, tracks, context.getResources().getString(playlistNameResId));
            } catch (Exception e) {
                //Neglect for exception
            }
        }

        return message;
    }

    public static final String sizeOfTrack(Context context, int tracks) {
        String message = "";
        if (tracks == 1) {
            try {
                message = context.getString(R.string.one_track);
            } catch (Exception e) {
                //Neglect for exception
            }
        } else {
            try {
                message = context.getString(R.string.pd_tracks, tracks);
            } catch (Exception e) {
                //Neglect for exception
            }
        }

        return message;
    }

    /**
     * Appends days, hours, minutes and seconds only when positive, each preceded by a space, then
     * trims and wraps the result in double quotes. For 1 hour, 0 minutes and 30 seconds it gives a
     * quoted 1 plus the hours suffix, a space, then 30 plus the seconds suffix. With every field
     * zero it returns just two quote marks. Nothing here is caught, so timeData and context must
     * be non-null.
     */
    public static final String remainTime(Context context, TimeData timeData){
        String remainTime="";

        if(timeData.days>0){
            remainTime=remainTime+" "+timeData.days+context.getString(R.string.time_days);
        }

        if(timeData.hours>0){
            remainTime=remainTime+" "+timeData.hours+context.getString(R.string.time_hours);
        }

        if(timeData.minutes>0){
            remainTime=remainTime+" "+timeData.minutes+context.getString(R.string.time_minutes);
        }

        if(timeData.seconds>0){
            remainTime=remainTime+" "+timeData.seconds+context.getString(R.string.time_seconds);
        }

        remainTime="\""+remainTime.trim()+"\"";


        return remainTime;
    }
}
