/*
 * Thin static wrappers over android.util.Log: d and debug both write at debug level, and the
 * one-argument info and warn use the "YSDK" tag.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

/**
 * YSDK's log, written through android.util.Log; calls without a tag use "YSDK".
 */
public class Logger {
    private static final String TAG = "YSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        // The message is the throwable's toString, or "null" for a null one, and Log.e also prints
        // the stack trace.
        Log.e(tag, String.valueOf(e), e);
    }
}
