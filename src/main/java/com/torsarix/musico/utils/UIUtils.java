package com.torsarix.musico.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. The runnable is always posted, never run inline, even when the
 * caller is already on the main thread.
 */
public class UIUtils {

    public static void postOnMainHandler(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayedOnMainHandler(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
