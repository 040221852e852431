/*
 * Shows toasts from text or a string resource, defaulting to LENGTH_SHORT. Any Exception from
 * building or showing the toast is caught and logged under the caller's tag instead of
 * propagating. That includes a null context, an unknown resource id, or a call from a thread
 * without a Looper.
 */
package com.torsarix.musico.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg, String tag) {
        showToast(context, msg, tag, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resourceId, String tag) {
        showToast(context, resourceId, tag, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, String tag, int duration) {
        try {
            Toast.makeText(context, msg, duration).show();
        } catch (NullPointerException e) {
            MusicoLog.e(tag, "NullPointerException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(tag, "Exception : " + e.toString());
        }
    }

    public static void showToast(Context context, int resourceId, String tag, int duration) {
        try {
            Toast.makeText(context, resourceId, duration).show();
        } catch (NullPointerException e) {
            MusicoLog.e(tag, "NullPointerException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(tag, "Exception : " + e.toString());
        }
    }

}
