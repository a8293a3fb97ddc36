/*
 * Stand-in for SafeDK's logger, part of an ad-monitoring service that is not rebuilt here: it writes
 * to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
