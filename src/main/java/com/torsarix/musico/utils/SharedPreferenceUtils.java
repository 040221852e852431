/*
 * Persists player and app state in one private SharedPreferences file: repeat mode, shuffle mode,
 * last track index, server mode, walk-through status, an alarm stored as Gson JSON, and chart
 * dates under caller-chosen keys. Every accessor gets the file through getSharedPreference, which
 * returns null for a null context. The setters then log and skip the write, and the int getters
 * return their default. Writes use apply(), which updates the in-memory values at once and saves
 * to disk in the background, so a read right after a set sees the new value.
 */
package com.torsarix.musico.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsarix.musico.model.alarm.AlarmData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

public class SharedPreferenceUtils {
    /**
     * Returned by the walk-through, repeat and shuffle getters when the context is null or the key
     * was never written. A stored value of -1000 cannot be told apart from a missing one.
     */
    public static final int FAILED_INT_VALUE = -1000;
    private static final String TAG = MusicoLog.TAG_PREFIX + "SharedPreferenceUtils";
    /**
     * All keys below and every chart-date key share this one file, so a chart key equal to one of
     * them would overwrite that entry.
     */
    private static final String PREFS_NAME = "musico";
    private static final String PREFS_ALARM = "Musico_alarm";
    private static final String PREFS_KEY_LATEST_REPEAT_MODE = "Musico_latest_repeat_mode";
    private static final String PREFS_KEY_LATEST_SHUFFLE_MODE = "Musico_latest_shuffle_mode";
    private static final String PREFS_KEY_LATEST_TRACK_INDEX = "Musico_latest_track_index";
    private static final String PREFS_KEY_SERVER_MODE = "Musico_server_mode";
    private static final String PREFS_KEY_WALK_THROUGH_STATUS = "Musico_walk_through_status";


    public static SharedPreferences getSharedPreference(Context context) {
        if (context == null) {
            return null;
        }

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /*
        This function is to set the walk_through status of application.
     */
    public static void setWalkThroughStatus(Context context, int status) {
        MusicoLog.d(TAG, "setWalkThroughStatus(). mode : " + status);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            // Each setter takes a fresh Editor and applies only its own key, so settings are saved
            // independently of one another.
            sharedPreferences.edit().putInt(PREFS_KEY_WALK_THROUGH_STATUS, status).apply();
        } else {
            MusicoLog.e(TAG, "Can't save walk through status data to sharedPreference");
        }
    }

    /*
        This function is to get the recent walk_through status.
     */
    public static int getWalkThroughStatus(Context context) {
        // Starts at FAILED_INT_VALUE so a null context gives the same result as an absent key.
        int status = FAILED_INT_VALUE;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            status = sharedPreferences.getInt(PREFS_KEY_WALK_THROUGH_STATUS, FAILED_INT_VALUE);
        }

        return status;
    }

    /*
        This function is to set the recent repeat mode.
     */
    public static void setRepeatMode(Context context, int mode) {
        MusicoLog.d(TAG, "setRepeatMode(). mode : " + mode);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_KEY_LATEST_REPEAT_MODE, mode).apply();
        } else {
            MusicoLog.e(TAG, "Can't save repeat mode to sharedPreference");
        }
    }

    /*
        This function is to get the latest repeat mode.
     */
    public static int getRepeatMode(Context context) {
        int mode = FAILED_INT_VALUE;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            mode = sharedPreferences.getInt(PREFS_KEY_LATEST_REPEAT_MODE, FAILED_INT_VALUE);
        }

        return mode;
    }

    /*
        This function is to set the recent shuffle mode.
     */
    public static void setShuffleMode(Context context, int mode) {
        MusicoLog.d(TAG, "setShuffleMode(). mode : " + mode);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_KEY_LATEST_SHUFFLE_MODE, mode).apply();
        } else {
            MusicoLog.e(TAG, "Can't save shuffle mode to sharedPreference");
        }
    }

    /*
        This function is to get the latest shuffle mode.
     */
    public static int getShuffleMode(Context context) {
        int mode = FAILED_INT_VALUE;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            mode = sharedPreferences.getInt(PREFS_KEY_LATEST_SHUFFLE_MODE, FAILED_INT_VALUE);
        }

        return mode;
    }

    /*
        This function is to set the last track index.
     */
    public static void setLastTrackIndex(Context context, int index) {
        MusicoLog.d(TAG, "setLastTrackIndex(). index : " + index);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_KEY_LATEST_TRACK_INDEX, index).apply();
        } else {
            MusicoLog.e(TAG, "Can't save last track index to sharedPreference");
        }
    }

    /*
        This function is to get the last track index.
     */
    public static int getLastTrackIndex(Context context) {
        // Unlike the mode getters, a missing key or null context gives index 0, not
        // FAILED_INT_VALUE.
        int index = 0;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            index = sharedPreferences.getInt(PREFS_KEY_LATEST_TRACK_INDEX, 0);
        }

        return index;
    }

    /*
        This function is to set the recent server mode.
     */
    public static void setServerMode(Context context, int mode) {
        MusicoLog.d(TAG, "setServerMode() : " + mode);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(PREFS_KEY_SERVER_MODE, mode).apply();
        } else {
            MusicoLog.e(TAG, "Can't save server mode data to sharedPreference");
        }
    }

    /*
        This function is to get the server mode.
     */
    public static int getServerMode(Context context) {
        // Defaults to PRD_SERVER_MODE for both a null context and an unsaved key;
        // AppConfiguration.getServerMode does not read this value.
        int mode = Constants.Configurations.PRD_SERVER_MODE;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            mode = sharedPreferences.getInt(PREFS_KEY_SERVER_MODE, Constants.Configurations.PRD_SERVER_MODE);
        }

        return mode;
    }

    /*
         This function is to set the alarm.
     */
    public static boolean setAlarm(Context context, AlarmData alarm) {
        // Returns true once the JSON is queued by apply(), before the disk write finishes, and
        // false only when the context is null. Gson serializes the whole alarm, so the stored JSON
        // follows AlarmData's fields.
        boolean result = false;
        MusicoLog.d(TAG, "setAlarm(). : " + alarm);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            Gson gson = new Gson();
            sharedPreferences.edit().putString(PREFS_ALARM, gson.toJson(alarm)).apply();
            result = true;
        } else {
            MusicoLog.e(TAG, "Can't save alarm to sharedPreference");
        }

        return result;
    }

    /*
        This function is to get the alarm.
     */
    public static AlarmData getAlarm(Context context) {
        // Context must be non-null here, because the preferences object is used directly. A
        // missing alarm is read as an empty string and passed to Gson as is.
        AlarmData alarmData = null;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        String alarm = sharedPreferences.getString(PREFS_ALARM, "");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries AlarmData as the target type for Gson.
        alarmData = gson.fromJson(alarm, new TypeToken<AlarmData>() {
        }.getType());

        return alarmData;
    }

    /*
         This function is to set the chart date.
     */
    public static void setChartDate(Context context, String key, Date date) {
        MusicoLog.d(TAG, "setChartDate(). : " + key);

        SharedPreferences sharedPreferences = getSharedPreference(context);
        if (sharedPreferences != null) {
            // Stores milliseconds since the epoch from Date.getTime(), so date must be non-null.
            sharedPreferences.edit().putLong(key, date.getTime()).apply();
        } else {
            MusicoLog.e(TAG, "Can't save alarm to sharedPreference");
        }
    }

    /*
        This function is to get the chart date.
     */
    public static Date getChartDate(Context context, String key) {
        Date date = null;

        SharedPreferences sharedPreferences = getSharedPreference(context);
        // Context must be non-null here. A key never written reads as 0, which gives a Date at the
        // epoch rather than null.
        long time = sharedPreferences.getLong(key, 0);

        date = new Date(time);

        return date;
    }
}
