/*
 * Server-mode settings for the non-development build. Setting the mode only logs and ignores its
 * arguments. Reading it always returns PRD_SERVER_MODE, whatever SharedPreferenceUtils has saved.
 */
package com.torsarix.musico.utils;

import android.content.Context;

public class AppConfiguration {
    public static final boolean IS_DEVELOP_MODE = false;

    public static void setServerMode(Context context, int mode) {
        MusicoLog.d("Musico - AppConfiguration", "setServerMode() : " + mode);
        MusicoLog.e("Musico - AppConfiguration", "Current mode is not dev mode. Skip this logic");
    }

    public static int getServerMode(Context context) {
        MusicoLog.d("Musico - AppConfiguration", "getServerMode()");

        // Return production mode as default option.
        MusicoLog.e("Musico - AppConfiguration", "Current mode is not dev mode. Skip this logic");
        return Constants.Configurations.PRD_SERVER_MODE;
    }
}
