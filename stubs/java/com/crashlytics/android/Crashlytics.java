// Stand-in for Crashlytics (crash-report service, not served): log lines are not reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    private static final Crashlytics instance = new Crashlytics();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String message) {
    }
}
