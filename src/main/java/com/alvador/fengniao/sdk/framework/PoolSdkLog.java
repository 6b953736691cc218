/*
 * Writes info lines to Android's log under the tag PoolSdk.
 */
package com.alvador.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    public static void i(String msg) {
        Log.i("PoolSdk", msg);
    }
}
