/*
 * Reads the current orientation from the context's resource configuration.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

public final class ScreenUtil {

    /**
     * Returns Configuration.orientation: 1 portrait, 2 landscape.
     */
    public static int getOrientation(Context context) {
        // Follows the Configuration constants, where 0 means ORIENTATION_UNDEFINED.
        return context.getResources().getConfiguration().orientation;
    }
}
