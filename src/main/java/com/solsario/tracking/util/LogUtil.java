/*
 * Writes under tag TrackingIO, or under the caller's tag for d(tag, msg). DebugMode is read on
 * every call, so switching it takes effect at once.
 */
package com.solsario.tracking.util;

import android.util.Log;

import com.solsario.tracking.config.ConstConfig;

/**
 * The tracking SDK's log, printed only while ConstConfig.DebugMode is on.
 */
public class LogUtil {
    private static final String TAG = "TrackingIO";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ConstConfig.DebugMode)
            Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (ConstConfig.DebugMode)
            Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (ConstConfig.DebugMode)
            Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (ConstConfig.DebugMode)
            Log.e(TAG, msg);
    }
}
