/*
 * Routes the user to the player screen or the main screen from a Context that may not be an
 * activity, using the app's ActivityManager list of tracked activities. When MainActivity is not
 * tracked, both landing methods restart the app through SplashActivity. In that case
 * landingDetailPlayerActivity hands SplashActivity the DetailPlayerActivity class name, and
 * showActivity turns that name back into a player launch. Otherwise they reshape the tracked
 * activities before starting a screen.
 */
package com.torsarix.musico.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torsarix.musico.manager.ActivityManager;
import com.torsarix.musico.ui.activity.DetailPlayerActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.activity.SplashActivity;

public class ActivityLandingUtils {
    public static final String TAG = MusicoLog.TAG_PREFIX + "ActivityLandingUtils";

    /**
     * If the last tracked activity is already DetailPlayerActivity, it is popped and finished
     * first. The new player is then started from whatever peekActivity returns, so the player does
     * not appear twice in a row. If peekActivity returns null, nothing is started.
     */
    public static void landingDetailPlayerActivity(Context context) {
        MusicoLog.d(TAG, "landingDetailPlayerActivity");

        if (ActivityManager.getInstance().findActivity(MainActivity.class.getName()) == false) {
            MusicoLog.d(TAG, "The MainActivity is not exist. Need to start the app and show DetailPlayerActivity.");
            SplashActivity.startActivity(context, DetailPlayerActivity.class.getName());
        } else {
            Activity activity = ActivityManager.getInstance().getLastActivity();

            if (activity == null) {
                // The main activity is exist. However, There are no activities at all. This case can't appear.
                MusicoLog.e(TAG, "There are no activities. This case can't appear.");
            } else {
                if (activity.getClass().getName().equals(DetailPlayerActivity.class.getName())) {
                    MusicoLog.d(TAG, "The last activity is DetailPlayerActivity. remove the activity");
                    ActivityManager.getInstance().popActivity();
                    activity.finish();
                    activity = ActivityManager.getInstance().peekActivity();
                }

                if (activity != null) {
                    MusicoLog.d(TAG, "Show DetailPlayerActivity()");
                    DetailPlayerActivity.startActivity(activity, DetailPlayerActivity.DetailPlayerType.TRACK);
                }
            }
        }
    }

    public static void landingMainActivity(Context context) {
        MusicoLog.d(TAG, "landingMainActivity()");

        // Calls popActivity and finishes what it returns until peekActivity yields MainActivity,
        // closing every tracked screen above it. If peekActivity returns null first, the method
        // logs and stops without starting anything.
        if (ActivityManager.getInstance().findActivity(MainActivity.class.getName()) == true) {
            Activity activity = null;

            while (true) {
                activity = ActivityManager.getInstance().peekActivity();
                if (activity == null) {
                    MusicoLog.e(TAG, "activity is null");
                    return;
                }

                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                    try {
                        Intent intent = new Intent(context, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity, such as an application or service context. A failure here is
                        // only logged.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "exception : " + e.toString());
                    }

                    return;
                } else {
                    activity = ActivityManager.getInstance().popActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } else {
            MusicoLog.d(TAG, "The MainActivity is not exist. Need to start the app");
            SplashActivity.startActivity(context);
        }
    }

    public static void showActivity(Context context, String name) {
        MusicoLog.d0(TAG, "showActivity(). activityName : " + name);

        // Only DetailPlayerActivity's class name is handled; any other name does nothing, and name
        // must not be null.
        if (name.equals(DetailPlayerActivity.class.getName())) {
            DetailPlayerActivity.startActivity(context, DetailPlayerActivity.DetailPlayerType.TRACK);
        }
    }
}
