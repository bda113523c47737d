/*
 * Thin wrappers over android.util.Log that tag every message "RaldenorSDK", except the
 * two-argument i, which uses the caller's tag.
 */
package com.raldenor.txsdk.utils;

import android.util.Log;

public class MyLogger {

    private static final String TAG = "RaldenorSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
