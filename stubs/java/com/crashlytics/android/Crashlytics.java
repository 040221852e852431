// Stand-in for Crashlytics (crash-report service, not served): log lines go to logcat only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
