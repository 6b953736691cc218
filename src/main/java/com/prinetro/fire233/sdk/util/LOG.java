/*
 * A thin wrapper that sends debug lines to Android's log under the caller's tag.
 */
package com.prinetro.fire233.sdk.util;

import android.util.Log;

public class LOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
