/*
 * Logging facade that writes each message to logcat through a selectable backend and also records
 * every message as a Crashlytics log line. Each level has a plain method and a 0-suffixed variant,
 * and the backend decides whether the variant reaches logcat. The static logger is fixed to
 * PRIVACY_LOGGER, under which the 0 variants print nothing locally. Forwarding to Crashlytics
 * happens for both kinds regardless of backend.
 */
package com.torsarix.musico.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class MusicoLog {
    public static final String TAG_PREFIX = "Musico - ";
    /**
     * Switching this to NORMAL_LOGGER makes the 0-suffixed methods print like the plain ones;
     * nothing in this class changes it at runtime.
     */
    private static LogBackend logger = LogBackend.PRIVACY_LOGGER;

    /**
     * Each constant overrides all ten abstract methods: the *Private methods back the 0-suffixed
     * public calls, and the others back the plain calls.
     */
    private enum LogBackend {
        /**
         * Sends both private and plain calls to the matching android.util.Log level.
         */
        NORMAL_LOGGER {
            @Override
            void debugPrivate(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            void debug(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            void errorPrivate(String tag, String message) {
                Log.e(tag, message);
            }

            @Override
            void error(String tag, String message) {
                Log.e(tag, message);
            }

            @Override
            void warnPrivate(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            void warn(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            void infoPrivate(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            void info(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            void verbosePrivate(String tag, String message) {
                Log.v(tag, message);
            }

            @Override
            void verbose(String tag, String message) {
                Log.v(tag, message);
            }
        },

        // Not to show the detail debugging information for the privacy.
        PRIVACY_LOGGER {
            // The *Private overrides in this constant have empty bodies, so those messages are
            // dropped, while the plain overrides still print.
            @Override
            void debugPrivate(String tag, String message) {
            }

            @Override
            void debug(String tag, String message) {
                Log.d(tag, message);
            }

            @Override
            void errorPrivate(String tag, String message) {
            }

            @Override
            void error(String tag, String message) {
                Log.e(tag, message);
            }

            @Override
            void warnPrivate(String tag, String message) {
            }

            @Override
            void warn(String tag, String message) {
                Log.w(tag, message);
            }

            @Override
            void infoPrivate(String tag, String message) {
            }

            @Override
            void info(String tag, String message) {
                Log.i(tag, message);
            }

            @Override
            void verbosePrivate(String tag, String message) {
            }

            @Override
            void verbose(String tag, String message) {
                Log.v(tag, message);
            }
        };

        abstract void debugPrivate(String tag, String message);

        abstract void debug(String tag, String message);

        abstract void errorPrivate(String tag, String message);

        abstract void error(String tag, String message);

        abstract void warnPrivate(String tag, String message);

        abstract void warn(String tag, String message);

        abstract void infoPrivate(String tag, String message);

        abstract void info(String tag, String message);

        abstract void verbosePrivate(String tag, String message);

        abstract void verbose(String tag, String message);
    }

    /**
     * Formats the line as "[TAG : tag] - message". An Exception from getInstance or log is caught,
     * so a logging call does not throw to its caller. The failure is reported through logger.error
     * directly, because calling e() would call this method again.
     */
    private static void logToCrashlytics(String tag, String message) {
        try {
            Crashlytics.getInstance();
            Crashlytics.log("[TAG : " + tag + "] - " + message);
        } catch (Exception e) {
            logger.error(tag, "logCrashlytics exception. " + e.toString());
        }
    }

    /**
     * Logcat output depends on the backend, but the message goes to Crashlytics either way, so d0
     * content still reaches Crashlytics under PRIVACY_LOGGER.
     */
    public static void d0(String tag, String message) {
        logger.debugPrivate(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void d(String tag, String message) {
        logger.debug(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void e0(String tag, String message) {
        logger.errorPrivate(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void e(String tag, String message) {
        logger.error(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void w0(String tag, String message) {
        logger.warnPrivate(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void w(String tag, String message) {
        logger.warn(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void i0(String tag, String message) {
        logger.infoPrivate(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void i(String tag, String message) {
        logger.info(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void v0(String tag, String message) {
        logger.verbosePrivate(tag, message);
        logToCrashlytics(tag, message);
    }

    public static void v(String tag, String message) {
        logger.verbose(tag, message);
        logToCrashlytics(tag, message);
    }
}
