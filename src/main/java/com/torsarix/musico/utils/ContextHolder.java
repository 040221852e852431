/*
 * Keeps one Context in a static field shared by the whole process; getContext returns null until
 * setContext runs.
 */
package com.torsarix.musico.utils;

import android.content.Context;

public class ContextHolder {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
