/*
 * Reads and writes single ints and longs in the private "ysdk_wakeup" preferences of the
 * SdkFramework context. Writes use apply, so the disk write is asynchronous, but a get that
 * follows in the same process already sees the new value.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.SdkFramework;

/**
 * The "ysdk_wakeup" SharedPreferences of the app context.
 */
public final class PrefUtil {
    /**
     * Needs SdkFramework's context to be set. Android caches preferences by name, so repeated
     * lookups return the same object.
     */
    private static SharedPreferences prefs() {
        return SdkFramework.getInstance().getContext().getSharedPreferences("ysdk_wakeup", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
